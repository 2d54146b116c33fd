/*
 * Tree node that takes a snapshot of a file when it is built: display name, type description,
 * icon, hidden flag, file type and modification date. The values come from Actions.fileSystemView
 * and FileUtils, each queried once in the constructor. Nothing updates the fields afterwards, so
 * the node shows the file as it was at construction.
 */
package unnamed;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class FileNode2 extends DefaultMutableTreeNode {
    public File file;
    public String displayName;
    public String typeDescription;
    public String fileType;
    public Icon icon;
    public boolean hidden;
    public Date lastModified;

    public FileNode2(File file) {
        this.file = file;
        this.displayName = Actions.fileSystemView.getSystemDisplayName(this.file);
        this.typeDescription = Actions.fileSystemView.getSystemTypeDescription(this.file);
        this.icon = Actions.fileSystemView.getSystemIcon(this.file);
        this.hidden = Actions.fileSystemView.isHiddenFile(this.file);
        this.lastModified = FileUtils.getModifiedDate(this.file);
        this.fileType = Actions.fileSystemView.getFileType(this.file);
    }
}
