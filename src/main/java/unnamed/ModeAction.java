/*
 * Action that passes the session's current selection and the code 3 to App.commands.activate.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ModeAction extends BaseAction {
	
	public ModeAction(String name, Icon icon, String id) {
		super(name, icon, id);
	}
	
	public final void actionPerformed(ActionEvent e) {
		App.commands.activate(Controller.session.currentSelection(), (byte) 3);
	}

}
