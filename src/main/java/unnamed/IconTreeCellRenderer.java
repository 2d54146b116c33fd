/*
 * Renders help-tree rows. For a HelpNode, it shows the node's title and swaps the default icon for
 * an open or closed folder, by expansion, or for the help icon on non-folders; other values keep
 * the default look.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class IconTreeCellRenderer extends DefaultTreeCellRenderer {

	private Icon helpIcon;
	private Icon openIcon;
	private Icon closedIcon;

	public IconTreeCellRenderer() {
		helpIcon = ResourceLoader.loadIcon("help.gif");
		openIcon = ResourceLoader.loadIcon("openfolder.gif");
		closedIcon = ResourceLoader.loadIcon("closedfolder.gif");
	}

	public final Component getTreeCellRendererComponent(final JTree tree, final Object object, final boolean selected, final boolean expanded, final boolean leaf, final int index, final boolean hasFocus) {
		// Runs first so selection colours and focus state are set before icon and text are
		// replaced.
		super.getTreeCellRendererComponent(tree, object, selected, expanded, leaf, index, hasFocus);
		if (object instanceof HelpNode) {
			HelpNode node = (HelpNode)object;
			setIcon(node.folder ? (expanded ? openIcon : closedIcon) : helpIcon);
			setText(node.title);
		}
		return this;
	}

}
