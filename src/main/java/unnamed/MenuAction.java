/*
 * Action holding a command string; performing it, whatever the event, runs the shared
 * Globals.menuAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** Action that forwards to the shared menu action. */
public final class MenuAction extends AbstractAction {

    public String command;

    public MenuAction(String text, Icon icon, String actionCommand) {
        super(text, icon);
        command = actionCommand;
    }

    public final void actionPerformed(ActionEvent event) {
        Globals.menuAction.execute();
    }
}
