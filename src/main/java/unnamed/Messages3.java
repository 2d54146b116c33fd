package unnamed;

/**
 * Texts of the page panel, section "pagepanel"; names, labels and strings are one array.
 * ResourceLoader fills it at the start.
 */
public final class Messages3 {

	public static String[] names;
	public static String[] labels;
	public static String[] strings;

}
