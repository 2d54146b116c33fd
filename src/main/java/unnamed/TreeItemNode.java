/*
 * Tree node that keeps a FileEntry in its public data field; the inherited user object stays null.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeItemNode extends DefaultMutableTreeNode
{
  public FileEntry data;
  
  public TreeItemNode(FileEntry fileEntry)
  {
    this.data = fileEntry;
  }
}
