package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that refreshes AppMain.mainView. The tool tip is only stored, for the toolbar to read.
 */
public final class RefreshAction extends AbstractAction {
   public String toolTip;
   public RefreshAction(String name, Icon icon, String description) {
      super(name, icon);
      this.toolTip = description;
   }

   public final void actionPerformed(ActionEvent event) {
      AppMain.mainView.refresh();
   }
}
