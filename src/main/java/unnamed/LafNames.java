package unnamed;

/**
 * Texts of the look and feel settings, section "laf". ResourceLoader fills it at the start.
 */
public final class LafNames {

	public static String[] names;

}
