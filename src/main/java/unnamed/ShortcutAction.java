/*
 * Swing action with a label, an icon and Alt+F4 as its accelerator. Firing it hands the current
 * window and the state's mode to the shared action handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class ShortcutAction extends AbstractAction{
	public String command;
	public ShortcutAction(String label, Icon icon, String command){
		super(label, icon);
		this.command = command;
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK));
	}
	public final void actionPerformed(ActionEvent e){
		Actions.handler.execute(AppMain.view.getWindow(), AppMain.state.mode);
	}
}
