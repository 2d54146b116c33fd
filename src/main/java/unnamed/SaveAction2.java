/*
 * Swing action that calls save on AppMain's tabTheme when fired; only the name and icon reach the
 * base action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** Implements the Save action. */
public final class SaveAction2 extends AbstractAction {

    public SaveAction2(String name, Icon icon, String description) {
        super(name, icon);
    }

    public final void actionPerformed(ActionEvent e) {
        AppMain.tabTheme.save();
    }
}
