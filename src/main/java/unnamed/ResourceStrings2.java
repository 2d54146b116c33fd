package unnamed;

/**
 * Texts of the FTP window's two views.
 */
public final class ResourceStrings2 {

	public static String[] values = {
		"Lokal",
		"Server",
		"Ordner"
	};
}
