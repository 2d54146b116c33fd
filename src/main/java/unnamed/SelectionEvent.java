package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;

/**
 * A page of the project. Its component (the kind-0 record's PopupCanvas) holds the components of
 * all its elements; the records of the page are those of that component tree. Element addresses
 * carry the page id as dataId and -1 as subId.
 */
public final class SelectionEvent implements Codec, NumberConstants
{
  public BaseComponent pageComponent;
  public PageNode treeNode;
  /** Set by ProjectLoader for pages that are to be loaded again. */
  public boolean pending = false;
  /** True once an element of the page has been changed since the last save. */
  public boolean dirty = false;
  /** True once the page has been written by the site export. */
  public boolean exported = false;

  public SelectionEvent(BaseComponent pageComponent)
  {
    this.pageComponent = pageComponent;
  }

  /** The page address: the page record's value1. */
  public final ImageKey getKey()
  {
    return pageComponent.record.getKey(value1);
  }

  public final String toString()
  {
    return pageComponent.record.getString(value3);
  }

  /**
   * The page record and the records of all its elements, parents before children and each
   * parent's children from the bottom one to the top one, as the export and the player stack them.
   */
  public final RecordList getRecords()
  {
    RecordList l = new RecordList(32);
    collect(pageComponent, l);
    return l;
  }

  /** The records of the page's elements, without the page record. */
  public final RecordList getRecordsFlat()
  {
    RecordList l = getRecords();
    l.remove(pageComponent.record);
    return l;
  }

  private static void collect(Component c, RecordList l)
  {
    if (c instanceof BaseComponent && ((BaseComponent) c).record != null)
    {
      l.add(((BaseComponent) c).record);
    }
    if (c instanceof java.awt.Container)
    {
      Component[] children = ((java.awt.Container) c).getComponents();
      for (int i = children.length - 1; i >= 0; i--)
      {
        collect(children[i], l);
      }
    }
  }

  public final Record findRecord(ImageKey key)
  {
    return getRecords().find(key);
  }

  /** The record that owns rec on its page. */
  public static Record pageOf(Record rec)
  {
    return rec.getOwner();
  }

  /**
   * Builds the component of a record read from the page file and puts it into its owner's
   * component. Returns false when the owner is not on the page.
   */
  public final boolean addShape(Record r)
  {
    Record owner = findRecord(r.getKey(value2));
    if (owner == null || owner.component == null)
    {
      return false;
    }
    BaseComponent c = App.elementFactory.createComponent(r, null);
    copyLayout(c, owner.component);
    owner.component.insertChild(new SizerHandler(c), c, -1);
    return true;
  }

  /**
   * Selects the outermost elements that lie wholly inside r (page coordinates); with add, they
   * are added to the selection, otherwise they replace it.
   */
  public final void selectRegion(Rectangle r, boolean add)
  {
    RecordList l = getRecordsFlat();
    boolean first = !add;
    BaseComponent c;
    for (int i = 0; i < l.size; i++)
    {
      if ((c = l.get(i).component) != null && c.isVisible() && !isInsideSelected(c, r)
          && r.contains(javax.swing.SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), pageComponent)))
      {
        if (first)
        {
          Controller.selection.replace(c, true, true);
          first = false;
        }
        else
        {
          Controller.selection.select(c, true, true);
        }
      }
    }
  }

  /** Whether an ancestor of c below the page also lies inside r, and so is selected instead. */
  private boolean isInsideSelected(BaseComponent c, Rectangle r)
  {
    for (Component p = c.getParent(); p != null && p != pageComponent; p = p.getParent())
    {
      if (p instanceof BaseComponent
          && r.contains(javax.swing.SwingUtilities.convertRectangle(p.getParent(), p.getBounds(), pageComponent)))
      {
        return true;
      }
    }
    return false;
  }

  /** Called once the page has been read; the page starts unchanged. */
  public final void initialize()
  {
    prepare();
    dirty = false;
  }

  /**
   * Numbers the children of each element 0, 1, 2, ... in the order of their index (value6), so
   * that indexes stay dense after elements were added or removed.
   */
  public final void prepare()
  {
    RecordList all = getRecords();
    RecordList children;
    for (int i = 0; i < all.size; i++)
    {
      children = all.getChildren(all.get(i).getKey(value1));
      children.sortByIndex();
      for (int j = 0; j < children.size; j++)
      {
        children.get(j).setValue(value6, j);
      }
    }
  }

  /** Has every element of the page, the page itself included, rebuild and repaint. */
  public final void notifyChanged()
  {
    RecordList all = getRecords();
    for (int i = 0; i < all.size; i++)
    {
      all.get(i).notifyChanged();
    }
  }

  /** Adds a finished edit to the project's history and marks the page changed. */
  public final void add(UndoableEdit edit)
  {
    Controller.getProject().undoManager.addEdit(edit);
    dirty = true;
  }

  public final boolean hasChanges()
  {
    return dirty;
  }

  /** Whether an element of the page shows the template with the given id. */
  public final boolean hasTemplate(short templateId)
  {
    return findTemplate(templateId) != null;
  }

  /** The bounds of the element that shows the template, or bounds when there is none. */
  public final Rectangle templateBounds(short templateId, Rectangle bounds)
  {
    Record r = findTemplate(templateId);
    return r == null ? bounds : r.getBounds();
  }

  private Record findTemplate(short templateId)
  {
    RecordList l = getRecords();
    ImageKey k;
    for (int i = 0; i < l.size; i++)
    {
      if (((k = l.get(i).getKey(value1)).type == 16 || k.type == 20) && k.subId == templateId)
      {
        return l.get(i);
      }
    }
    return null;
  }

  /** The name of the page's file in the export: its key and ".html". */
  public final String getFileName()
  {
    return getKey().toString() + ".html";
  }

  /** The page's folder depth in the page tree. */
  private int depth()
  {
    int depth = 0;
    if (treeNode != null)
    {
      for (TreeNode n = treeNode.getParent(); n != null && n.getParent() != null; n = n.getParent())
      {
        depth++;
      }
    }
    return depth;
  }

  /**
   * The path from the page's folder to a folder of the site root, with a trailing "/"; null gives
   * the path to the root itself.
   */
  public final String formatText(String folder)
  {
    StringBuffer b = new StringBuffer();
    for (int i = depth(); i > 0; i--)
    {
      b.append("../");
    }
    if (folder != null)
    {
      b.append(folder).append("/");
    }
    return b.toString();
  }

  /** Switches the help borders of the elements on or off (AppContext.debugMode) and repaints the page. */
  public final void toggleHelp()
  {
    AppContext.debugMode = !AppContext.debugMode;
    if (pageComponent != null)
    {
      pageComponent.repaint();
    }
  }

  /**
   * Releases the page's elements and drops the undo steps that refer to them. The page component
   * itself, with its sizer, stays for the page's next showing.
   */
  public final void close()
  {
    if (pageComponent != null)
    {
      SizerHandler sizer = pageComponent.sizer;
      release(pageComponent);
      pageComponent.sizer = sizer;
    }
    Controller.getProject().undoManager.discardAllEdits();
    Controller.getProject().undoManager.refresh();
  }

  private static void release(Component c)
  {
    if (c instanceof java.awt.Container)
    {
      Component[] children = ((java.awt.Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
      {
        release(children[i]);
      }
      ((java.awt.Container) c).removeAll();
    }
    if (c instanceof BaseComponent)
    {
      ((BaseComponent) c).release(false);
    }
  }

  // -- Codec ---------------------------------------------------------------

  /**
   * Places the new component at its record's bounds inside the parent and hangs its tree node
   * under the parent's node; a parent without a node becomes the root of a new element tree.
   */
  public final void copyLayout(BaseComponent component, BaseComponent parent)
  {
    component.setBounds(component.record.getBounds());
    if (parent.node == null)
    {
      javax.swing.tree.DefaultTreeModel model = new javax.swing.tree.DefaultTreeModel(null);
      model.setRoot(parent.node = new FileTreeNode(parent.record, model));
    }
    parent.node.model.insertNodeInto(new FileTreeNode(component.record, parent.node.model), parent.node, parent.node.getChildCount());
  }

  /**
   * A new address on this page: the next free index for the kind, -1 as subId but for a template's
   * place (kind 16), which keeps the template id, as a page file is read back.
   */
  public final ImageKey createSpec(byte type, short subId)
  {
    RecordList l = getRecords();
    int index = 0;
    ImageKey k;
    for (int i = 0; i < l.size; i++)
    {
      if ((k = l.get(i).getKey(value1)).index >= index)
      {
        index = k.index + 1;
      }
    }
    return new ImageKey(type, index, getKey().dataId, type == 16 ? subId : -1);
  }

  /** A new record of the kind, owned by ownerKey, with a name not yet used on the page. */
  public final Record createBounds(byte type, ImageKey ownerKey, Rectangle bounds)
  {
    dirty = true;
    return ElementFactory.create(type, createSpec(type, (short) -1), ownerKey.copy(),
                                 describeType(type), bounds);
  }

  /** name, or name with the lowest number appended that makes it unused on the page. */
  public final String encodeName(String name)
  {
    RecordList l = getRecords();
    String n = name;
    for (int i = 2; l.size > 0 && isUsed(l, n, null); i++)
    {
      n = name + i;
    }
    return n;
  }

  private static boolean isUsed(RecordList l, String name, Record except)
  {
    for (int i = 0; i < l.size; i++)
    {
      if (l.get(i) != except && l.get(i).getString(value3).equals(name))
      {
        return true;
      }
    }
    return false;
  }

  public final StringBuffer appendText(String text)
  {
    return new StringBuffer(formatText(null)).append(text);
  }

  public final RecordList createRecord()
  {
    return getRecords();
  }

  /** True when another record of the page already has the name. */
  public final boolean writeRecord(String name, Record record)
  {
    return isUsed(getRecords(), name, record);
  }

  /** The records the record owns. */
  public final RecordList readRecord(Record record)
  {
    return getRecords().getChildren(record.getKey(value1));
  }

  /** The name of the page's script file. */
  public final String formatValue(Project project, boolean keywordEscapes)
  {
    return getKey().toString() + ".js";
  }

  /** A free name for an element of the kind, from the toolbox names. */
  public final String describeType(byte type)
  {
    return encodeName(IconSet.names != null && type >= 0 && type < IconSet.names.length
                      && IconSet.names[type] != null ? IconSet.names[type] : "");
  }

  /** The records with the same owner as element, element included. */
  public final RecordList siblingsOf(Record element)
  {
    return getRecords().getChildren(element.getKey(value2));
  }

  /**
   * The page's file, from the site root through the folders of the page tree when fromRoot is
   * set; php gives the name of the PHP page.
   */
  public final String getPath(Project project, boolean fromRoot, boolean php)
  {
    String name = isRootPage() ? "index.html" : getFileName();
    StringBuffer b = new StringBuffer(php ? name.substring(0, name.length() - 5) + ".php" : name);
    if (fromRoot && treeNode != null)
    {
      for (TreeNode n = treeNode.getParent(); n != null && n.getParent() != null; n = n.getParent())
      {
        b.insert(0, n.toString() + "/");
      }
    }
    return b.toString();
  }

  /** The page's file in the export folder dir, in the folders of the page tree, which it makes. */
  public final File fileFor(Project project, File dir, boolean php)
  {
    File f = new File(dir, getPath(project, true, php));
    f.getParentFile().mkdirs();
    return f;
  }

  /** The page's style sheet in the scripts folder. */
  public final String formatStyle(Project project, boolean keywordEscapes)
  {
    return getKey().toString() + ".css";
  }

  /**
   * Whether the page is the first one at the top of the page tree. The export writes it as the
   * site's index file.
   */
  public final boolean isRootPage()
  {
    TreeNode parent = treeNode == null ? null : treeNode.getParent();
    return parent != null && parent.getParent() == null && parent.getIndex(treeNode) == 0;
  }
  /**
   * The folder entry of the page tree that holds the page, whose keys and values are the user
   * names and passwords protecting it; null for a page outside a folder.
   */
  public final KeyValueEntry getProtection()
  {
    Object o = treeNode == null || treeNode.getParent() == null ? null : ((javax.swing.tree.DefaultMutableTreeNode) treeNode.getParent()).getUserObject();
    return o instanceof KeyValueEntry ? (KeyValueEntry) o : null;
  }

  /** The folder of the page's file in the export folder dir. */
  public final File getDirectory(File dir)
  {
    return new File(dir, getPath(null, true, false)).getParentFile();
  }
}
