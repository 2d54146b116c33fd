/*
 * Action that sends the current controller's selection to the shared command dispatcher with
 * command code 11.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ReplaceAction extends BaseAction {
    public ReplaceAction(String name, Icon icon, String description) {
        super(name, icon, description);
    }

    public final void actionPerformed(ActionEvent e) {
        App.commands.dispatch(Controller.current.getSelection(), (byte)11);
    }
}
