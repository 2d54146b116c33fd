/*
 * Undoable edit that holds a growable list of records, a parallel include flag for each record,
 * and the component store they belong to. add appends a record and can notify the undo manager's
 * edit listeners. notifyEdit swaps in a newer record with the same label and attribute index.
 * persist and saveChanges pass the flagged subset to the Controller to copy or delete. die drops
 * all references once the edit is discarded.
 */
package unnamed;

import javax.swing.undo.CannotUndoException;

/**
 * Base class for undoable edits over a list of records, each with a flag
 * telling whether it belongs to the flagged set.
 */
public abstract class ObjectListEdit extends AbstractEdit implements IntConstants
{
  /**
   * items and includeFlags are parallel arrays; only the first size slots are in use.
   */
  public Record[] items;
  private boolean[] includeFlags;
  public int size;
  public BaseComponent store;


  public ObjectListEdit(BaseComponent store)
  {
    this.store = store;
    items = new Record[2];
    includeFlags = new boolean[2];
    size = 0;
  }


  public final void add(Record item, boolean includeFlag, boolean propagate)
  {
    ensureCapacity(size + 1);
    items[size] = item;
    // Record and flag share one index, and size advances only after both are written.
    includeFlags[size++] = includeFlag;
    
    if (propagate)
    {
      Controller.getInstance().undoManager.notifyEditListeners(item, this);
    }
  }
 

  public final void clear()
  {
    for (int i = 0; i < size; i++)
    {
      // Nulls references so removed records can be collected; stale flags beyond size are
      // overwritten by the next add.
      items[i] = null;
    }
    
    size = 0;
  }


  public final void saveChanges()
  {
    RecordList rl = getFlaggedItems();
      
    for (int i = rl.size - 1; i >= 0; i--)
    {
      // Takes each flagged element off its page again, the lowest first, so the others keep
      // their index.
      Controller.instance.deleteComponent(rl.get(i).component, true, true);
    }
    
    System.gc();
  }


  public final void persist()
  {
    Controller.getInstance().copyObjects(copyItems(),
      getFlaggedItems(), store, false, this);
  }


  /** Replaces the item whose label and attribute index match the given one.
   */
  public final void notifyEdit(Record item, Object value1)
  {
    // Matching uses the label string and the attribute index together. The first match is
    // replaced; if nothing matches, nothing changes.
    int attributeID = item.getAttribute(ARRAY_VALUE).index;
    String id3 = item.getString(ARRAY_LABEL);
        
    for (int i = 0; i < size; i++)
    {
      if ((items[i].getString(ARRAY_LABEL).equals(id3)) &&
          (items[i].getAttribute(ARRAY_VALUE).index == attributeID))
      {
        if (AppDebug.DEBUG)
        {
          System.out.println
            (items[i].getAttribute(ARRAY_VALUE) + "_" +
             items[i].getString(ARRAY_LABEL) + " <-- " +
             item.getAttribute(ARRAY_VALUE) + "_" + id3);
        }
        
        items[i] = item;
        return;
      }
    }
  }


  private RecordList getFlaggedItems()
  {
    // Sized for all size records, though only flagged ones are added.
    RecordList result = new RecordList(size);
    
    for (int i = 0; i < size; i++)
    {
      if (includeFlags[i])
      {
        result.add(items[i]);
      }
    }
    
    result.finish();
    // in stacking order, so that persist puts each back at its index
    result.sortByIndex();
    return result;
  }


  private RecordList copyItems()
  {
    RecordList result = new RecordList(size);
    // Copies exactly size slots, so unused capacity past size is left out.
    Record[] list = new Record[size];
    System.arraycopy(items, 0, list, 0, size);
    result.setAll(list);
    
    return result;
  }


  private void ensureCapacity(int minCapacity)
  {
    int oldCapacity = this.items.length;
    
    if (minCapacity > oldCapacity)
    {
      Record[] oldItems = this.items;
      boolean[] oldFlags = this.includeFlags;
      // From capacity 2 the arrays grow to 4, then 7, then 11; minCapacity is used only when it is
      // larger.
      int newCapacity = oldCapacity * 3 / 2 + 1;
      if (newCapacity < minCapacity)
      {
        newCapacity = minCapacity;
      }
      
      this.items = new Record[newCapacity];
      this.includeFlags = new boolean[newCapacity];
      
      System.arraycopy(oldItems, 0, this.items, 0, this.size);
      System.arraycopy(oldFlags, 0, this.includeFlags, 0, this.size);
    }
  }


  public void undo() throws CannotUndoException
  {
    super.undo();
    // Calls the controller's refresh after the base class has undone the edit.
    Controller.instance.refresh(true, true, true);
  }


  public void die()
  {
    super.die();

    if (items != null)
    {
      for (int i = 0; i < items.length; i++)
      {
        items[i] = null;
      }
      
      items = null;
    }

    includeFlags = null;
  }
}
