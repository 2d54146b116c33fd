package unnamed;

import java.awt.event.ActionEvent;

public final class OpenFileAction extends BaseAction
{
  public OpenFileAction()
  {
    super("", null, "");
  }

  public final void actionPerformed(ActionEvent event)
  {
    // Clicks are ignored while the controller is busy. With no current component, the open
    // page is used instead.
    if (AppContext.controller.isBusy()) {
      return;
    }
    BaseComponent c = AppContext.controller.currentComponent;
    if ((c == null) && (Controller.getProject().currentPage != null)) {
      c = Controller.getProject().currentPage.pageComponent;
    }
    if (c != null)
      App.commands.apply(c, Controller.modeKey, false);
  }
}
