package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A template in the template tree (ItemTreeModel); the template keeps this node in treeNode.
 */
public final class TemplateNode extends DefaultMutableTreeNode
{
  public Template template;

  public TemplateNode(Template template)
  {
    super(template, false);
    this.template = template;
    if (template != null)
    {
      template.treeNode = this;
    }
  }
}
