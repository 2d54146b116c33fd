/*
 * Action that ignores its event and passes the controller's current component with command code 14
 * to App.commands.execute.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class MenuCommandAction extends BaseAction
{
  public MenuCommandAction(String text, Icon icon, String desc)
  {
    super(text, icon, desc);
  }

  public final void actionPerformed(ActionEvent e)
  {
    App.commands.execute(AppContext.controller.getCurrentComponent(), (byte)14);
  }
}
