/*
 * On any action event, asks App.navigator to navigate the controller's current selection with code
 * 13; the event's contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SaveCommandAction extends BaseAction
{

    public SaveCommandAction(String s, Icon icon, String tip)
    {
        super(s, icon, tip);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        App.navigator.navigate(Controller.instance.getSelection(), (byte)13);
    }
}
