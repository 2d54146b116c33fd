/*
 * Toggle that starts from the saved optional-panel setting; each toggle stores the new state,
 * shows or hides the panel and refreshes the main frame's layout.
 */
package unnamed;

import javax.swing.Icon;

public final class VisibilityAction extends ToggleAction {

  public VisibilityAction(String name, Icon icon, String tooltip) {
    super(name, icon, tooltip, App.settings.optionalPanelVisible);
  }
  
  public final void onToggle() {
    App.settings.optionalPanelVisible = selected;
    AppContext.optionalPanel.setVisible(selected);
    AppContext.mainFrame.validate();
    AppContext.mainFrame.repaint();
  }

}
