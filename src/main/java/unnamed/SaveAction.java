/*
 * Save action bound to Alt+S; each invocation calls the controller's save with the argument true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class SaveAction extends BaseAction {
    
    public SaveAction(String propertyKey, Icon icon, String description) {
        super(propertyKey, icon, description);
        
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK));
    }
    
    public final void actionPerformed(ActionEvent event) {
        Controller.getInstance().save(true);
    }
    
}
