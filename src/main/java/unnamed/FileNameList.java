/*
 * A JList of File entries for a file chooser, with three added behaviours. A double click on a
 * traversable entry makes it the chooser's current directory. A second single click on the already
 * selected entry opens an inline JTextField to rename it. Dragging an entry exports it as a
 * Transferable in two flavors. Rename state is editedFile plus the reused editor: startEditing
 * fills them, and commitRename, reached from Enter, a permanent focus loss or finishEditing,
 * renames through the DirectoryListModel and clears them. lastIndex keeps the last single-clicked
 * row, so a rename starts only on a repeat click.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Position;

public final class FileNameList extends JList implements Transferable, DragGestureListener, DragSourceListener {

	private DragSource dragSource;
	private FileSystemView fileSystemView;
	private FileChooser chooser;
	/**
	 * Row of the previous single left click, or -1 after a miss or a multi-click.
	 */
	private int lastIndex;
	/**
	 * Row under the drag origin; getTransferData exports the model element at this row.
	 */
	private int index;
	/**
	 * Pixels cut from the cell's leading side when placing the rename editor, in either
	 * orientation.
	 */
	public int editorInset;
	/**
	 * File being renamed; null means no edit is open, and the click handler and clearEditor test
	 * it for that.
	 */
	private File editedFile;
	/**
	 * Created on the first edit and reused, so its listeners are added only once.
	 */
	private JTextField editor;
	private FocusListener focusListener;
	private DataFlavor[] flavors = {TransferFlavors.nodeFlavor, DataFlavor.javaFileListFlavor};

	public FileNameList(final FileSystemView fileSystemView, final FileChooser chooser) {
		super();
		editedFile = null;
		editor = null;
		editorInset = 0;
		lastIndex = -1;
		this.fileSystemView = fileSystemView;
		this.chooser = chooser;
		setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
		// A temporary focus loss leaves the edit open; only a permanent one commits it.
		focusListener = new FocusAdapter() {

			public final void focusLost(final FocusEvent event) {
				if (!event.isTemporary()) {
					finishEditing(FileNameList.this);
				}
			}

		};
		addMouseListener(new MouseAdapter() {

			// Each time the pointer enters, the list takes the chooser's transfer handler and drag
			// setting, so changes made on the chooser apply here.
			public final void mouseEntered(final MouseEvent event) {
				TransferHandler transferhandler = getChooser((FileNameList)event.getSource()).getTransferHandler();
				if (transferhandler != ((FileNameList)event.getSource()).getTransferHandler()) {
					((FileNameList)event.getSource()).setTransferHandler(transferhandler);
				}
				if (FileChooser.getDragEnabled() != ((FileNameList)event.getSource()).getDragEnabled()) {
					((FileNameList)event.getSource()).setDragEnabled(FileChooser.getDragEnabled());
				}
			}

			public final void mouseClicked(final MouseEvent mouseevent) {
				if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
					int i;
					if ((i = ((FileNameList)mouseevent.getSource()).locationToIndex(mouseevent.getPoint())) >= 0) {
						java.io.File elementAt = (java.io.File)((FileNameList)mouseevent.getSource()).getModel().getElementAt(i);
						java.io.File file = elementAt;
						try {
							// The canonical file is used for the traversable test and as the new
							// directory; if canonicalization throws, the file from the model is
							// used.
							file = elementAt.getCanonicalFile();
						} catch (IOException ioexception) {}
						if (getFileSystemView((FileNameList)mouseevent.getSource()).isTraversable(file)) {
							((FileNameList)mouseevent.getSource()).clearSelection();
							getChooser((FileNameList)mouseevent.getSource()).setCurrentDirectory(file);
						}
					}
				}
			}

		});
		addMouseListener(new MouseAdapter() {

			public final void mouseClicked(final MouseEvent event) {
				// Both mouse listeners run on each click. A double click sets lastIndex to -1, so
				// the next single click records the row instead of starting an edit.
				if (SwingUtilities.isLeftMouseButton(event)) {
					if (event.getClickCount() == 1) {
						int i;
						if ((i = FileNameList.this.locationToIndex(event.getPoint())) >= 0
								&& FileNameList.this.isSelectedIndex(i) && getLastIndex(FileNameList.this) == i
								&& getEditedFile(FileNameList.this) == null) {
							FileNameList.this.startEditing(i);
						} else if (i >= 0) {
							setLastIndex(FileNameList.this, i);
						} else {
							setLastIndex(FileNameList.this, -1);
						}
					} else {
						setLastIndex(FileNameList.this, -1);
					}
				} else {
					// Any other button selects the row under the pointer and opens the chooser's
					// popup for that file.
					int i;
					if ((i = FileNameList.this.locationToIndex(event.getPoint())) >= 0) {
						FileNameList.this.setSelectedIndex(i);
						getChooser(FileNameList.this).showPopupAt(event.getX(), event.getY(),
								(java.io.File)FileNameList.this.getSelectedValue());
					}
				}
			}

		});
		dragSource = new DragSource();
		// Action 2 is DnDConstants.ACTION_MOVE; this list is both the gesture listener and, in
		// startDrag, the Transferable and source listener.
		dragSource.createDefaultDragGestureRecognizer(this, 2, this);
	}

	/**
	 * Type-ahead search over system display names, ignoring case, so prefix "do" matches
	 * "Documents". It scans from startIndex in one direction without wrapping, returns -1 on no
	 * match, and throws for a null prefix or an out-of-range start.
	 */
	public final int getNextMatch(final String prefix, final int startIndex, final Position.Bias bias) {
		ListModel model;
		int itemCount = (model = getModel()).getSize();
		if (prefix == null || startIndex < 0 || startIndex >= itemCount) {
			throw new IllegalArgumentException();
		}
		// 1 when searching backwards, 0 when searching forwards
		int step = bias == Position.Bias.Backward ? 1 : 0;
		int i = startIndex;
		while (step != 0 ? i >= 0 : i < itemCount) {
			String string = fileSystemView.getSystemDisplayName((java.io.File)model.getElementAt(i));
			if (string.regionMatches(true, 0, prefix, 0, prefix.length())) {
				return i;
			}
			i += step != 0 ? -1 : 1;
		}
		return -1;
	}

	/**
	 * Does nothing when no edit is open.
	 */
	private void clearEditor() {
		if (editedFile != null) {
			editedFile = null;
			remove(editor);
			repaint();
		}
	}

	/**
	 * Scrolls the row into view, lays the editor over its cell and selects all its text, so typing
	 * replaces the whole name.
	 */
	public final void startEditing(final int index) {
		ensureIndexIsVisible(index);
		editedFile = (java.io.File)getModel().getElementAt(index);
		Rectangle bounds = getCellBounds(index, index);
		if (editor == null) {
			editor = new JTextField();
			editor.addActionListener(new ActionListener() {

				public final void actionPerformed(final ActionEvent actionevent) {
					finishEditing(FileNameList.this);
				}

			});
			editor.addFocusListener(focusListener);
		}
		add(editor);
		editor.setText(fileSystemView.getSystemDisplayName(editedFile));
		if (getComponentOrientation().isLeftToRight()) {
			editor.setBounds(editorInset + bounds.x, bounds.y, bounds.width - editorInset, bounds.height);
		} else {
			editor.setBounds(bounds.x, bounds.y, bounds.width - editorInset, bounds.height);
		}
		editor.requestFocus();
		editor.selectAll();
	}

	/**
	 * Skips the rename when the file no longer exists or the trimmed text equals the display name.
	 * The editor is removed in every case.
	 */
	private void commitRename() {
		if (editedFile != null && editedFile.exists()) {
			String displayName = fileSystemView.getSystemDisplayName(editedFile);
			String name = editedFile.getName();
			String string;
			if (!(string = editor.getText().trim()).equals(displayName)) {
				// A file "report.txt" shown as "report" and typed over as "summary" becomes
				// "summary.txt".
				String newName = string;
				int originalLength = name.length();
				int displayLength = displayName.length();
				// keep an extension that the display name hides
				if (originalLength > displayLength && name.charAt(displayLength) == '.') {
					newName = newName + name.substring(displayLength);
				}
				java.io.File newFile = fileSystemView.createFileObject(editedFile.getParentFile(), newName);
				// Renames only when the target does not exist and the model reports success; the
				// new file is selected only if it sits in the current directory.
				if (!newFile.exists() && ((DirectoryListModel)getModel()).renameFile(editedFile, newFile)
						&& fileSystemView.isParent(chooser.currentDirectory, newFile)) {
					chooser.setSelectedFile(newFile);
				}
			}
		}
		clearEditor();
	}

	/**
	 * Stores the row for getTransferData; a drag starting outside any row starts nothing.
	 */
	public final void dragGestureRecognized(final DragGestureEvent event) {
		index = locationToIndex(event.getDragOrigin());
		if (index >= 0) {
			dragSource.startDrag(event, DragSource.DefaultMoveDrop, this, this);
		}
	}

	public final void dragDropEnd(final DragSourceDropEvent event) {}

	public final void dragEnter(final DragSourceDragEvent event) {}

	public final void dragExit(final DragSourceEvent event) {}

	public final void dragOver(final DragSourceDragEvent event) {}

	public final void dropActionChanged(final DragSourceDragEvent event) {}

	/**
	 * nodeFlavor gives the File itself, and javaFileListFlavor gives a one-element list holding
	 * it.
	 */
	public final synchronized Object getTransferData(final DataFlavor dataflavor) throws UnsupportedFlavorException {
		if (dataflavor == TransferFlavors.nodeFlavor) {
			Object object = getModel().getElementAt(index);
			return object;
		}
		if (dataflavor == DataFlavor.javaFileListFlavor) {
			Object object = getModel().getElementAt(index);
			ArrayList arraylist;
			(arraylist = new ArrayList(1)).add(object);
			return arraylist;
		}
		throw new UnsupportedFlavorException(dataflavor);
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public final boolean isDataFlavorSupported(final DataFlavor dataflavor) {
		return TransferFlavors.nodeFlavor.equals(dataflavor) || DataFlavor.javaFileListFlavor.equals(dataflavor);
	}

	public static FileChooser getChooser(final FileNameList fileNameList) {
		return fileNameList.chooser;
	}

	public static FileSystemView getFileSystemView(final FileNameList fileNameList) {
		return fileNameList.fileSystemView;
	}

	public static int getLastIndex(final FileNameList fileNameList) {
		return fileNameList.lastIndex;
	}

	public static java.io.File getEditedFile(final FileNameList fileNameList) {
		return fileNameList.editedFile;
	}

	public static void setLastIndex(final FileNameList fileNameList, final int lastIndex) {
		fileNameList.lastIndex = lastIndex;
	}

	public static void finishEditing(final FileNameList fileNameList) {
		fileNameList.commitRename();
	}

}
