package unnamed;

/**
 * Title of the upload notice, section "upload help". ResourceLoader fills it at the start.
 */
public final class DialogText {

	public static String[] values;

}
