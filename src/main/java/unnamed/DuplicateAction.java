/*
 * Action that duplicates the editor's current selection, bound to Ctrl+D, with clone24.gif loaded
 * as its large icon.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class DuplicateAction extends BaseAction {
    public DuplicateAction(String name, Icon icon, String description) {
        super(name, icon, description);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        largeIcon = ResourceLoader.loadIcon("clone24.gif");
    }

    /**
     * Delegates entirely to the shared editor; no selection check happens here.
     */
    public final void actionPerformed(ActionEvent e) {
        App.editor.duplicateSelection();
    }
}
