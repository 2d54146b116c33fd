/*
 * Open command bound to Ctrl+O. Outside the professional edition, when a controller exists, the
 * current project must close first, and a refused close cancels the open. Otherwise the document
 * handler opens at once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class OpenAction extends BaseAction {
  
  public OpenAction(String name, Icon icon, String tooltip) {
    super(name, icon, tooltip);      
    putValue(
      ACCELERATOR_KEY,
      KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK)
    );
    largeIcon = ResourceLoader.loadIcon("open24.gif");
  }
  
  public final void actionPerformed(ActionEvent e) {
    boolean doClose = true;
    if (!ProductInfo.isProfessionalEdition() 
      && (Controller.getInstance() != null)) {
      doClose = Controller.getInstance().closeProject(true, true);
    }
    if (doClose)  {
      App.documentHandler.open();
    }
  }

}
