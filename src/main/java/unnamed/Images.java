package unnamed;

import javax.swing.Icon;

/**
 * Icons of the FTP window from the program's graphics; a missing one is a blank placeholder.
 */
public final class Images {

	private Images() {
	}

	public static Icon getIcon(String name) {
		Icon icon = ResourceLoader.loadIcon(name);
		if (icon == null || icon.getIconWidth() <= 0) {
			return new BlankIcon();
		}
		return icon;
	}
}
