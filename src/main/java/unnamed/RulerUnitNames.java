package unnamed;

/**
 * Ruler units and their labels, section "ruler units". ResourceLoader fills it at the start.
 */
public final class RulerUnitNames {

	public static String[] names;
	public static String[] labels;

}
