/*
 * Swing action holding a label, icon and command string; firing it ignores both the event and that
 * command and only calls ActionDispatcher.current.refresh().
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public final class CommandAction3 extends AbstractAction
{
    public String actionCommand;

    public CommandAction3(String label, Icon icon, String cmd)
    {
        super(label, icon);
        this.actionCommand = cmd;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ActionDispatcher.current.refresh();
    }
}
