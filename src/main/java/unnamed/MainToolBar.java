/*
 * Builds a panel of two stacked toolbars: the top one holds the action buttons and the bottom one
 * the status bar panel. Each starts shown or hidden from the saved settings and can be changed
 * later through the two setters. Undo and redo each get a second button. Clicking one fills a
 * shared popup with the undo manager's done or undone edits as HistoryMenuItems, and picking an
 * item undoes or redoes up to that edit. This panel listens to both extra buttons and to every
 * menu item, so actionPerformed tells them apart by event source.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/** This class constructs the main toolbar panel. It consists of two
 *  separate rows: the action buttons and a second bar holding the
 *  status bar panel.
 */
public final class MainToolBar extends JPanel implements ActionListener
{
  private JToolBar toolBar, bottomToolBar;
  private JButton undoButton, redoButton;
  private JButton undoDropButton, redoDropButton;
  private JPopupMenu historyMenu;


  public MainToolBar()
  {
    super(new BorderLayout());
    toolBar = new JToolBar();

    toolBar.setRollover(true);
    toolBar.setFloatable(false);

    // Opens the undo history popup; this panel receives its clicks.
    undoButton = new IconButton(this, new ItemKind(0));
    App.actions.undoAction.attachButton(undoButton);

    redoButton = new IconButton(this, new ItemKind(0));
    App.actions.redoAction.attachButton(redoButton);

    historyMenu = new JPopupMenu();

    toolBar.add(App.actions.action8.toolButton());
    toolBar.add(App.actions.action3.toolButton());
    toolBar.add(App.actions.action4.toolButton());
    toolBar.add(App.actions.action10.toolButton());

    toolBar.addSeparator();
    toolBar.add(App.actions.action16.toolButton());
    toolBar.add(App.actions.action17.toolButton());
    toolBar.add(App.actions.action18.toolButton());
    toolBar.add(App.actions.action19.toolButton());
    toolBar.add(App.actions.action22.toolButton());
    toolBar.add(App.actions.action23.toolButton());

    toolBar.addSeparator();

    // The action's own button is kept so the history popup can be shown beneath it.
    toolBar.add(undoDropButton = App.actions.undoAction.toolButton());
    toolBar.add(undoButton);
    toolBar.add(redoDropButton = App.actions.redoAction.toolButton());
		toolBar.add(redoButton);

    toolBar.addSeparator();
    toolBar.add(App.actions.action24.toolButton());
    toolBar.add(App.actions.action25.toolButton());
    toolBar.add(App.actions.action26.toolButton());
    toolBar.add(App.actions.action27.toolButton());

    toolBar.addSeparator();
    toolBar.add(App.actions.zoomLabel.toolComponent());

    toolBar.addSeparator();
    toolBar.add(App.actions.action11.toolButton());
    toolBar.add(App.actions.action12.toolButton());

    toolBar.addSeparator();
    toolBar.add(App.actions.action35.toolButton());

		// Only in shop mode does the toolbar get one more separator and button.
		if (ProductInfo.isShopModeEnabled())
		{
			toolBar.addSeparator();
			toolBar.add(App.actions.action76.toolButton());
		}

    bottomToolBar = new JToolBar();
    bottomToolBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    bottomToolBar.setMargin(new Insets(1, 1, 1, 1));

    bottomToolBar.add(AppContext.statusBar.panel);
    bottomToolBar.setRollover(true);
    bottomToolBar.setFloatable(false);

    add(toolBar, BorderLayout.NORTH);
    add(bottomToolBar, BorderLayout.CENTER);

    // Visibility comes from the saved settings; setMainToolBarVisible and setBottomToolBarVisible
    // change it later.
    toolBar.setVisible(App.settings.mainToolBarVisible);
    bottomToolBar.setVisible(App.settings.bottomToolBarVisible);
  }


  public final int getToolBarHeight()
  {
    return toolBar.getHeight();
  }


  public final void setMainToolBarVisible(boolean visible)
  {
    toolBar.setVisible(visible);
  }


  public final void setBottomToolBarVisible(boolean visible)
  {
    bottomToolBar.setVisible(visible);
  }


  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(undoButton))
    {
      // Both lists share one popup, so its previous entries are removed first.
      historyMenu.removeAll();

      List items = Controller.getInstance().undoManager.
        getDoneEdits();

      // Walks the done list from its last element to its first, so the element added last appears
      // at the top of the menu.
      for (int i = items.size() - 1; i >= 0; i--)
      {
        AbstractEdit edit = (AbstractEdit) items.get(i);
        // kind 0: undo entry
        historyMenu.add(new HistoryMenuItem(this,
          0, edit, this));
      }

      // Anchored at the undo action's button, just below its bottom edge.
      historyMenu.show(undoDropButton, 0, undoDropButton.getHeight());
    }
    else if (e.getSource().equals(redoButton))
    {
      historyMenu.removeAll();

      List items = Controller.getInstance().undoManager.
        getUndoneEdits();

      // Undone edits are listed in the list's own order.
      for (int i = 0; i < items.size(); i++)
      {
        AbstractEdit edit = (AbstractEdit) items.get(i);
        // kind 1: redo entry
        historyMenu.add(new HistoryMenuItem(this,
          1, edit, this));
      }

      historyMenu.show(redoDropButton, 0, redoDropButton.getHeight());
    }
    else if (e.getSource() instanceof HistoryMenuItem)
    {
      HistoryMenuItem hItem = (HistoryMenuItem) e.getSource();

      // Kind 0 undoes back to the chosen edit; any other kind redoes forward to it.
      if (HistoryMenuItem.getKind(hItem) == 0)
      {
        Controller.getInstance().undoManager.
          undoUntil(HistoryMenuItem.getEdit(hItem));
      }
      else
      {
        Controller.getInstance().undoManager.
          redoUntil(HistoryMenuItem.getEdit(hItem));
      }

      Controller.getInstance().undoManager.refresh();
    }
  }
}
