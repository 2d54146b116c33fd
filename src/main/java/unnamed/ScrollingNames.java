package unnamed;

/**
 * Names of the scrolling modes, section "scrolling". ResourceLoader fills it at the start.
 */
public final class ScrollingNames {

	public static String[] names;

}
