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
    // Clicks are ignored while the controller is busy. With no current component, the browser's
    // status bar is used instead.
    if (AppContext.controller.isBusy()) {
      return;
    }
    BaseComponent c = AppContext.controller.currentComponent;
    if ((c == null) && (AppContext.getMain().browser != null)) {
      c = AppContext.getMain().browser.statusBar;
    }
    if (c != null)
      App.commands.apply(c, AppContext.mode, false);
  }
}
