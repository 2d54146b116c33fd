/*
 * A Swing action with text and an icon that keeps a command string. When performed, it ignores
 * both the command and the event and always runs AppMain.menuTheme.execute().
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public final class SimpleAction extends AbstractAction {

    public String command;

    public SimpleAction(String text, Icon icon, String command) {
        super(text, icon);
        this.command = command;
    }

    public final void actionPerformed(ActionEvent event) {
        AppMain.menuTheme.execute();
    }
}
