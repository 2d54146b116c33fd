/*
 * Lists the contents of a local folder in a four-column table with directories first, and reports
 * the item count and a text built from the selected files to the left panel's status bar.
 * showDirectory replaces the table model for each folder while keeping the column widths the user
 * has set and a single sorting listener on the header. A press on a header toggles the sort
 * direction and reorders the model. Selection changes enable or disable the shared context
 * actions, a double-click on a single directory row opens that directory in the left panel, and a
 * right-click shows a popup of those actions.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.JTableHeader;

public final class LocalFileTable extends JTable implements MouseListener, DragSourceListener {
	
	private SortHeaderRenderer headerRenderer = null;
	private String[] columnNames = new String[4];
	private boolean columnWidthsSet = false;
	private boolean headerListening;
	private int[] columnWidths;
	private DragSource ds;
	private JPopupMenu popupMenu;
 	private FileSystemView fsv = FileSystemView.getFileSystemView();
 	
	public LocalFileTable() {
		super(0,4);
			try {
				// Reads the four header titles line by line from a resource section; any failure
				// is ignored and leaves the remaining titles null.
				BufferedReader br = App.resources.seekSection("#start ftp_localview tableheader");
				for (int i=0;i<columnNames.length;i++) {
					columnNames[i] = br.readLine();
				}
				br.close();
				} catch (Exception ed) {
		 	}
		
		headerRenderer = new SortHeaderRenderer();
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0,1));
		getTableHeader().setReorderingAllowed(false);
		
		// With auto-resize off, columns keep their preferred widths and the table scrolls sideways
		// instead of squeezing them.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setAutoscrolls(true);
		columnWidths = new int[4];
		
		setRowHeight(18);
		addMouseListener(this);
		ds = new DragSource(); 
		ds.addDragSourceListener(this); 
		
		popupMenu = new JPopupMenu();
		popupMenu.add(ActionDispatcher.contextActions.open);
		popupMenu.add(ActionDispatcher.contextActions.cut);
		popupMenu.add(ActionDispatcher.contextActions.delete);
		popupMenu.add(ActionDispatcher.contextActions.copy);
		popupMenu.add(ActionDispatcher.contextActions.rename);
		add(popupMenu);
		
	}
	
	/**
	 * JTable's constructor calls updateUI before popupMenu is assigned, hence the null check;
	 * later look-and-feel changes are passed on to the popup as well.
	 */
	public void updateUI() {
		super.updateUI();
		if (popupMenu!=null) {
		SwingUtilities.updateComponentTreeUI(popupMenu);
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if (AppMain.leftPanel!=null) {
		FileNode2[] fes = getSelectedFiles();
		String size = "";
		// An empty selection, for which getSelectedFiles returns null, resets the status to zero
		// items and an empty size text.
		if (fes!=null&&fes.length>0) {
			File[] files = new File[fes.length];
			for (int i = 0;i<files.length;i++) {
				files[i] = fes[i].file;
			}
			size = ActionDispatcher.pathFormatter.format(files);
			AppMain.leftPanel.statusBar.setSelectionStatus(files.length, size);
		}
		else {
		AppMain.leftPanel.statusBar.setSelectionStatus(0, "");
		}
		}
		// Runs even while the left panel is not set yet, and before the table's own selection
		// handling.
		updateActions();
		super.valueChanged(e);
	}
	
	public void updateActions() {
		int i = getSelectedRowCount();
			ActionDispatcher.contextActions.delete.setEnabled(i>0);
			// Paste needs at least one selected row and a writable state; rename needs exactly one
			// selected row.
			ActionDispatcher.contextActions.paste.setEnabled(i>0 && ActionDispatcher.state.writable);
			ActionDispatcher.contextActions.rename.setEnabled(i==1);
	}
	
	public void showDirectory(File dir) {
		FileNode2[] entries;
		// With file hiding off, hidden files are listed too. A null result shows an empty table
		// and a count of zero.
		File[] files = fsv.getFiles(dir, false);
		if (files!=null) {
			entries = new FileNode2[files.length];
			int j = 0;
			// directories first, then plain files
			for (int i =0;i<files.length;i++) {
				if (files[i].isDirectory()) {
					entries[j] = new FileNode2(files[i]);
					j++;
				}
			}
			// The second pass fills the remaining slots; both passes keep the listing order within
			// their group, and together they fill all files.length slots.
			for (int i =0;i<files.length;i++) {
				if (!files[i].isDirectory()) {
					entries[j] = new FileNode2(files[i]);
					j++;
				}
			}
			AppMain.leftPanel.statusBar.setItemCount(files.length);
		} else {
		 	entries = new FileNode2[0];
			AppMain.leftPanel.statusBar.setItemCount(0);
		}	
		if (entries.length>0) {
		// Row height follows the first entry's icon plus one pixel, matching the intercell gap.
		setRowHeight(entries[0].icon.getIconHeight()+1);
		}
		// Widths are read before setModel, which rebuilds the columns at default widths; once the
		// first folder has been shown, the saved widths are put back below.
		for (int i=0;i<4;i++) {
			columnWidths[i] = getColumnModel().getColumn(i).getPreferredWidth();
		}
		setModel(new FileTableModel(entries,columnNames));
		FileTableModel.setFirstColumnRenderer(this);
		
		if (columnWidthsSet) {
			for (int i=0;i<4;i++) {
				getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
			} 
		}
		else {
		// Only for the first folder: fixed starting widths are set, after which the user's changes
		// are kept across folders.
		getColumnModel().getColumn(0).setPreferredWidth(160);
		getColumnModel().getColumn(1).setPreferredWidth(70);
		getColumnModel().getColumn(2).setPreferredWidth(100);
		getColumnModel().getColumn(3).setPreferredWidth(80);
		columnWidthsSet = true;
		}
		// The rebuilt columns do not have the header renderer, so it is set again for each folder.
		for (int i=0; i<getColumnCount(); ++i) {
			getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
		}
		final JTableHeader tableHeader = getTableHeader();
		// the header stays across folders: it gets its sorting listener once, or a click would toggle once per folder shown
		if (!headerListening) tableHeader.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int pressColumnin = tableHeader.columnAtPoint(e.getPoint());
				// The renderer tracks the view index while the model sorts by the model index;
				// with column reordering off, the two agree.
				int pressColumn = tableHeader.getTable().convertColumnIndexToModel(pressColumnin);
				headerRenderer.pressedRow = pressColumnin;
				headerRenderer.toggle(pressColumnin);
				tableHeader.repaint();
				// An open cell edit is ended before the rows move, so its value goes to the row
				// the edit was started on.
				if (tableHeader.getTable().isEditing()) {
					tableHeader.getTable().getCellEditor().stopCellEditing();
				}
				boolean isAscent = false;
				// State 1 from the renderer means ascending; any other state sorts descending.
				if (1 == headerRenderer.getState(pressColumnin))
					isAscent = true;
				((FileTableModel)tableHeader.getTable().getModel()).sortByColumn(pressColumn,isAscent);
			}
			public void mouseReleased(MouseEvent e) {
				headerRenderer.pressedRow = -1;
				tableHeader.repaint();
			}
		});
		headerListening = true;
	}
	
	private FileNode2 getFileAt(int row) {
		// Returns null when no row is selected; otherwise it returns the model item at the given
		// row.
		int i = getSelectedRow();
		if (i<0) return null;
		FileTableModel ftm = (FileTableModel)getModel();
	 	return ftm.getItem(row);
	}
	
	public FileNode2[] getSelectedFiles() {
		int[] selRows = getSelectedRows();
		// Returns null, not an empty array, when nothing is selected.
		if (selRows.length==0) return null;
		FileNode2[] selFiles = new FileNode2[selRows.length];
		for (int i = 0;i<selRows.length;i++) {
			selFiles[i] = getFileAt(selRows[i]);
		}
		return selFiles;
	}
	
	
	public void mouseClicked(MouseEvent e) {
		// Needs a double-click with a button other than the right one and exactly one selected
		// row; plain files are left alone.
		if (e.getClickCount()==2 && getSelectedRowCount()==1 && !SwingUtilities.isRightMouseButton(e)) {
			FileNode2 fe = getFileAt(getSelectedRow());
			if (fe.file.isDirectory()) {
				AppMain.leftPanel.setDirectory(fe.file, true);
			}
		}
	}
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			int i = rowAtPoint(e.getPoint());
			// A right-click outside the selection selects just that row, while a right-click
			// inside keeps a multi-row selection, so the popup actions work on what was clicked.
			if (!isRowSelected(i)) {
				getSelectionModel().setSelectionInterval(i, i);
			}
			popupMenu.show(this, e.getX(), e.getY());
		}
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Only dragEnter does anything, printing the drag source context to standard output; the other
	 * drag callbacks are empty.
	 */
	public void dragEnter(DragSourceDragEvent e) {
		System.out.println(e.getDragSourceContext());
	}
	public void dragOver(DragSourceDragEvent e) {
	}
	public void dropActionChanged(DragSourceDragEvent e) {
	}
	public void dragExit(DragSourceEvent e) {
	}
	public void dragDropEnd(DragSourceDropEvent e) {
	}
	
}
