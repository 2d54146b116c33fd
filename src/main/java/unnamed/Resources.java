package unnamed;

/**
 * Names of the work modes and their progress texts, section "mode"; names, items, texts and values
 * are one array. ResourceLoader fills it at the start.
 */
public final class Resources {

	public static String[] names;
	public static String[] items;
	public static String[] texts;
	public static String[] values;

}
