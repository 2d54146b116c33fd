/*
 * Action that, whenever performed, opens the server dialog with the main frame as owner.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class RunAction extends BaseAction {

  public RunAction(String name, Icon icon, String tooltip) {
    super(name, icon, tooltip);      
  }

  public final void actionPerformed(ActionEvent e) {
    ServerDialog.showDialog(AppContext.mainFrame);
  }

}
