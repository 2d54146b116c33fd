package unnamed;

/**
 * Names of the border types, section "border type". ResourceLoader fills it at the start.
 */
public final class BorderTypeNames {

	public static String[] names;

}
