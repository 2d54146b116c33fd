package unnamed;

/**
 * Texts of the chat, section "chat"; names, menuLabels and texts are one array. ResourceLoader
 * fills it at the start.
 */
public final class Messages2 {

	public static String[] names;
	public static String[] menuLabels;
	public static String[] texts;

}
