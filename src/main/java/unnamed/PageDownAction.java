/*
 * Action that calls ObjectUpdater.advance with the controller's current target and true, and
 * registers a fixed accelerator keystroke under the AcceleratorKey property.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class PageDownAction extends BaseAction {

    public PageDownAction(String name, Icon icon, String tip) {
        super(name, icon, tip);
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(34, 128));
    }

    public final void actionPerformed(ActionEvent e) {
        ObjectUpdater.advance(Controller.instance.getTarget(), true);
    }
}
