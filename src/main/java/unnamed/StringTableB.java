package unnamed;

/**
 * Texts of the arrange tools, section "arrange" (entries), and the title of the alignment buttons,
 * section "align panel" (strings). ResourceLoader fills both at the start.
 */
public final class StringTableB {

	public static String[] entries;
	public static String[] strings;

}
