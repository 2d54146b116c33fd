/*
 * Shows the connected server folder as a four-column table and turns user actions on it into calls
 * on the shared session in AppMain.treeTheme. Each change (connect, open, up, create, rename,
 * delete) ends in refresh, which lists the folder again and swaps in a new table model. Errors are
 * written to the log tab, and failures raise a dialog with one of ThemeFrame's numbered texts.
 * Transfers run on a background thread and report to AppMain.toolbarTheme. When they finish, this
 * view and the local panel are both refreshed on the event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * The remote view of the FTP window: the current server folder as a table (folders first),
 * sortable by each column. It connects, browses and changes the server through the window's
 * session (AppMain.treeTheme) and runs the transfers with ResultDialog.
 */
public final class ThemeTable extends JPanel {

	/**
	 * Column order here must match the widths array in setColumns and the count used when widths
	 * are saved in refresh.
	 */
	private static final String[] COLUMNS = {"Name", "Größe", "Rechte", "Geändert"};

	private JLabel pathLabel = new JLabel(" ");
	private JTable table = new JTable();
	private SortHeaderRenderer headerRenderer = new SortHeaderRenderer();
	private StatusBar statusBar = new StatusBar();
	private JPopupMenu popupMenu = new JPopupMenu();

	public ThemeTable() {
		super(new BorderLayout());
		pathLabel.setBorder(AppMain.standardBorder);
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(18);
		// Starts with an empty model, so the table has its four columns before any server is
		// connected.
		table.setModel(new ItemTableModel2(new TreeItemNode[0], COLUMNS));
		JScrollPane scroll = new JScrollPane(table);
		scroll.getViewport().setBackground(table.getBackground());
		add(pathLabel, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		final JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				// Marks the pressed column for the shared header renderer, then passes the model
				// index of that column and whether its state is 1 to the model.
				headerRenderer.pressedRow = column;
				headerRenderer.toggle(column);
				header.repaint();
				((ItemTableModel2) table.getModel()).setRowSelected(table.convertColumnIndexToModel(column), headerRenderer.getState(column) == 1);
			}

			public void mouseReleased(MouseEvent e) {
				// -1 means no header cell is drawn as pressed.
				headerRenderer.pressedRow = -1;
				header.repaint();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left or middle double click with exactly one row selected opens a folder;
				// a double click on a file does nothing.
				if (e.getClickCount() == 2 && table.getSelectedRowCount() == 1 && !SwingUtilities.isRightMouseButton(e)) {
					FileEntry entry = getSelectedEntries()[0];
					if (entry.isDirectory()) {
						open(entry.name);
					}
				}
			}

			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					int row = table.rowAtPoint(e.getPoint());
					// A right click on a row that is already selected keeps a multi-row selection
					// for the popup. A click below the last row (row -1) leaves the selection as
					// it is.
					if (row >= 0 && !table.isRowSelected(row)) {
						table.getSelectionModel().setSelectionInterval(row, row);
					}
					popupMenu.show(table, e.getX(), e.getY());
				}
			}
		});
		// The popup reuses the window's actions, so AppMain.frameTheme must exist before this view
		// is built.
		ThemeFrame actions = AppMain.frameTheme;
		popupMenu.add(actions.downloadAction);
		popupMenu.add(actions.remoteFolderAction);
		popupMenu.add(actions.remoteRenameAction);
		popupMenu.add(actions.remoteDeleteAction);
		popupMenu.add(actions.chmodAction);
		popupMenu.add(actions.remoteRefreshAction);
		setColumns(true);
	}

	public final void resetLayout() {
		setColumns(true);
	}

	/**
	 * With defaults the preset widths are applied. In both cases the sort header renderer is
	 * installed, because a new model gives the table fresh columns without it.
	 */
	private void setColumns(boolean defaults) {
		int[] widths = {160, 70, 80, 110};
		for (int i = 0; i < COLUMNS.length; i++) {
			if (defaults) {
				table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
			}
			table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
		}
		ItemTableModel2.installRenderer(table);
	}

	/** Asks for a server and logs in; the view then shows the server folder. */
	public final void connect() {
		RemoteSite site = AppMain.dialogTheme.showDialog();
		if (site == null) {
			return;
		}
		boolean ok;
		try {
			// An IOException is logged and treated like a refused login, so the view is cleared
			// and the error text 6 is shown.
			ok = AppMain.treeTheme.connect(site, AppMain.dialogTheme.passive, AppMain.tabTheme);
		} catch (IOException e) {
			AppMain.tabTheme.log(e.toString());
			ok = false;
		}
		if (ok) {
			statusBar.setMessage(site.host);
			refresh();
		} else {
			clear();
			JOptionPane.showMessageDialog(AppMain.scrollTheme, AppMain.frameTheme.getMessage(6), AppMain.frameTheme.getTitle(6), JOptionPane.ERROR_MESSAGE);
		}
	}

	public final void disconnect() {
		try {
			AppMain.treeTheme.disconnect();
		} catch (IOException e) {
			AppMain.tabTheme.log(e.toString());
		}
		// The view is emptied even when closing the session throws.
		clear();
	}

	/** Empties the view, as when no server is connected. */
	public final void clear() {
		pathLabel.setText(" ");
		statusBar.setMessage("");
		statusBar.setItemCount(0);
		((ItemTableModel2) table.getModel()).clear();
	}

	/** Reads the server folder again; folders come first, each group by name. */
	public final void refresh() {
		// Without a session there is nothing to list, so refresh doubles as clear.
		if (!AppMain.treeTheme.isConnected()) {
			clear();
			return;
		}
		FileEntry[] entries;
		// A failed listing is logged and shown as an empty folder rather than leaving the old
		// rows.
		try {
			entries = AppMain.treeTheme.list();
		} catch (IOException e) {
			AppMain.tabTheme.log(e.toString());
			entries = new FileEntry[0];
		}
		// Folders before files, then by case-sensitive String order: folders "b", "a" and file
		// "A.txt" end up as a, b, A.txt.
		Arrays.sort(entries, new Comparator() {
			public int compare(Object a, Object b) {
				FileEntry e1 = (FileEntry) a;
				FileEntry e2 = (FileEntry) b;
				if (e1.isDirectory() != e2.isDirectory()) {
					return e1.isDirectory() ? -1 : 1;
				}
				return e1.name.compareTo(e2.name);
			}
		});
		TreeItemNode[] nodes = new TreeItemNode[entries.length];
		for (int i = 0; i < entries.length; i++) {
			nodes[i] = new TreeItemNode(entries[i]);
		}
		// setModel drops the current columns, so the user's widths are saved here and put back on
		// the new columns below.
		int[] widths = new int[COLUMNS.length];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = table.getColumnModel().getColumn(i).getPreferredWidth();
		}
		table.setModel(new ItemTableModel2(nodes, COLUMNS));
		for (int i = 0; i < widths.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
		setColumns(false);
		pathLabel.setText(AppMain.treeTheme.path);
		statusBar.setItemCount(entries.length);
	}

	public final FileEntry[] getSelectedEntries() {
		int[] rows = table.getSelectedRows();
		FileEntry[] entries = new FileEntry[rows.length];
		ItemTableModel2 model = (ItemTableModel2) table.getModel();
		for (int i = 0; i < rows.length; i++) {
			entries[i] = model.getItem(rows[i]).data;
		}
		return entries;
	}

	private void open(String name) {
		try {
			AppMain.treeTheme.changeDirectory(name);
		} catch (IOException e) {
			AppMain.tabTheme.log(e.toString());
		}
		// The view is read again even if changing folder failed, so it shows the session's real
		// current folder.
		refresh();
	}

	public final void up() {
		if (!AppMain.treeTheme.isConnected()) {
			return;
		}
		try {
			AppMain.treeTheme.up();
		} catch (IOException e) {
			AppMain.tabTheme.log(e.toString());
		}
		refresh();
	}

	public final void createFolder() {
		if (!AppMain.treeTheme.isConnected()) {
			return;
		}
		ThemeFrame texts = AppMain.frameTheme;
		String name = JOptionPane.showInputDialog(AppMain.scrollTheme, texts.getMessage(0), texts.getTitle(0), JOptionPane.PLAIN_MESSAGE);
		// Cancelling the input dialog returns null and creates nothing. An IOException below
		// counts as failure without being logged.
		if (name == null) {
			return;
		}
		boolean ok;
		try {
			ok = AppMain.treeTheme.makeDirectory(name);
		} catch (IOException e) {
			ok = false;
		}
		if (ok) {
			refresh();
		} else {
			JOptionPane.showMessageDialog(AppMain.scrollTheme, texts.getMessage(1), texts.getTitle(1), JOptionPane.ERROR_MESSAGE);
		}
	}

	public final void renameSelected() {
		FileEntry[] entries = getSelectedEntries();
		// Rename works on exactly one selected entry and offers its current name as the default
		// text.
		if (entries.length != 1) {
			return;
		}
		ThemeFrame texts = AppMain.frameTheme;
		String name = JOptionPane.showInputDialog(AppMain.scrollTheme, texts.getMessage(4), entries[0].name);
		if (name == null) {
			return;
		}
		boolean ok;
		try {
			ok = AppMain.treeTheme.rename(entries[0].name, name);
		} catch (IOException e) {
			ok = false;
		}
		if (ok) {
			refresh();
		} else {
			JOptionPane.showMessageDialog(AppMain.scrollTheme, texts.getMessage(5), texts.getTitle(5), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Deletes the selected server entries, folders with all they hold, after asking. */
	public final void delete() {
		FileEntry[] entries = getSelectedEntries();
		if (entries.length == 0) {
			return;
		}
		ThemeFrame texts = AppMain.frameTheme;
		if (JOptionPane.showConfirmDialog(AppMain.scrollTheme, texts.getMessage(2), texts.getTitle(2), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// ok is combined with &= so every selected entry is still tried after a failure.
		boolean ok = true;
		for (int i = 0; i < entries.length; i++) {
			try {
				ok &= AppMain.treeTheme.delete(entries[i]);
			} catch (IOException e) {
				ok = false;
			}
		}
		// The view is refreshed before the error dialog, so it shows what was left undeleted.
		refresh();
		if (!ok) {
			JOptionPane.showMessageDialog(AppMain.scrollTheme, texts.getMessage(3), texts.getTitle(3), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Sets the rights of the selected server entries with ChmodDialog. */
	public final void chmodSelected() {
		FileEntry[] entries = getSelectedEntries();
		if (entries.length == 0) {
			return;
		}
		ChmodDialog.getInstance().showFor(entries);
		// the dialog sends its commands after closing; the view follows them
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/** Downloads the selected server entries into the local view's folder. */
	public final void execute() {
		final FileEntry[] entries = getSelectedEntries();
		final File dir = AppMain.leftPanel.currentDir;
		// dir is null when the local view has no current folder; then nothing is downloaded.
		if (entries.length == 0 || dir == null) {
			return;
		}
		transfer(new Transfer() {
			public void run(ResultDialog results) throws IOException {
				for (int i = 0; i < entries.length; i++) {
					AppMain.treeTheme.download(entries[i], dir, results);
				}
			}
		});
	}

	/** Uploads the local files into the server folder. */
	public final void upload(final FileNode2[] files) {
		if (files == null || files.length == 0 || !AppMain.treeTheme.isConnected()) {
			return;
		}
		// The server folder is read now, before the thread starts, so the uploads keep this target
		// even if the view changes folder meanwhile.
		final String dir = AppMain.treeTheme.path;
		transfer(new Transfer() {
			public void run(ResultDialog results) throws IOException {
				for (int i = 0; i < files.length; i++) {
					AppMain.treeTheme.upload(files[i].file, dir, results);
				}
			}
		});
	}

	private interface Transfer {
		void run(ResultDialog results) throws IOException;
	}

	/** Runs the transfer in its own thread while ResultDialog lists each file; both views follow. */
	private void transfer(final Transfer transfer) {
		// The dialog is opened on the calling thread before the worker starts, so its entries land
		// in an open list.
		final ResultDialog results = AppMain.toolbarTheme;
		results.open();
		new Thread(new Runnable() {
			public void run() {
				try {
					transfer.run(results);
				} catch (IOException e) {
					AppMain.tabTheme.log(e.toString());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							results.markFailed();
						}
					});
				}
				// Queued after any markFailed call, so the dialog closes and both views refresh
				// once the transfer ends, whether it failed or not.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						results.close();
						refresh();
						AppMain.leftPanel.refresh();
					}
				});
			}
		}, "FTP").start();
	}
}
