/*
 * A toggle for the bottom toolbar: its starting state comes from the config, and toggling saves
 * the new state, shows or hides the toolbar and lays out and repaints the window.
 */
package unnamed;

import javax.swing.Icon;

public final class ToggleMenuItem extends ToggleAction {

	public ToggleMenuItem(final String name, final Icon icon, final String tooltip) {
		super(name, icon, tooltip, App.config.bottomToolBarVisible);
	}

	public final void onToggle() {
		App.config.bottomToolBarVisible = selected;
		AppContext.topBar.setBottomToolBarVisible(selected);
		AppContext.window.validate();
		AppContext.window.repaint();
	}

}
