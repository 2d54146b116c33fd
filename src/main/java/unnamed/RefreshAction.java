package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that refreshes AppMain.mainView. The description is only stored, for other code to read.
 */
public final class RefreshAction extends AbstractAction {
   public String description;
   public RefreshAction(String name, Icon icon, String description) {
      super(name, icon);
      this.description = description;
   }

   public final void actionPerformed(ActionEvent event) {
      AppMain.mainView.refresh();
   }
}
