/*
 * Action that ignores its event and passes the controller's current component with command code 10
 * to App.commands.execute.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class MenuCommandTenAction extends BaseAction
{
  public MenuCommandTenAction(String text, Icon icon, String desc)
  {
    super(text, icon, desc);
  }

  public final void actionPerformed(ActionEvent e)
  {
    App.commands.execute(AppContext.controller.getCurrentComponent(), (byte)10);
  }
}
