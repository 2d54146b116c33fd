/*
 * Lazily builds one shared popup menu of edit actions from App.menuActions and returns that same
 * menu on every call.
 */
package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ContextMenu3 extends JPopupMenu
{
  private static ContextMenu3 instance;
  
  public static ContextMenu3 getInstance()
  {
    if (instance == null)
    {
      instance = new ContextMenu3();
      instance.add(App.menuActions.cutAction.createMenuItem());
      instance.addSeparator();
      instance.add(App.menuActions.copyAction.createMenuItem());
      instance.add(App.menuActions.pasteAction.createMenuItem());
      instance.add(App.menuActions.deleteAction.createMenuItem());
      instance.add(App.menuActions.selectAllAction.createMenuItem());
    }
    else {
    // Later calls only refresh the existing menu so it follows look-and-feel changes.
    SwingUtilities.updateComponentTreeUI(instance);
    }
    return instance;
  }
}
