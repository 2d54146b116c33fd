/*
 * Action that, when fired, runs command code 18 through App.commands on the record the Controller
 * reports as current.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToolbarButtonAction extends BaseAction {

    public ToolbarButtonAction(String name, Icon icon, String description) {
        super(name, icon, description);
    }

    public final void actionPerformed(ActionEvent e) {
        App.commands.execute(Controller.instance.getCurrentRecord(), (byte) 18);
    }
}
