package unnamed;

/**
 * Texts of the image editor, section "imgeditor"; names, labels and strings are one array.
 * ResourceLoader fills it at the start.
 */
public final class ScaleStrings {

	public static String[] names;
	public static String[] labels;
	public static String[] strings;

}
