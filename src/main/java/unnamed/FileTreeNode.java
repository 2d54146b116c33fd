package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class FileTreeNode extends DefaultMutableTreeNode {

    public Record data;
    public DefaultTreeModel model;

    public FileTreeNode(Record wrappedObj, DefaultTreeModel model) {
        super(wrappedObj);
        data = wrappedObj;
        this.model = model;
        // Links the record's component back to this node, only when a component exists.
        if (data.component != null) {
            data.component.node = this;
        }
    }

    /**
     * Clears only these fields; the user object set by super still refers to the record.
     */
    public final void delete() {
        data = null;
        model = null;
    }
}
