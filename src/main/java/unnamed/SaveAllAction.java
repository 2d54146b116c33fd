/*
 * Action that calls AppContext.getInstance().save(false) when triggered, with Ctrl+S as its
 * accelerator and save24.gif as its large icon.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class SaveAllAction extends BaseAction {
    public SaveAllAction(String name, Icon icon, String tip) {
        super(name, icon, tip);
        putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_S,
            InputEvent.CTRL_DOWN_MASK));
        this.largeIcon = ResourceLoader.loadIcon("save24.gif");
    }

    public void actionPerformed(ActionEvent event) {
        AppContext.getInstance().save(false);
    }
}
