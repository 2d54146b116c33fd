/*
 * Sets the icon of each tree cell after the default renderer has applied text and selection
 * colours. Nodes holding NamedProperties get the style icon, and every other node gets an open or
 * closed folder icon.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders folder nodes with open or closed folder icons and NamedProperties entries
 * with a style icon.
 */
public final class FolderTreeCellRenderer extends DefaultTreeCellRenderer
{
	private Icon openIcon = ResourceLoader.loadIcon("openfolder.gif");
	private Icon closedIcon = ResourceLoader.loadIcon("closedfolder.gif");
	private Icon leafIcon = ResourceLoader.loadIcon("style.gif");
	
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
	{
		// The super call fills in text, colours and focus for this reused label, so only the icon
		// and the root text are changed below.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);

		// Every node is cast to DefaultMutableTreeNode, so any other node type in the model throws
		// ClassCastException.
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;		
		
		if (dmtn.getUserObject() instanceof NamedProperties)
		{
			this.setIcon(this.leafIcon);
		}
		else
		{
			this.setIcon(expanded ? this.openIcon : this.closedIcon);

			if (dmtn.isRoot())
			{
				// The root's text is replaced by a fixed Permissions.names entry.
				this.setText(Permissions.names[9]);
			}
		}
		
		return this;
	}
}
