package unnamed;

/**
 * Texts of the help window and the start dialogs, section "help". ResourceLoader fills it at the
 * start.
 */
public final class ButtonStrings {

	public static String[] strings;

}
