package unnamed;

/**
 * Texts of the registration dialog, section "register". ResourceLoader fills it at the start.
 */
public final class DialogMessages {

	public static String[] names;

}
