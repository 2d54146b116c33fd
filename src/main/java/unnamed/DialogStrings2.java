package unnamed;

/**
 * Texts of the project assistant, section "project assist"; names and strings are one array.
 * ResourceLoader fills it at the start.
 */
public final class DialogStrings2 {

	public static String[] names;
	public static String[] strings;

}
