/*
 * A toggle action bound to Ctrl+L that passes its selected state to AppContext.controller.apply
 * whenever onToggle runs.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.Icon;
import javax.swing.KeyStroke;

final public class LineAction
extends ToggleAction {
    public LineAction(String label, 
     Icon icon, 
     String description) {
        super(label,icon,
       description,true);
        // AcceleratorKey is the key behind Action.ACCELERATOR_KEY, so Swing binds and shows this
        // keystroke.
        this.putValue("AcceleratorKey",
      KeyStroke.getKeyStroke(
     KeyEvent.VK_L, 
     InputEvent.CTRL_DOWN_MASK));
    }
    public final void onToggle() {
        AppContext.controller
       .apply(this.selected);
    }
}
