package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Action wrapper for buttons.
 */
public final class ButtonAction extends BaseAction {
	/**
	 * Create a new ButtonAction instance.
	 * @param label The button label.
	 * @param icon The icon of the button.
	 * @param tip the tool-tip text of the button.
	 */
	public ButtonAction(String label, Icon icon, String tip) {
		// All text, icon and tip handling is left to the superclass.
		super(label, icon, tip);
	}

	/**
	 * Call action handler.
	 * @param event The event source that triggered this action.
	 */
	public final void actionPerformed(ActionEvent event) {
		// Every instance dispatches the same command code 0; the event and the button that fired
		// it are ignored.
		CommandDispatcher.dispatch((byte)0);
	}
}
