/*
 * Toggle action bound to Ctrl+H with a 24-pixel help icon; toggling switches help on the
 * controller's current page.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/** Toggle action for the help mode. */
public final class HelpAction2 extends ToggleAction {

    public HelpAction2(String text, Icon icon, String actionCommand) {
        super(text, icon, actionCommand, true);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        largeIcon = ResourceLoader.loadIcon("helpborders24.gif");
    }

    public final void onToggle() {
        SelectionEvent selectionEvent;
        // Does nothing when there is no controller instance or it has no current page.
        if (Controller.getInstance() != null && (selectionEvent = Controller.getInstance().currentPage) != null) {
            selectionEvent.toggleHelp();
        }
    }
}
