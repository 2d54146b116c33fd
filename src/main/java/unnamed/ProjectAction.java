/*
 * Action that opens the dialog chosen by code 8 over the controller's frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ProjectAction extends BaseAction {
	public ProjectAction(String name, Icon icon, String tip) {
		super(name, icon, tip);
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		App.dialogs.show(Controller.instance.getFrame(), (byte) 8);
	}
}
