package unnamed;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The template tree of the main window (AppContext.elementsView): the templates of the current
 * project in their folders (ItemTreeModel, TemplateNode). A template dragged onto a page is
 * placed there (CanvasDragDropHandler).
 */
public final class ElementsView extends JPanel implements DragGestureListener {

	private final JTree tree = new JTree((ItemTreeModel) null);

	public ElementsView() {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_LINK, this);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** Shows the templates of a project; null shows none. */
	public final void setElements(ItemTreeModel elements) {
		// an empty root counts as a folder, so that it is open when the first template comes
		if (elements != null) elements.setAsksAllowsChildren(true);
		tree.setModel(elements);
	}

	public final void dragGestureRecognized(DragGestureEvent e) {
		TreePath path = tree.getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof TemplateNode) {
			e.startDrag(DragSource.DefaultLinkDrop, new TreePathTransferable(path));
		}
	}
}
