package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A page in the page tree; the page keeps this node in treeNode.
 */
public final class PageNode extends DefaultMutableTreeNode
{
  public SelectionEvent page;

  public PageNode(SelectionEvent page)
  {
    super(page, false);
    this.page = page;
    page.treeNode = this;
  }
}
