package unnamed;

/**
 * Texts of the FTP window's transfer list (ResultDialog).
 */
public final class StringTable5 {

	public static String[] strings = {
		"Übertragung"
	};
}
