package unnamed;

/**
 * Texts of the upload notice, section "upload help": its title, button and check box at 0, 10 and
 * 11. ResourceLoader fills it at the start.
 */
public final class DialogText {

	public static String[] values;

}
