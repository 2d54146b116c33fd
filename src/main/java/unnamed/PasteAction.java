/*
 * Paste action bound to Shift+V, with a large icon loaded from resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class PasteAction extends BaseAction {
    
    public PasteAction(String propertyKey, Icon icon, String description) {
        super(propertyKey, icon, description);
        
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_DOWN_MASK));
        largeIcon = ResourceLoader.loadIcon("paste24.gif");
    }

    public final void actionPerformed(ActionEvent event) {
        // Dispatches command 4 when the modifiers exceed CTRL_MASK (2), e.g. Ctrl+Shift gives 3,
        // or when the controller reports it cannot paste; otherwise it does nothing.
        if (event.getModifiers() > 2 || !Controller.getInstance().canPaste()) {
            CommandDispatcher.dispatch((byte)4);
        }
    }

}
