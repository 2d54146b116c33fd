/*
 * Action that, when fired, passes the current controller's selection and the fixed byte code 12 to
 * the shared action dispatcher.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class HelpAction3 extends BaseAction {
	public HelpAction3(final String name, final Icon icon, final String lead) {
		super(name, icon, lead);
	}
	public final void actionPerformed(final ActionEvent e) {
		App.actionDispatcher.dispatch(Controller.current.getSelection(), (byte) 12);
	}
}
