package unnamed;

/**
 * Texts of the old registration dialog, section "register old"; names and strings are one array.
 * ResourceLoader fills it at the start.
 */
public final class OldRegisterNames {

	public static String[] names;
	public static String[] strings;

}
