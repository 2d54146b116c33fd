package unnamed;

/**
 * Menu names and their mnemonics, section "menu"; names and strings are one array. ResourceLoader
 * fills it at the start.
 */
public final class MenuResources {

	public static String[] names;
	public static char[] mnemonics;
	public static String[] strings;

}
