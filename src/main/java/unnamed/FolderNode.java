package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>A node in a file browsing tree. Represents a hierarchical directory.</p>
 *
 */
public final class FolderNode extends DefaultMutableTreeNode {

    /**
     * <p>The file to which this node corresponds.</p>
     */
    public File file;

    /**
     * <p>The name of this file as displayed in the native file dialog.</p>
     */
    public String displayName;

    /**
     * <p>The icon associated with this file.</p>
     */
    public Icon icon;

    /**
     * <p>Main constructor, obtains the file's system icon and display name by
     * querying the sytem for them.</p>
     *
     * @param file the file to which this node corresponds.
     */
    public FolderNode(File file) {
        // The user object is empty; FolderNodeRenderer draws displayName and icon instead.
        super("");
        this.file = file;
        // Name and icon are fetched once, at construction, and are not refreshed later.
        this.displayName = App.fileSystemView.getSystemDisplayName(this.file);
        this.icon = App.fileSystemView.getSystemIcon(this.file);
    }
}
