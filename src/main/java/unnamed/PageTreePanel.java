package unnamed;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The page tree of the main window (AppContext.pageTree): above, the pages of the current
 * project in their folders (PageNode, KeyValueEntry folders); below, its files (FileNode).
 * Choosing a page shows it on the canvas. Pages, folders and files can be dragged onto the
 * canvas (TreePathTransferable), where CanvasDragDropHandler links them.
 */
public final class PageTreePanel extends JPanel implements TreeSelectionListener, DragGestureListener {

	private final JTree pageTree = new JTree((DefaultTreeModel) null);
	private final JTree fileTree = new JTree((DefaultTreeModel) null);
	/** The project has changes that are not saved yet. */
	private boolean locked;

	public PageTreePanel() {
		super(new BorderLayout());
		pageTree.setSelectionModel(new LockedTreeSelectionModel());
		pageTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		pageTree.setRootVisible(false);
		pageTree.setShowsRootHandles(true);
		pageTree.addTreeSelectionListener(this);
		fileTree.setRootVisible(false);
		fileTree.setShowsRootHandles(true);
		DragSource source = DragSource.getDefaultDragSource();
		source.createDefaultDragGestureRecognizer(pageTree, DnDConstants.ACTION_LINK, this);
		source.createDefaultDragGestureRecognizer(fileTree, DnDConstants.ACTION_LINK, this);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(pageTree), new JScrollPane(fileTree));
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
	}

	/** Shows the pages of a project; null shows none. */
	public final void setPageModel(DefaultTreeModel model) {
		pageTree.setModel(model);
	}

	/** Shows the files of a project; null shows none. */
	public final void setFileModel(DefaultTreeModel model) {
		fileTree.setModel(model);
	}

	/** Shows the files of a project and whether it has unsaved changes. */
	public final void setFileModel(DefaultTreeModel model, boolean locked) {
		setFileModel(model);
		setLocked(locked);
	}

	/** Notes whether the project has unsaved changes. */
	public final void setLocked(boolean locked) {
		this.locked = locked;
		repaint();
	}

	public final boolean isLocked() {
		return locked;
	}

	/**
	 * The folder a new page goes into: the chosen folder, the folder of the chosen page, or the
	 * root of the pages.
	 */
	public final DefaultMutableTreeNode createPageNode() {
		TreePath path = pageTree.getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getUserObject() instanceof KeyValueEntry) {
				return node;
			}
			if (node.getParent() != null) {
				return (DefaultMutableTreeNode) node.getParent();
			}
		}
		return (DefaultMutableTreeNode) pageTree.getModel().getRoot();
	}

	/** True while selectNode chooses a node, which does not switch the page. */
	private boolean selecting;

	/** Chooses the node and scrolls it into view; the caller shows its page (switchPage). */
	public final void selectNode(TreeNode node) {
		if (!(pageTree.getModel() instanceof DefaultTreeModel) || node == null) {
			return;
		}
		TreePath path = new TreePath(((DefaultTreeModel) pageTree.getModel()).getPathToRoot(node));
		selecting = true;
		try {
			pageTree.setSelectionPath(path);
		} finally {
			selecting = false;
		}
		pageTree.scrollPathToVisible(path);
	}

	/** A page the user chooses is shown on the canvas. */
	public final void valueChanged(TreeSelectionEvent e) {
		if (selecting) return;
		TreePath path = e.getNewLeadSelectionPath();
		Project project = Controller.getProject();
		if (path != null && project != null && path.getLastPathComponent() instanceof PageNode) {
			SelectionEvent page = ((PageNode) path.getLastPathComponent()).page;
			if (page != project.currentPage) {
				project.switchPage(page, true);
			}
		}
	}

	public final void dragGestureRecognized(DragGestureEvent e) {
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getSelectionPath();
		if (path != null && path.getPathCount() > 1) {
			e.startDrag(DragSource.DefaultLinkDrop, new TreePathTransferable(path));
		}
	}
}
