package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The local folders of the FTP window as a tree, read when a folder opens. Selecting a folder
 * shows it in the file table.
 */
public final class FolderTree extends JTree implements TreeWillExpandListener, TreeSelectionListener {

	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private DefaultTreeModel model = new DefaultTreeModel(root);
	/** True while the code itself selects, so the table is not set twice. */
	private boolean selecting;

	public FolderTree() {
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
				if (value instanceof FileNode2) {
					setText(((FileNode2) value).displayName);
					setIcon(((FileNode2) value).icon);
				}
				return this;
			}
		});
		addTreeWillExpandListener(this);
		addTreeSelectionListener(this);
		updateTree();
	}

	/** Reads the roots again: the file system's roots and the home folder. */
	public final void updateTree() {
		root.removeAllChildren();
		File[] roots = FileSystemView.getFileSystemView().getRoots();
		for (int i = 0; i < roots.length; i++) {
			root.add(folderNode(roots[i]));
		}
		File home = FileSystemView.getFileSystemView().getHomeDirectory();
		if (!Arrays.asList(roots).contains(home)) {
			root.add(folderNode(home));
		}
		model.reload();
	}

	/** Closes every folder but the roots. */
	public final void resetView() {
		for (int i = getRowCount() - 1; i >= 0; i--) {
			collapseRow(i);
		}
	}

	/** Opens the tree down to the folder and selects it. */
	public final void selectDirectory(File dir) {
		ArrayList chain = new ArrayList();
		for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			chain.add(0, f);
		}
		DefaultMutableTreeNode node = null;
		for (int i = 0; i < chain.size(); i++) {
			DefaultMutableTreeNode found = find(node == null ? root : node, (File) chain.get(i));
			if (found == null && node != null) {
				// the folder may be new since the node was read
				reload((FileNode2) node);
				load(node);
				found = find(node, (File) chain.get(i));
			}
			if (found == null) {
				if (node == null) {
					continue;
				}
				break;
			}
			node = found;
			load(node);
		}
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			selecting = true;
			expandPath(path.getParentPath());
			setSelectionPath(path);
			scrollPathToVisible(path);
			selecting = false;
		}
	}

	/** Reads the open folders again, keeping the selection. */
	public final void refresh() {
		TreePath selected = getSelectionPath();
		File dir = selected == null ? null : ((FileNode2) selected.getLastPathComponent()).file;
		for (int i = 0; i < root.getChildCount(); i++) {
			reload((FileNode2) root.getChildAt(i));
		}
		model.reload();
		if (dir != null) {
			selectDirectory(dir);
		}
	}

	public final void treeWillExpand(TreeExpansionEvent event) {
		load((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
	}

	public final void treeWillCollapse(TreeExpansionEvent event) {
	}

	public final void valueChanged(TreeSelectionEvent event) {
		TreePath path = event.getNewLeadSelectionPath();
		if (!selecting && path != null && path.getLastPathComponent() instanceof FileNode2) {
			AppMain.leftPanel.setDirectory(((FileNode2) path.getLastPathComponent()).file, false);
		}
	}

	private static DefaultMutableTreeNode find(DefaultMutableTreeNode parent, File file) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			FileNode2 child = (FileNode2) parent.getChildAt(i);
			if (child.file.equals(file)) {
				return child;
			}
		}
		return null;
	}

	/** A folder node; it gets an empty child so the tree offers to open it. */
	private static FileNode2 folderNode(File dir) {
		FileNode2 node = new FileNode2(dir);
		node.add(new DefaultMutableTreeNode());
		return node;
	}

	/** Fills the node with its subfolders, unless done before. */
	private void load(DefaultMutableTreeNode node) {
		if (node.getChildCount() == 1 && !(node.getChildAt(0) instanceof FileNode2)) {
			node.removeAllChildren();
			File[] dirs = ((FileNode2) node).file.listFiles();
			if (dirs != null) {
				Arrays.sort(dirs, new Comparator() {
					public int compare(Object a, Object b) {
						return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
					}
				});
				for (int i = 0; i < dirs.length; i++) {
					if (dirs[i].isDirectory()) {
						node.add(folderNode(dirs[i]));
					}
				}
			}
			model.nodeStructureChanged(node);
		}
	}

	/** Reads a loaded folder again, recursively for its loaded subfolders. */
	private void reload(FileNode2 node) {
		if (node.getChildCount() == 1 && !(node.getChildAt(0) instanceof FileNode2)) {
			return;
		}
		boolean open = isExpanded(new TreePath(node.getPath()));
		node.removeAllChildren();
		node.add(new DefaultMutableTreeNode());
		if (open) {
			load(node);
			for (int i = 0; i < node.getChildCount(); i++) {
				reload((FileNode2) node.getChildAt(i));
			}
		}
	}
}
