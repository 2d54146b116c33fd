package unnamed;

/**
 * Texts of the font panel, section "fontpanel"; names and labels are one array. ResourceLoader
 * fills it at the start.
 */
public final class FontPanelNames {

	public static String[] names;
	public static String[] labels;

}
