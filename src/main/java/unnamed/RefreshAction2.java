/*
 * Action bound to F5 with no modifiers that opens the export dialog for the current project. When
 * the help flag is set, the upload help dialog opens first; demo editions get only a notice.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class RefreshAction2 extends BaseAction
{
  public RefreshAction2(String label, Icon icon, String description)
  {
    super(label, icon, description);

    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_F5, 0));

    this.largeIcon = ResourceLoader.loadIcon("create24.gif");
  }

  public final void actionPerformed(ActionEvent e)
  {
    Project project = AppContext.getProject();

    refresh(project);
  }

  /**
   * Shared by actionPerformed and any other caller holding a project; the demo check comes first,
   * so nothing else runs in demo editions.
   */
  public static void refresh(Project project)
  {
    if (ProductInfo.isDemoEdition())
    {
      DemoMessages.showDemoNotice();
      return;
    }

    // Until the user ticks "don't show again", the upload help dialog opens before the export dialog.
    if (App.helpState.showHelp) UploadHelpDialog.getInstance().setVisible(true);

    ExportDialog.getInstance().open(project);
  }
}
