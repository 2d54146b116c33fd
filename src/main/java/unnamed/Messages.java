package unnamed;

/**
 * Texts of the style panel, section "stylepanel". ResourceLoader fills it at the start.
 */
public final class Messages {

	public static String[] strings;

}
