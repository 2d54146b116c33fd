package unnamed;

/**
 * Texts of the action dialog, section "action dialog". ResourceLoader fills it at the start.
 */
public final class StringTableA {

	public static String[] entries;

}
