package unnamed;

/**
 * Names of the tool containers, section "toolcontainer names"; names, keys and titles are one
 * array. ResourceLoader fills it at the start.
 */
public final class Permissions {

	public static String[] names;
	public static String[] keys;
	public static String[] titles;

}
