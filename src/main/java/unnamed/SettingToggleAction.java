package unnamed;

import javax.swing.Icon;

// action that toggles a boolean setting and the toolbar visibility
public final class SettingToggleAction extends ToggleAction {

	public SettingToggleAction(String caption, Icon icon, String description) {
		super(caption, icon, description, App.settings.mainToolBarVisible);
	}

	public final void onToggle() {
		// Stores the new state, then validates and repaints so the layout reflects the shown or
		// hidden toolbar.
		App.settings.mainToolBarVisible = this.selected;
		AppContext.topBar.setMainToolBarVisible(selected);
		AppContext.mainWindow.validate();
		AppContext.mainWindow.repaint();
	}

}
