package unnamed;

/**
 * Texts of the preferences, section "prefs"; names, texts, messages and strings are one array.
 * ResourceLoader fills it at the start.
 */
public final class Strings {

	public static String[] names;
	public static String[] texts;
	public static String[] messages;
	public static String[] strings;

}
