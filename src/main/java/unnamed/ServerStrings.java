package unnamed;

/**
 * Texts of the slide switcher, section "dia switcher". ResourceLoader fills it at the start.
 */
public final class ServerStrings {

	public static String[] strings;

}
