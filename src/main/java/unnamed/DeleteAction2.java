/*
 * Action bound to the Delete key that runs App.commands.delete, with a separate 24-pixel icon.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class DeleteAction2 extends BaseAction
{
  public DeleteAction2(String text, Icon icon, String desc)
  {
    super(text, icon, desc);
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(127, 0));
    this.largeIcon = ResourceLoader.loadIcon("delete24.gif");
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Runs whenever a modifier is held; otherwise it runs only while the main window is not busy.
    if ((e.getModifiers() > 0) || (!AppContext.getMain().isBusy()))
      App.commands.delete();
  }
}
