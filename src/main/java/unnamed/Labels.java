package unnamed;

/**
 * Texts of the shop settings, section "shop"; names and texts are one array. ResourceLoader fills
 * it at the start.
 */
public final class Labels {

	public static String[] names;
	public static String[] texts;

}
