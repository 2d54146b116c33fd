/*
 * Owns the FTP window's actions and sends each FrameAction to perform by its command number.
 * perform calls the local view (AppMain.leftPanel) or the remote one (AppMain.rightPanel), or
 * handles open, cut, copy and paste itself. Cut and copy fill a private clipboard of files, and
 * pasteInto later copies or moves them into the local view's current folder, keeping writable and
 * the paste action's enabled state in step. The rest supplies message texts by number, size texts
 * and system file facts for the views, plus the closing steps: asking to save the log, then
 * closing, disposing or hiding a window.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileSystemView;

/**
 * The shared parts of the FTP window: its actions, its message texts, the size texts and file
 * facts of the views, and the window's state. The holders reach it under several names (Actions,
 * ActionDispatcher, AppMain.view and state).
 */
public final class ThemeFrame {

	/**
	 * Command numbers, one per FrameAction; perform switches on them, so a new FrameAction needs a
	 * new number and a case there.
	 */
	private static final int HOME = 0, NEW_FOLDER = 1, LIST_VIEW = 2, DETAILS_VIEW = 3, UP = 4, OPEN = 5, CUT = 6, COPY = 7,
			PASTE = 8, DELETE = 9, RENAME = 10, CONNECT = 11, DISCONNECT = 12, CHMOD = 13, REMOTE_FOLDER = 14,
			REMOTE_RENAME = 15, REMOTE_UP = 16;

	/** Title and text of each message, by number. */
	private static final String[][] MESSAGES = {
		{"Neuer Ordner", "Name des neuen Ordners:"},
		{"Fehler", "Der Ordner kann nicht angelegt werden."},
		{"Löschen", "Sollen die ausgewählten Dateien gelöscht werden?"},
		{"Fehler", "Nicht alle Dateien konnten bearbeitet werden."},
		{"Umbenennen", "Neuer Name:"},
		{"Fehler", "Die Datei kann nicht umbenannt werden."},
		{"Fehler", "Keine Verbindung zum Server."},
		{"Protokoll", "Das Protokoll wurde nicht gespeichert. Jetzt speichern?"}
	};

	// the local view's toolbar
	public FrameAction homeAction = new FrameAction("Persönlicher Ordner", "home.gif", "Zum persönlichen Ordner", HOME);
	public FrameAction newFolderAction = new FrameAction("Neuer Ordner", "newfolder.gif", "Neuen Ordner anlegen", NEW_FOLDER);
	public FrameAction listViewAction = new FrameAction("Liste", "list.gif", "Nur Namen zeigen", LIST_VIEW);
	public FrameAction detailsViewAction = new FrameAction("Details", "details.gif", "Namen, Größe, Typ und Datum zeigen", DETAILS_VIEW);
	/**
	 * Of the actions here, only FrameAction goes through perform; the other action types handle
	 * their own events.
	 */
	public RefreshAction refreshAction = new RefreshAction("Aktualisieren", Images.getIcon("refresh.gif"), "Ordner neu lesen");
	public FrameAction upAction = new FrameAction("Übergeordneter Ordner", "arrow_up.gif", "Eine Ebene höher", UP);

	// the local table's popup menu
	public FrameAction open = new FrameAction("Öffnen", null, null, OPEN);
	/**
	 * Popup entries get neither an icon nor a tool tip.
	 */
	public FrameAction cut = new FrameAction("Ausschneiden", null, null, CUT);
	public FrameAction copy = new FrameAction("Kopieren", null, null, COPY);
	public FrameAction paste = new FrameAction("Einfügen", null, null, PASTE);
	public FrameAction delete = new FrameAction("Löschen", null, null, DELETE);
	public FrameAction rename = new FrameAction("Umbenennen", null, null, RENAME);

	// the window's toolbar and menus
	public FrameAction connectAction = new FrameAction("Verbinden", "connect.gif", "Mit einem Server verbinden", CONNECT);
	public FrameAction disconnectAction = new FrameAction("Trennen", "disconnect.gif", "Verbindung trennen", DISCONNECT);
	public SimpleAction uploadAction = new SimpleAction("Hochladen", Images.getIcon("upload.gif"), "Ausgewählte Dateien zum Server senden");
	public MenuAction downloadAction = new MenuAction("Herunterladen", Images.getIcon("download.gif"), "Ausgewählte Dateien vom Server holen");
	public FtpDeleteAction remoteDeleteAction = new FtpDeleteAction("Löschen", Images.getIcon("delete.gif"), "Ausgewählte Dateien auf dem Server löschen");
	public FrameAction remoteFolderAction = new FrameAction("Neuer Ordner", "newfolder.gif", "Neuen Ordner auf dem Server anlegen", REMOTE_FOLDER);
	public FrameAction remoteRenameAction = new FrameAction("Umbenennen", null, "Datei auf dem Server umbenennen", REMOTE_RENAME);
	public FrameAction remoteUpAction = new FrameAction("Übergeordneter Ordner", "arrow_up.gif", "Auf dem Server eine Ebene höher", REMOTE_UP);
	public FrameAction chmodAction = new FrameAction("Rechte", "chmod.gif", "Rechte auf dem Server ändern", CHMOD);
	public CommandAction3 remoteRefreshAction = new CommandAction3("Aktualisieren", Images.getIcon("refresh.gif"), "Server-Ordner neu lesen");
	public SaveAction2 saveAction = new SaveAction2("Protokoll speichern", Images.getIcon("save.gif"), "Protokoll in eine Datei schreiben");
	public ShortcutAction closeAction = new ShortcutAction("Schließen", null, "Fenster schließen");

	/** True while the log holds lines not yet saved. */
	public boolean modified;
	/** True while cut or copied files wait to be pasted. */
	public boolean writable;
	/** What closing does to a window other than the main window (a WindowConstants value). */
	public int mode = WindowConstants.HIDE_ON_CLOSE;

	/**
	 * Supplies the home folder, display names, type descriptions, icons and hidden flags used by
	 * the local view.
	 */
	private FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	/**
	 * The files waiting to be pasted; empty when none. Cut or copy sets it, and a paste after cut
	 * empties it.
	 */
	private File[] clipboard = new File[0];
	/**
	 * True when cut filled the clipboard, so paste moves the files instead of copying them.
	 */
	private boolean moveOnPaste;

	/**
	 * An action of the window with the tool tip its toolbar button shows.
	 */
	public final class FrameAction extends AbstractAction {

		/**
		 * Kept apart from the action's own properties and set on each toolbar button by
		 * createToolBar; menu items built from the action do not show it.
		 */
		public String toolTip;
		private int command;

		FrameAction(String name, String icon, String toolTip, int command) {
			// A null icon name gives an action with no icon.
			super(name, icon == null ? null : Images.getIcon(icon));
			this.toolTip = toolTip;
			this.command = command;
		}

		public final void actionPerformed(ActionEvent event) {
			perform(command);
		}
	}

	public ThemeFrame() {
		// Paste stays disabled until a cut or copy puts at least one file on the clipboard.
		paste.setEnabled(false);
	}

	/** The window's toolbar: connection, transfers, server files, log. */
	public final JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setRollover(true);
		// JToolBar.add returns the button it creates for the action, so that button is where the
		// tool tip goes.
		bar.add(connectAction).setToolTipText(connectAction.toolTip);
		bar.add(disconnectAction).setToolTipText(disconnectAction.toolTip);
		bar.addSeparator();
		bar.add(uploadAction).setToolTipText(uploadAction.command);
		bar.add(downloadAction).setToolTipText(downloadAction.command);
		bar.addSeparator();
		bar.add(remoteUpAction).setToolTipText(remoteUpAction.toolTip);
		bar.add(remoteFolderAction).setToolTipText(remoteFolderAction.toolTip);
		bar.add(remoteDeleteAction).setToolTipText("Ausgewählte Dateien auf dem Server löschen");
		bar.add(chmodAction).setToolTipText(chmodAction.toolTip);
		bar.add(remoteRefreshAction).setToolTipText(remoteRefreshAction.actionCommand);
		bar.addSeparator();
		bar.add(saveAction).setToolTipText("Protokoll in eine Datei schreiben");
		return bar;
	}

	/** The window's menus; Schließen carries Alt+F4. */
	public final JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("Datei");
		file.add(connectAction);
		file.add(disconnectAction);
		file.addSeparator();
		file.add(saveAction);
		file.addSeparator();
		file.add(closeAction);
		bar.add(file);
		JMenu transfer = new JMenu("Übertragen");
		transfer.add(uploadAction);
		transfer.add(downloadAction);
		bar.add(transfer);
		JMenu server = new JMenu("Server");
		server.add(remoteUpAction);
		server.add(remoteFolderAction);
		server.add(remoteRenameAction);
		server.add(remoteDeleteAction);
		server.add(chmodAction);
		server.add(remoteRefreshAction);
		bar.add(server);
		return bar;
	}

	private void perform(int command) {
		ThemeMenu local = AppMain.leftPanel;
		switch (command) {
		case HOME:
			local.setDirectory(fileSystemView.getHomeDirectory(), true);
			break;
		case NEW_FOLDER:
			local.createFolder();
			break;
		case LIST_VIEW:
			local.showDetails(false);
			break;
		case DETAILS_VIEW:
			local.showDetails(true);
			break;
		case UP:
			// At a root folder, or before any folder is shown, Up does nothing.
			if (local.currentDir != null && local.currentDir.getParentFile() != null) {
				local.setDirectory(local.currentDir.getParentFile(), true);
			}
			break;
		case OPEN:
			openSelected();
			break;
		case CUT:
		case COPY:
			// A null or empty selection gives an empty clipboard, which leaves paste disabled.
			clipboard = files(local.getSelectedItems());
			moveOnPaste = command == CUT;
			writable = clipboard.length > 0;
			paste.setEnabled(writable);
			break;
		case PASTE:
			pasteInto(local.currentDir);
			break;
		case DELETE:
			local.deleteSelected();
			break;
		case RENAME:
			local.renameSelected();
			break;
		case CONNECT:
			AppMain.rightPanel.connect();
			break;
		case DISCONNECT:
			AppMain.rightPanel.disconnect();
			break;
		case CHMOD:
			AppMain.rightPanel.chmodSelected();
			break;
		case REMOTE_FOLDER:
			AppMain.rightPanel.createFolder();
			break;
		case REMOTE_RENAME:
			AppMain.rightPanel.renameSelected();
			break;
		case REMOTE_UP:
			AppMain.rightPanel.up();
			break;
		}
	}

	private static File[] files(FileNode2[] items) {
		if (items == null) {
			return new File[0];
		}
		File[] files = new File[items.length];
		for (int i = 0; i < items.length; i++) {
			files[i] = items[i].file;
		}
		return files;
	}

	/** A folder opens in the view, a file in the program the system gives it. */
	private void openSelected() {
		File[] files = files(AppMain.leftPanel.getSelectedItems());
		// Acts only when exactly one entry is selected.
		if (files.length != 1) {
			return;
		}
		if (files[0].isDirectory()) {
			AppMain.leftPanel.setDirectory(files[0], true);
		} else if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().open(files[0]);
			} catch (IOException e) {
				e.printStackTrace();
				// The exception's own text is shown under the title of message 1.
				JOptionPane.showMessageDialog(AppMain.scrollTheme, e.getLocalizedMessage(), getTitle(1), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Copies (or moves, after cut) the waiting files into the folder. */
	private void pasteInto(File dir) {
		boolean ok = true;
		for (int i = 0; i < clipboard.length; i++) {
			File target = new File(dir, clipboard[i].getName());
			// An existing name is never overwritten: the file is skipped, the paste counts as
			// failed, and the loop goes on to the next file.
			if (target.exists()) {
				ok = false;
			} else if (moveOnPaste) {
				// With &=, ok stays false once any file fails, while the remaining files are still
				// tried.
				ok &= clipboard[i].renameTo(target);
			} else {
				ok &= copy(clipboard[i], target);
			}
		}
		// Moved files are no longer at their old place, so the clipboard empties. After a copy it
		// stays filled, so the same files can be pasted again into another folder.
		if (moveOnPaste) {
			clipboard = new File[0];
			writable = false;
			paste.setEnabled(false);
		}
		AppMain.leftPanel.refresh();
		if (!ok) {
			JOptionPane.showMessageDialog(AppMain.scrollTheme, getMessage(3), getTitle(3), JOptionPane.ERROR_MESSAGE);
		}
	}

	private static boolean copy(File from, File to) {
		if (from.isDirectory()) {
			// A failed mkdir, or the first child that fails, stops this folder's copy and returns
			// false; children copied before that point stay in place.
			boolean ok = to.mkdir();
			File[] children = from.listFiles();
			for (int i = 0; ok && i < children.length; i++) {
				ok = copy(children[i], new File(to, children[i].getName()));
			}
			return ok;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Closed before setLastModified, so the copy's time is set only after its last write.
			in.close();
			out.close();
			to.setLastModified(from.lastModified());
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closes streams that an exception left open; after a successful copy the second close
			// has no effect on these file streams.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// already failed or closed
			}
		}
	}

	/**
	 * The index picks a MESSAGES row: 1 is used for errors when opening a file, 3 for a failed
	 * paste and 7 for the unsaved-log question.
	 */
	public final String getMessage(int index) {
		return MESSAGES[index][1];
	}

	public final String getTitle(int index) {
		return MESSAGES[index][0];
	}

	/** The size text of a server entry; folders have none. */
	public final String format(FileEntry entry) {
		// Takes the size from the entry's size field and formats it with FileUtils.formatSize.
		return entry.isDirectory() ? "" : FileUtils.formatSize(entry.size);
	}

	/** The size text of the files together; folders count nothing. */
	public final String format(File[] files) {
		// Counts only the plain files given; the contents of a folder are not added.
		long size = 0;
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				size += files[i].length();
			}
		}
		return FileUtils.formatSize(size);
	}

	public final String getSystemDisplayName(File file) {
		return fileSystemView.getSystemDisplayName(file);
	}

	public final String getSystemTypeDescription(File file) {
		return fileSystemView.getSystemTypeDescription(file);
	}

	public final Icon getSystemIcon(File file) {
		return fileSystemView.getSystemIcon(file);
	}

	public final boolean isHiddenFile(File file) {
		return fileSystemView.isHiddenFile(file);
	}

	/** The size text the local table shows for a file; folders have none. */
	public final String getFileType(File file) {
		// Returns a size text, the same as format gives for a single plain file.
		return file.isDirectory() ? "" : FileUtils.formatSize(file.length());
	}

	/** Asks whether to save the log first, when asked to and it has unsaved lines. */
	public final void confirmClose(boolean ask) {
		// Nothing here stops the close: No, or closing the question, goes on without saving.
		if (ask && modified) {
			int answer = JOptionPane.showConfirmDialog(AppMain.scrollTheme, getMessage(7), getTitle(7), JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				AppMain.tabTheme.save();
			}
		}
	}

	/** The window the shortcuts act on. */
	public final Window getWindow() {
		return AppMain.scrollTheme;
	}

	/** Closes the window: the main window after asking, any other as the mode says. */
	public final void execute(Window window, int mode) {
		// For windows other than MainWindow, the mode parameter decides, not the field of the same
		// name; any value other than DISPOSE_ON_CLOSE hides the window.
		if (window instanceof MainWindow) {
			((MainWindow) window).closeWindow();
		} else if (mode == WindowConstants.DISPOSE_ON_CLOSE) {
			window.dispose();
		} else {
			window.setVisible(false);
		}
	}
}
