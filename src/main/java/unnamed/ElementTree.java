package unnamed;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The element tree of the dock (AppContext.elementTree, tab "Ebenen"): the element tree of the
 * shown page (the FileTreeNode model that copyLayout builds), each element under its name. It
 * follows the selection on the canvas.
 */
public final class ElementTree extends PageBase {

	private final JTree tree = new JTree((DefaultTreeModel) null);

	public ElementTree() {
		super((byte) 4);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** Shows the element tree of the current page and chooses the nodes of the selected components. */
	public final void follow(ComponentList selected) {
		Project project = Controller.getProject();
		BaseComponent page = project == null || project.currentPage == null ? null : project.currentPage.pageComponent;
		TreeModel model = page == null || page.node == null ? null : page.node.model;
		if (tree.getModel() != model) {
			tree.setModel(model);
		}
		TreePath[] paths = new TreePath[selected.size];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = model == null || selected.get(i).node == null ? null : new TreePath(selected.get(i).node.getPath());
		}
		tree.setSelectionPaths(paths);
		if (paths.length > 0 && paths[0] != null) {
			tree.scrollPathToVisible(paths[0]);
		}
	}

	public final void exit() {
	}
}
