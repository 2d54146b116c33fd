package unnamed;

import javax.swing.JLabel;

/**
 * Makes the plain Swing parts that the property table's cell editors share.
 */
public final class ComponentFactory {

	/**
	 * The small label at the right edge of a cell editor that opens the editor's dialog when it is
	 * pressed; the editor adds the mouse listener. It shows the calldialog icon and is not opaque,
	 * so an editor that makes it opaque greys it out with the label background.
	 */
	public static JLabel createButtonLabel() {
		JLabel label = new JLabel(ResourceLoader.loadIcon("calldialog.gif"));
		label.setOpaque(false);
		return label;
	}

	/** Same as createButtonLabel. */
	public static JLabel createLabel() {
		return createButtonLabel();
	}

	/** Same as createButtonLabel. */
	public static JLabel create() {
		return createButtonLabel();
	}

	/** Same as createButtonLabel. */
	public static JLabel createButton() {
		return createButtonLabel();
	}

	/** Same as createButtonLabel. */
	public static JLabel createBrowseLabel() {
		return createButtonLabel();
	}

	/** Same as createButtonLabel. */
	public static JLabel createColorSwatch() {
		return createButtonLabel();
	}
}
