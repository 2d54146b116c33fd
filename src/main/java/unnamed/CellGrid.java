package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds up to 15 element slots indexed by a byte id, plus a mask from the source's type saying
 * which ids are enabled. Several methods index 0 to 14 directly, so the mask must have at least 15
 * entries.
 */
public final class CellGrid
{
    public Record source;
    private ElementNode[] slots;
    private boolean[] enabled;
    
    /**
     * When allSlots is true, a node is created for every enabled id; otherwise all slots start
     * empty and are filled later, as copyFor does.
     */
    public CellGrid(Record source, boolean allSlots)
    {
        this.source = source;        
        this.enabled = ElementFactory.enabledSlots(source.getType());
        this.slots = new ElementNode[15];
        
        if (allSlots)
        {
            for (byte id = 0; id < 15; id++)
            {
                if (enabled[id]) this.slots[id] = new ElementNode(this, id);
            }
        }
    }
    
    /**
     * Starts with every id disabled and no nodes, until refresh() takes the mask from the source's
     * type.
     */
    public CellGrid(Record source2)
    {
        this.source = source2;
        this.enabled = new boolean[15];
        this.slots = new ElementNode[15];
    }

    /**
     * Re-reads the mask for the source's current type. Existing nodes keep their index, and nodes
     * for ids that are no longer enabled are kept. Only enabled ids with no node get a new one.
     */
    public final void refresh()
    {
        enabled = ElementFactory.enabledSlots(source.getType());
        
        // When the mask length changes, the slot array is reallocated so that enabled[i] and
        // slots[i] keep referring to the same id.
        if (enabled.length != slots.length)
        {
            ElementNode[] oldSlots = slots;
            slots = new ElementNode[enabled.length];
            System.arraycopy(oldSlots, 0, slots, 0, oldSlots.length);
        }
        
        for (byte i = 0; i < enabled.length; i++)
        {
            if (enabled[i] && slots[i] == null)
            slots[i] = new ElementNode(this, i);
        }
    }
    
    /**
     * The new grid takes its mask from source2's type. It receives copies only of slots that are
     * enabled and present here, and each copy is bound to the new grid and source2.
     */
    public final CellGrid copyFor(Record source2)
    {
        CellGrid grid = new CellGrid(source2, false);
        
        for (int i = 0; i < 15; i++)
        {
            if (enabled[i] && slots[i] != null)
            grid.slots[i] = slots[i].copy(grid, source2);
        }
        
        return grid;
    }
    
    /**
     * Requires a node in every enabled slot; an enabled id with no node throws
     * NullPointerException.
     */
    public final void offsetAll(int offset, int insertIndex)
    {
        for (byte i = 0; i < 15; i++)
        {
            if (enabled[i]) slots[i].insertAt(offset, insertIndex);
        }
    }
    
    public final boolean isSlotEnabled(byte type)
    {
        return enabled[type];
    }
    
    public final ElementNode getSlot(byte type)
    {
        return slots[type];
    }
    
    /**
     * The node's kind is overwritten with the slot index, so lookups by kind and by index agree.
     */
    public final void setSlot(byte type, ElementNode collection)
    {
        collection.kind = type;
        slots[type] = collection;
    }
    
    /**
     * Sets the data id of every set column reference in the enabled slots to the specified value.
     */
    public final void setRowHeight(short height)
    {
        // loop through slots
        for (int i = 0; i < 15; i++)
        {
            // if slot is enabled and exists
            if (enabled[i] && slots[i] != null)
            {
                // loop through entries
                for (int j = 0; j < slots[i].size(); j++)
                {
                    // get column reference and set value
                    ImageKey column;
                    if ((column = slots[i].get(j).ref) != null && !column.isUnset())
                    {
                        column.dataId = height;
                    }
                }
            }
        }
    }
    
    /**
     * Sets the sub id of every set column reference in the enabled slots to the specified value.
     */
    public final void setColumnWidth(short width)
    {
        // loop through slots
        for (int i = 0; i < 15; i++)
        {
            // if slot is enabled and exists
            if (enabled[i] && slots[i] != null)
            {
                // loop through entries
                for (int j = 0; j < slots[i].size(); j++)
                {
                    // get column reference and set value
                    ImageKey column;
                    if ((column = slots[i].get(j).ref) != null && !column.isUnset())
                    {
                        column.subId = width;
                    }
                }
            }
        }
    }
    
    public final Hashtable collectLists(boolean breakAtNext)
    {
        return collectListsFiltered(false, null, null, breakAtNext);
    }
    
    /**
     * Unlike the setters above, this walks every existing node whether or not its id is enabled.
     * Lists are keyed by the node's kind, not its index. Slots that yield nothing get no key, so
     * an empty table means nothing was collected.
     */
    public final Hashtable collectListsFiltered(boolean required, Project project, Codec codec, boolean breakAtNext)
    {
        // initialise hashtable to store one list per slot
        Hashtable lists = new Hashtable();
        
        // loop through slots
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] != null)
            {
                // generate list for this slot
                ArrayList list = new ArrayList();
                slots[i].collect(list, required, project, codec, breakAtNext);
                
                // if there are any entries, add it to hashtable, with slot kind as key
                if (list.size() > 0) lists.put(new Byte(slots[i].kind), list);
            }
        }
        
        return lists;
    }
    
    /**
     * Hashtable key order is unspecified, so slots may appear in any order; the order within each
     * sublist is kept. An empty table gives an empty list.
     */
    public static ArrayList flatten(Hashtable lists)
    {
        // iterator through hashtable
        Enumeration e = lists.keys();
        
        // initialise list to hold flattened lists
        ArrayList list = new ArrayList();
        
        // loop through entries
        while (e.hasMoreElements())
        {
            // get list and add each entry to the main list
            ArrayList sublist = (ArrayList) lists.get(e.nextElement());
            list.addAll(sublist);
        }
        
        return list;
    }
    
    /**
     * Counts items across every existing slot of a supported kind, enabled or not. Only a total of
     * exactly one gives true; zero or several give false.
     */
    public final boolean hasSingleItem()
    {
        // count enabled items
        int count = 0;
        
        // loop through element slots
        for (int i = 0; i < slots.length; i++)
        {
            // if element is of relevant type
            if (slots[i] != null && ValueTypes.isSupported(slots[i].kind))
            {
                // add number of enabled items
                count += slots[i].countEnabled();
            }
        }
        
        // return true if count = 1, otherwise false
        return (count == 1) ? true : false;
    }
    
    /**
     * Scans slots in index order, so the lowest slot with a supported kind and an enabled item
     * wins; null if there is none.
     */
    public final Link firstItem()
    {
        // loop through element slots
        Link link;
        
        for (int i = 0; i < slots.length; i++)
        {
            // if element is of relevant type
            if (slots[i] != null && ValueTypes.isSupported(slots[i].kind))
            {
                // get link and return if not null
                if ((link = slots[i].findEnabled()) != null) return link;
            }
        }
        
        // if none, return null
        return null;
    }
    
    /**
     * Returns the first slot, in index order, whose indexOf finds the link; null if no slot holds
     * it.
     */
    public final ElementNode findSlot(Link toFind)
    {
        // loop through element slots
        int index;
        
        for (byte j = 0; j < slots.length; j++)
        {
            // if the slot exists and contains the link, return the slot
            if (slots[j] != null)
            if ((index = slots[j].indexOf(toFind)) >= 0) return slots[j];
        }
        
        // if none, return null
        return null;
    }
    
    /**
     * Gathers from every existing slot regardless of the enabled mask.
     */
    public final ArrayList collectAll()
    {
        // initialise new list
        ArrayList list = new ArrayList();
        
        // loop through slots, letting each add its entries
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] != null) slots[i].collectKind7(list);
        }

        return list;
    }
    
    /**
     * Returns false if the last type 5 entry of the first slot whose reference is unset or matches
     * the specified column has a non-zero mode; returns true in all other cases.
     */
    public final boolean checkFirstSlot(ImageKey syncPointRef)
    {
        // initialise boolean
        boolean match = true;

        // if there are entries in the slot
        if (enabled[0] && slots[0] != null)
        {
            TimelineEntry modifier;
            
            // loop through entries
            for (int i = 0; i < slots[0].size(); i++)
            {
                // check if the reference matches
                modifier = slots[0].get(i);
                
                // The loop does not stop at a match, so each later matching entry overwrites the
                // result and the last one decides. Entries with a null ref are skipped.
                if
                (
                    modifier.type == 5
                    && modifier.ref != null
                    && (modifier.ref.isUnset() || modifier.ref.matches(syncPointRef))
                )
                {
                    // match only when mode is 0
                    match = modifier.mode == 0 ? true : false;
                }
            }
            
            // return result
            return match;
        }
        else return match;
    }
    
    /**
     * Returns true if an enabled slot holds a ready type 7 entry whose end reference matches the specified column.
     * @param syncPointRef the reference to determine match
     */
    public final boolean containsTarget(ImageKey syncPointRef)
    {
        // loop through slots
        for (int i = 0; i < slots.length; i++)
        {
            // if slot is enabled and exists
            if (enabled[i] && slots[i] != null)
            {
                // loop through entries
                for (int j = 0; j < slots[i].size(); j++)
                {
                    // return true if a matching entry is found
                    TimelineEntry effect;
                    // endRef is dereferenced for every type 7 entry, so such entries must carry
                    // one. ready is tested only after the reference matches.
                    if ((effect = slots[i].get(j)).type == 7 && effect.endRef.matches(syncPointRef) && effect.ready) return true;
                }
            }
        }
        
        // if not return false
        return false;
    }
    
    /**
     * Returns true if an enabled slot holds a type 8 entry whose kind is 0.
     */
    public final boolean hasTerminator()
    {
        // loop through slots
        for (int i = 0; i < slots.length; i++)
        {
            // if slot is enabled and exists
            if (enabled[i] && slots[i] != null)
            {
                // loop through entries
                for (int j = 0; j < slots[i].size(); j++)
                {
                    // return true if such an entry is found
                    TimelineEntry modifier;
                    if ((modifier = slots[i].get(j)).type == 8 && modifier.kind == 0) return true;
                }
            }
        }
        
        // if not return false
        return false;
    }
    
    /**
     * Returns true if an enabled slot holds a type 8 entry.
     */
    public final boolean hasKind8()
    {
        // loop through slots
        for (int i = 0; i < slots.length; i++)
        {
            // if slot is enabled and exists
            if (enabled[i] && slots[i] != null)
            {
                // loop through entries
                for (int j = 0; j < slots[i].size(); j++)
                {
                    // return true if such an entry is found
                    TimelineEntry modifier;
                    if ((modifier = slots[i].get(j)).type == 8) return true;
                }
            }
        }
        
        // if not return false
        return false;
    }
}
