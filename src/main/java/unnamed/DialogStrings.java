package unnamed;

/**
 * Names of the fill patterns, section "pattern"; strings is the project assistant table of
 * DialogStrings2. ResourceLoader fills it at the start.
 */
public final class DialogStrings {

	public static String[] names;
	public static String[] strings;

}
