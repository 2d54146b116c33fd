package unnamed;

/**
 * Names of the transparency conditions, section "alpha condition". ResourceLoader fills it at the
 * start.
 */
public final class AlphaConditionNames {

	public static String[] names;

}
