package unnamed;

/**
 * Texts of the layer switcher, section "layer switcher". ResourceLoader fills it at the start.
 */
public final class LayerSwitcherNames {

	public static String[] names;

}
