/*
 * Passes the controller's current selection to the application dispatcher with command code 17.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SelectionAction extends BaseAction {
    
    public SelectionAction(String propertyKey, Icon icon, String description) {
        super(propertyKey, icon, description);
    }
    
    public final void actionPerformed(ActionEvent event) {
        App.dispatcher.dispatch(Controller.instance.getSelection(), (byte)17);
    }
    
}
