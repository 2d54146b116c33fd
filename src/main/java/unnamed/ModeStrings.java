package unnamed;

/**
 * Names of the background (fill) types, section "background type". ResourceLoader fills it at
 * the start.
 */
public final class ModeStrings {

	public static String[] strings;

	/**
	 * The number of fill types: none, colour and gradient (codes 0 to 2).
	 */
	public static int mode() {
		return 3;
	}

}
