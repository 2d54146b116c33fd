package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <p>A tree cell renderer for folder nodes.</p>
 *
 */
public final class FolderNodeRenderer
        extends DefaultTreeCellRenderer {

    /**
     * <p>Main constructor. Does absolutely nothing.</p>
     */
    FolderNodeRenderer() {
    }

    /**
     * <p>Returns the node rendered as a component.</p>
     *
     * @param tree     the tree.
     * @param value    the unknown value, should be a folder node.
     * @param selected is the node selected?
     * @param expanded is the node expanded?
     * @param leaf     is the node a leaf?
     * @param row      the row of the node.
     * @param hasFocus does the node have the focus?
     * @return the tree cell in node form.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row,
            boolean hasFocus) {
        // The super call applies the selection colours, font and default text; for folder nodes
        // only the icon and text are then replaced.
        super.getTreeCellRendererComponent(tree, value, selected,
                expanded, leaf, row, hasFocus);

        // Other nodes, such as the "DUMMY" placeholders, keep the default text and icon.
        if (value instanceof FolderNode) {
            FolderNode node = (FolderNode) value;
            this.setIcon(node.icon);
            this.setText(node.displayName);
        }

        return this;
    }
}
