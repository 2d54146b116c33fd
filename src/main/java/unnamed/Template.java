package unnamed;

import java.awt.Rectangle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A template: a group of elements that several pages show through a kind-16 element. Its records
 * carry the template id as address subId.
 */
public final class Template implements Codec, NumberConstants
{
  public short id;
  public String name;
  /** The name the template was imported under; template trees match on it. */
  public String key;
  /** Where the template first came from, for matching on import. */
  public String origin;
  public Rectangle bounds;
  /** When set, every page shows the template at bounds. */
  public boolean fixedBounds = false;
  public DefaultMutableTreeNode treeNode;

  private RecordList records = new RecordList(16);
  /** The tree of the template's elements, one FileTreeNode each; bind fills it. */
  private final DefaultTreeModel elementTree = new DefaultTreeModel(new DefaultMutableTreeNode());
  private boolean dirty = false;

  /** name is the template's name or, as the project reader hands it, "name|key". */
  public Template(String name, short id, Rectangle bounds)
  {
    int bar = name.indexOf('|');
    this.name = bar < 0 ? name : name.substring(0, bar);
    this.key = bar < 0 ? name : name.substring(bar + 1);
    this.origin = name;
    this.id = id;
    this.bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
  }

  public final String toString()
  {
    return name;
  }

  public final void addRecord(Record r)
  {
    records.add(r);
    dirty = true;
  }

  /**
   * The records as the pages stack them, for the export and the preview, which put each over the
   * ones before: the records of one owner from the bottom one (highest index) up, each followed by
   * the records inside it; a button's states and a slide show's frames in the template's order.
   */
  public final RecordList getRecords()
  {
    RecordList l = new RecordList(records.size);
    stack(getLinkRecords(), l);
    return l;
  }

  private void stack(RecordList owned, RecordList l)
  {
    boolean slots = owned.size > 0 && (owned.get(0).getType() == 15 || owned.get(0).getType() == 14);
    if (!slots)
    {
      owned.sortByIndex();
    }
    for (int i = 0; i < owned.size; i++)
    {
      Record r = owned.get(slots ? i : owned.size - 1 - i);
      l.add(r);
      stack(records.getChildren(r.getKey(value1)), l);
    }
  }

  public final RecordList getRecordList()
  {
    return records;
  }

  public final boolean hasBounds()
  {
    return bounds.width > 0 && bounds.height > 0;
  }

  public final boolean hasFixedBounds()
  {
    return fixedBounds && hasBounds();
  }

  /** A template with fixed bounds stays where it is. */
  public final boolean isMovable()
  {
    return !hasFixedBounds();
  }

  /** Whether the current page shows the template. */
  public final boolean isShown()
  {
    Project p = Controller.getProject();
    return p != null && p.currentPage != null && p.currentPage.hasTemplate(id);
  }

  public final boolean isDirty()
  {
    return dirty;
  }

  /** Gives the template and its records a new id. */
  public final void setId(short id)
  {
    ImageKey k;
    for (int i = 0; i < records.size; i++)
    {
      if ((k = records.get(i).getKey(value1)) != null && k.subId == this.id)
      {
        k.subId = id;
      }
      if ((k = records.get(i).getKey(value2)) != null && k.subId == this.id)
      {
        k.subId = id;
      }
    }
    this.id = id;
    dirty = true;
  }

  public final Record findObject(ImageKey key)
  {
    return records.find(key);
  }

  /** The records with the same owner as element, element included. */
  public final RecordList siblingsOf(Record element)
  {
    return records.getChildren(element.getKey(value2));
  }

  /** The record that owns rec. */
  public static Record locate(Record rec)
  {
    return rec.getOwner();
  }

  public final void delete()
  {
    records.clear();
    treeNode = null;
  }

  /**
   * Makes the tree node of the template's element with the address key and hangs it under the
   * node of its owner, or under the root. Returns null when the template has no such element.
   */
  public final FileTreeNode bind(ImageKey key)
  {
    Record r = findObject(key);
    if (r == null)
    {
      return null;
    }
    FileTreeNode node = new FileTreeNode(r, elementTree);
    Record owner = findObject(r.getKey(value2));
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) elementTree.getRoot();
    if (owner != null && owner.component != null && owner.component.node != null)
    {
      parent = owner.component.node;
    }
    elementTree.insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  // -- Codec ---------------------------------------------------------------

  public final void copyLayout(BaseComponent component, BaseComponent parent)
  {
    component.setBounds(component.record.getBounds());
    // an element copied into the template (Project.copyObjects) joins its records, which every page shows
    if (records.find(component.record.getKey(value1)) == null)
    {
      addRecord(component.record);
      component.node = bind(component.record.getKey(value1));
    }
  }

  /** Takes the record of a deleted element, with the records inside it, out of the template. */
  public final void removeRecord(Record r)
  {
    RecordList gone = records.getChildren(r.getKey(value1), true, true);
    for (int i = 0; i < gone.size; i++)
    {
      records.remove(gone.get(i));
    }
    dirty = true;
  }

  /** A new address in this template: the next free index, the template id as subId. */
  public final ImageKey createSpec(byte type, short subId)
  {
    int index = 0;
    ImageKey k;
    for (int i = 0; i < records.size; i++)
    {
      if ((k = records.get(i).getKey(value1)).index >= index)
      {
        index = k.index + 1;
      }
    }
    return new ImageKey(type, index, (short) -1, id);
  }

  public final Record createBounds(byte type, ImageKey ownerKey, Rectangle bounds)
  {
    Record r = ElementFactory.create(type, createSpec(type, id), ownerKey.copy(),
                                     describeType(type), bounds);
    addRecord(r);
    return r;
  }

  public final String encodeName(String name)
  {
    String n = name;
    for (int i = 2; isUsed(n, null); i++)
    {
      n = name + i;
    }
    return n;
  }

  private boolean isUsed(String name, Record except)
  {
    for (int i = 0; i < records.size; i++)
    {
      if (records.get(i) != except && records.get(i).getString(value3).equals(name))
      {
        return true;
      }
    }
    return false;
  }

  /** The path from the template's script, at the site root, to a folder of the root, with a trailing "/". */
  public final String formatText(String folder)
  {
    return folder == null ? "" : folder + "/";
  }

  public final StringBuffer appendText(String text)
  {
    return new StringBuffer(text);
  }

  public final RecordList createRecord()
  {
    return records;
  }

  public final boolean writeRecord(String name, Record record)
  {
    return isUsed(name, record);
  }

  public final RecordList readRecord(Record record)
  {
    return records.getChildren(record.getKey(value1));
  }

  /** The name of the template's script file, as the pages that use it load it. */
  public final String formatValue(Project project, boolean keywordEscapes)
  {
    return "template" + id + ".js";
  }

  /** The name of the file the PHP export writes the template's markup to; php false gives the HTML name. */
  public final String fileName(boolean php)
  {
    return "template" + id + (php ? ".php" : ".html");
  }

  /** The name of the template's style sheet. */
  public final String scriptFileName()
  {
    return "template" + id + ".css";
  }

  /** The records whose owner is not in the template: the export writes each with its children. */
  public final RecordList getLinkRecords()
  {
    RecordList l = new RecordList(records.size);
    for (int i = 0; i < records.size; i++)
    {
      if (!records.contains(records.get(i).getKey(value2)))
      {
        l.add(records.get(i));
      }
    }
    return l;
  }

  public final String describeType(byte type)
  {
    return encodeName(IconSet.names != null && type >= 0 && type < IconSet.names.length
                      && IconSet.names[type] != null ? IconSet.names[type] : "");
  }
}
