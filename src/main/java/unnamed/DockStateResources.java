package unnamed;

import javax.swing.Icon;

/**
 * Labels and icons of the panel dock states, section "dock state". ResourceLoader fills it at the
 * start.
 */
public final class DockStateResources {

	public static String[] names;
	public static Icon[] icons;

}
