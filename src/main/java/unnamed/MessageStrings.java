package unnamed;

/**
 * Texts of the remote connection, section "vnc"; names and strings are one array. ResourceLoader
 * fills it at the start.
 */
public final class MessageStrings {

	public static String[] names;
	public static String[] strings;

}
