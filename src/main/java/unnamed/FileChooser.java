package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A file list for picking files: the folders and accepted files of the current directory in a
 * FileNameList, loaded in the background by its DirectoryListModel. A double click opens a folder,
 * and the context menu renames an entry.
 */
public final class FileChooser extends JPanel implements ActionListener {

	/** Hidden files are left out of the listing. */
	private static boolean fileHidingEnabled = true;
	/** Files, not only folders, are listed. */
	private static boolean fileSelectionEnabled = true;
	/** Entries can be dragged out of the list. */
	private static boolean dragEnabled = true;

	/** The directory listed; null until set. */
	public File currentDirectory;

	private File selectedFile;
	private FileFilter filter;
	private FileSystemView fileSystemView;
	private DirectoryListModel model;
	private FileNameList list;
	private JPopupMenu popup;
	private JMenuItem renameItem;

	/**
	 * filter decides which files are listed besides the folders; null lists all.
	 */
	public FileChooser(FileFilter filter) {
		super(new BorderLayout());
		this.filter = filter;
		fileSystemView = FileSystemView.getFileSystemView();
		model = new DirectoryListModel(fileSystemView, this);
		list = new FileNameList(fileSystemView, this);
		list.setModel(model);
		add(new JScrollPane(list), BorderLayout.CENTER);

		renameItem = new JMenuItem(ButtonStrings2.labels[23]);
		renameItem.addActionListener(this);
		popup = new JPopupMenu();
		popup.add(renameItem);
	}

	public static boolean isFileHidingEnabled() {
		return fileHidingEnabled;
	}

	public static boolean isFileSelectionEnabled() {
		return fileSelectionEnabled;
	}

	public static boolean getDragEnabled() {
		return dragEnabled;
	}

	/** Folders are always listed; files when the filter accepts them. */
	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		return filter == null || filter.accept(file);
	}

	/** Lists the given directory. */
	public final void setCurrentDirectory(File directory) {
		currentDirectory = directory;
		selectedFile = null;
		model.reload(false);
	}

	/** Selects the file in the list. */
	public final void setSelectedFile(File file) {
		selectedFile = file;
		list.setSelectedValue(file, true);
	}

	/** The file selected in the list, or null. */
	public final File getSelectedFile() {
		Object value = list.getSelectedValue();
		return value != null ? (File) value : selectedFile;
	}

	/** Opens the context menu for file at the given point of the list. */
	public final void showPopupAt(int x, int y, File file) {
		selectedFile = file;
		popup.show(list, x, y);
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(renameItem)) {
			int index = model.indexOf(selectedFile);
			if (index >= 0) {
				list.startEditing(index);
			}
		}
	}
}
