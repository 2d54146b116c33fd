/*
 * On any action event, asks App.navigator to navigate the controller's current selection with code
 * 2; the event's contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class CommandAction extends BaseAction
{

    public CommandAction(String a, Icon icon, String tip)
    {
        super(a, icon, tip);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        App.navigator.navigate(Controller.instance.getSelection(), (byte)2);
    }
}
