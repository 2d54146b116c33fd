/*
 * Action whose only effect is to call delete() on the application's shared editor; it carries the
 * given text and icon.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public final class FtpDeleteAction extends AbstractAction {

    public FtpDeleteAction(String text, Icon icon, String desc) {
        super(text, icon);
    }

    public final void actionPerformed(ActionEvent e) {
        AppMain.editor.delete();
    }
}
