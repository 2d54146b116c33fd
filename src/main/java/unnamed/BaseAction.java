package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Base of the editor's actions. One instance serves its menu items and its toolbar buttons, so
 * they run the same command and are enabled together.
 */
public abstract class BaseAction extends AbstractAction {

	/** The 24 pixel icon of the toolbar button; the small icon is used where it is null. */
	public Icon largeIcon;

	/**
	 * @param name the label of menu items and buttons
	 * @param icon the small icon
	 * @param tip the tool tip
	 */
	public BaseAction(String name, Icon icon, String tip) {
		super(name, icon);
		putValue(SHORT_DESCRIPTION, tip);
	}

	/**
	 * A menu item with label, icon and accelerator of this action.
	 */
	public JMenuItem createMenuItem() {
		return new JMenuItem(this);
	}

	/**
	 * The same as createMenuItem; the menus call it under this name.
	 */
	public JMenuItem createItem() {
		return createMenuItem();
	}

	/**
	 * A labelled button that never takes the focus.
	 */
	public JButton createButton() {
		JButton button = new JButton(this);
		button.setFocusable(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		return button;
	}

	/**
	 * An icon-only button for a small tool grid.
	 */
	public final IconButton create() {
		IconButton button = new IconButton(this);
		button.setHideActionText(true);
		return button;
	}

	/**
	 * An icon-only toolbar button, with the large icon where there is one.
	 */
	public final JButton toolButton() {
		JButton button = createButton();
		button.setHideActionText(true);
		if (largeIcon != null) {
			button.setIcon(largeIcon);
		}
		return button;
	}

	/**
	 * The component this action shows in the toolbar.
	 */
	public Component toolComponent() {
		return toolButton();
	}

	/**
	 * Lets the given button follow the enabled state of this action.
	 */
	public final void attachButton(final AbstractButton button) {
		button.setEnabled(isEnabled());
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("enabled".equals(e.getPropertyName())) {
					button.setEnabled(isEnabled());
				}
			}
		});
	}

}
