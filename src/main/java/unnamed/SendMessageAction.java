/*
 * Swing action that sends the Controller's current selection through the global chat service with
 * type byte 4.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SendMessageAction extends BaseAction {
	public SendMessageAction(String name, Icon icon, String description) {
		super(name, icon, description);
	}

	public final void actionPerformed(ActionEvent e) {
		Globals.chatService.send(Controller.instance.getSelection(), (byte) 4);
	}
}
