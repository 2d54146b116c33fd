/*
 * An action that, when triggered, passes the controller's current component and code 6 to
 * App.actionHandler.perform; the event itself is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToolbarAction2 extends BaseAction
{
  public ToolbarAction2(final String name, final Icon icon,final String description)
  {
    super(name, icon, description);
  }

  public final void actionPerformed(final ActionEvent event)
  {
    App.actionHandler.perform(Controller.instance.getCurrentComponent(), (byte)6);
  }
}
