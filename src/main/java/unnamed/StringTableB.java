package unnamed;

/**
 * Texts of the arrange tools, section "arrange"; entries and strings are one array. ResourceLoader
 * fills it at the start.
 */
public final class StringTableB {

	public static String[] entries;
	public static String[] strings;

}
