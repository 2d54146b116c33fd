/*
 * Local file browser panel: a folder tree beside a file table in a split pane, with a toolbar
 * above and a status bar below. currentDir is the folder shown; setDirectory updates it and the
 * table, and with p true also selects it in the tree. Create, delete and rename work on disk
 * through java.io.File, then refresh both views on success or show an error dialog on failure.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public final class ThemeMenu
  extends JPanel
{
  private LocalFileTable fileTable;
  private FolderTree directoryTree;
  private JScrollPane tableScroll;
  private JScrollPane treeScroll;
  public File currentDir;
  private JSplitPane splitPane;
  public StatusBar statusBar;

  public ThemeMenu() {
    super(new BorderLayout());
    this.fileTable = new LocalFileTable();
    this.fileTable.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
    this.directoryTree = new FolderTree();
    this.directoryTree.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
    this.tableScroll = new JScrollPane(this.fileTable);
    this.tableScroll.getViewport().setBackground(this.fileTable.getBackground());
    this.treeScroll = new JScrollPane(this.directoryTree);
    this.treeScroll.getViewport().setBackground(this.directoryTree.getBackground());

    JLabel locationLabel = new JLabel(ResourceStrings2.values[2]);
    locationLabel.setBorder(AppMain.standardBorder);
    JPanel dirPanel = new JPanel(new BorderLayout());
    dirPanel.add(locationLabel, "North");
    dirPanel.add(this.treeScroll, "Center");

    // 1 is HORIZONTAL_SPLIT, which puts the tree on the left and the table on the right.
    this.splitPane = new JSplitPane(1, dirPanel, this.tableScroll);

    this.statusBar = new StatusBar();

    add(new ToolbarPanel(), "North");
    add(this.splitPane, "Center");
    add(this.statusBar, "South");
  }

  public final void resetLayout() {
    this.directoryTree.resetView();
    // Puts the divider at 30 percent of the width; this has effect only once the pane has a size.
    this.splitPane.setDividerLocation(0.3D);
  }

  public final void setDirectory(File f, boolean p)
  {
    this.currentDir = f;
    this.fileTable.showDirectory(f);
    if (p) {
      this.directoryTree.selectDirectory(f);
    }
  }

  public final void createFolder()
  {
    // Returns null on cancel, in which case nothing happens; -1 shows a plain message without an
    // icon.
    String s = JOptionPane.showInputDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(0), ActionDispatcher.dialogMessages.getTitle(0), -1);

    if (s != null) {
      File file = new File(this.currentDir, s);
      // mkdir fails if the name already exists or cannot be created; error message 1 is shown
      // then.
      if (file.mkdir()) {
        refresh();
      }
      else
        JOptionPane.showMessageDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(1), ActionDispatcher.dialogMessages.getTitle(1), 0);
    }
  }

  public final void deleteSelected()
  {
    int response = JOptionPane.showConfirmDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(2), ActionDispatcher.dialogMessages.getTitle(2), 2, 2);

    // Only OK (0) proceeds; the dialog offers OK and Cancel with a warning icon.
    if (response != 0) {
      return;
    }
    // A failure does not stop the loop. One error dialog reports any failure at the end, and the
    // views refresh only when every deletion succeeds.
    boolean ok = true;
    FileNode2[] fs = this.fileTable.getSelectedFiles();

    for (int i = 0; i < fs.length; i++) {
      File f = fs[i].file;
      // Links to directories are deleted as links and never followed into.
      if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
        if (!deleteRecursively(f))
          ok = false;
      }
      else if (!f.delete()) {
        ok = false;
      }
    }

    if (ok)
      refresh();
    else {
      JOptionPane.showMessageDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(3), ActionDispatcher.dialogMessages.getTitle(3), 0);
    }
  }

  private boolean deleteRecursively(File file)
  {
    boolean ok = true;
    File[] fs = file.listFiles();
    // listFiles gives null if the path cannot be listed; the directory is then left in place.
    if (fs == null)
      return false;
    for (int i = 0; i < fs.length; i++) {
      File f = fs[i];
      if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
        if (!deleteRecursively(f))
          ok = false;
      }
      else if (!f.delete()) {
        ok = false;
      }
    }

    // The directory itself goes last, because delete only removes an empty directory.
    if (!file.delete())
      ok = false;
    return ok;
  }
  public final void updateTree() {
    this.directoryTree.updateTree();
  }

  public final void refresh()
  {
    this.fileTable.showDirectory(this.currentDir);
    this.directoryTree.refresh();
  }

  public final void renameSelected()
  {
    FileNode2[] fs = this.fileTable.getSelectedFiles();
    // Needs at least one selected row; only the first selected file is renamed.
    File file = fs[0].file;
    String s = JOptionPane.showInputDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(4), file.getName());
    if (s != null) {
      if (file.renameTo(new File(this.currentDir, s)))
        refresh();
      else
        JOptionPane.showMessageDialog(AppMain.scrollTheme, ActionDispatcher.dialogMessages.getMessage(5), ActionDispatcher.dialogMessages.getTitle(5), 0);
    }
  }

  public final void updateSelection(boolean p)
  {
    if (p) {
      this.fileTable.updateActions();
      // Enables refresh when rows are selected; nothing here disables it again.
      if (this.fileTable.getSelectedRowCount() > 0)
        ActionDispatcher.fileActions.refreshAction.setEnabled(true);
    }
  }

  public final FileNode2[] getSelectedItems() {
    return this.fileTable.getSelectedFiles();
  }

  /**
   * The list view shows names only; the details view also size, type and date.
   */
  public final void showDetails(boolean details)
  {
    // Widths for columns 1 to 3. With details true, column 2 gets a width of 100; with false it
    // gets 0.
    int[] widths = {70, 100, 80};
    for (int i = 1; i < 4; i++) {
      // A minimum width of 0 lets a preferred width of 0 hide the column.
      this.fileTable.getColumnModel().getColumn(i).setMinWidth(0);
      this.fileTable.getColumnModel().getColumn(i).setPreferredWidth(details ? widths[i - 1] : 0);
    }
  }

  /**
   * Uploads the selected files and folders into the server folder of the remote view.
   */
  public final void execute()
  {
    AppMain.rightPanel.upload(getSelectedItems());
  }
}
