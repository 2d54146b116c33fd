package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class CopyAction extends BaseAction {

    public CopyAction(String actionText, Icon icon, String tooltip) {
        super(actionText, icon, tooltip);
        // The accelerator is Shift+C.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK));
    }

    /**
     * Switches the editor out of editing mode and puts the selected elements on the clipboard.
     */
    public final void actionPerformed(ActionEvent event) {
        App.editor.setEditing(false);
        App.clipboard.storeItems();
    }
}
