/*
 * Action bound to Ctrl+Page Up that calls ObjectUpdater.toggle on the controller's selection with
 * true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class PageUpAction extends BaseAction
{
  public PageUpAction(String text, Icon icon, String desc)
  {
    super(text, icon, desc);
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(33, 128));
  }

  public final void actionPerformed(ActionEvent e)
  {
    ObjectUpdater.toggle(AppContext.controller.getSelection(), true);
  }
}
