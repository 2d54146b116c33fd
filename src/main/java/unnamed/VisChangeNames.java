package unnamed;

/**
 * Names of the visibility changes, section "vis change". ResourceLoader fills it at the start.
 */
public final class VisChangeNames {

	public static String[] names;

}
