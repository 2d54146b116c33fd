/*
 * Redo action bound to Ctrl+Y, with a large icon; each invocation asks the controller's undo
 * manager to redo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class RedoAction extends BaseAction {
    
    public RedoAction(String propertyKey, Icon icon, String description) {
        super(propertyKey, icon, description);
        
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        largeIcon = ResourceLoader.loadIcon("redo24.gif");
    }

    public final void actionPerformed(ActionEvent event) {
        Controller.getInstance().undoManager.redo();
    }

}
