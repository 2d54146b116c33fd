/*
 * Holds MouseHandler entries in a growable array and answers queries about the HostWindow each one
 * carries, matching on location and parent properties. sortAndGroup orders the entries by a
 * primary key, groups runs of equal keys and sorts each run by a secondary key in place. run
 * deletes windows whose location index is negative and clears slots as it goes.
 */
package unnamed;

import java.util.Vector;

public final class SortableList implements Stoppable, Runnable {
    /** Specify values */
    public MouseHandler[] entries = new MouseHandler[50];
    public int size = 0;

    /** Default constructor */
    public SortableList() {}

    /** Adds a window to the list */
    public final void add(MouseHandler owner) {

        // Grows by half plus one when full: 50 slots become 76, then 115.
        if ((size + 1) > entries.length) {
            MouseHandler[] old = entries;
            int newLength = entries.length * 3 / 2 + 1;
            if (newLength < (size + 1)) {
                newLength = size + 1;
            }
            entries = new MouseHandler[newLength];
            // Only the first size slots are copied, and the rest start empty.
            System.arraycopy(old, 0, entries, 0, size);
        }
        entries[size++] = owner;
    }

    /** Returns index of the given entry */
    public final int indexOf(MouseHandler window) {
        // Compares by identity, so an equal but distinct handler is not found.
        for (int i=0; i<size; i++)
            if (entries[i] == window)
                return i;
        return -1;
    }

    /** Enumerates all owners. */
    public final HostWindow[] getOwners() {
        Vector owners = new Vector();
        for (int i=0; i<size; i++) {
            // Vector.contains uses equals, so each distinct window appears once, in order of first
            // occurrence.
            if (!owners.contains(entries[i].window)) {
                owners.addElement(entries[i].window);
            }
        }

        HostWindow[] result = new HostWindow[owners.size()];

        for (int i=0; i<result.length; ++i) {
            result[i] = (HostWindow) owners.elementAt(i);
        }

        return result;
    }

    /** Extracts items with the specified owner. */
    public final Vector findBy(Location owner, boolean asc) {
        return findByRecursive(owner, asc, false);
    }

    /** Extracts items with the specified owner. */
    public final Vector findByRecursive(Location owner, boolean asc, boolean subs) {
        // With asc each match is inserted at the front, so the direct matches come out in reverse
        // entry order; otherwise they keep entry order.
        Vector items = new Vector();
        for (int i=0; i<size; i++) {
            if (entries[i].window.getProperty(parentKey).equals(owner)) {
                if (asc)
                    items.insertElementAt(entries[i].window, 0);
                else
                    items.addElement(entries[i].window);

                // With subs, windows whose parent equals this match's location are searched depth
                // first and appended at the end, even when asc reverses the direct matches.
                if (subs) {
                    Vector subItm = findByRecursive(entries[i].window.getProperty(locationKey), asc, true);
                    for (int k=0; k<subItm.size(); k++) items.addElement(subItm.elementAt(k));
                }
            }
        }
        return items;
    }

    /** Returns the first window with the specified location. */
    public final HostWindow findFirst(Location owner) {
        for (int i=0; i<size; i++) {
            // Returns the first match in entry order, or null when there is none.
            if (entries[i].window.getProperty(locationKey).equals(owner)) {
                return entries[i].window;
            }
        }

        return null;
    }

    /** Returns the dependent view of the specified record. */
    public final HostWindow findDependent(HostWindow z) {
        Location ldocn = z.getProperty(locationKey);
        // A location of type 0 has no dependent.
        if (ldocn.type == 0) return null;
        // A parent of type 18 is matched through its ownerIndex against windows whose location has
        // type 16 and the same index; any other parent is matched by location equality.
        if (z.getProperty(parentKey).type == 18) {
            Location locf = z.getProperty(parentKey);
            int findex = locf.ownerIndex;
            for (int i=0; i<size; i++) {
                Location dloc = entries[i].window.getProperty(locationKey);
                if (dloc.type == 16 && dloc.index == findex)
                    return entries[i].window;
            }
            return null;
        } else {
            Location ipar = z.getProperty(parentKey);
            for (int i=0; i<size; i++) {
                Location idoc = entries[i].window.getProperty(locationKey);
                if (idoc.equals(ipar))
                    return entries[i].window;
            }
            return null;
        }
    }

    /** Kills windows with a negative index value. */
    public final void run() {
        // An exception from one entry is swallowed so that the loop goes on to the remaining
        // entries.
        for (int i=0; i<size; i++) {
            try {
                if (entries[i].window.getProperty(locationKey).index < 0) {
                    entries[i].delete();
                }
                // The slot is cleared whether or not its window was deleted.
                entries[i] = null;
            } catch(Exception e) {

            }
        }
    }

    /** Sorts and groups records. */
    public final void sortAndGroup() {
        if (size == 0) return;

        // Sort by the primary key
        for (int i=0; i<size-1; i++) {
            // Bubble sort by sortKey: each pass moves the largest remaining key to position
            // size-1-i, and the strict < leaves equal keys in their existing order.
            for (int k=0; k<size-1-i; k++) {
                if (entries[k + 1].window.getInt(sortKey) <
                    entries[k].window.getInt(sortKey)) {
                    MouseHandler t = entries[k];
                    entries[k] = entries[k + 1];
                    entries[k + 1] = t;
                }
            }
        }

        // Create groups of records
        Vector groups = new Vector();
        SortableList group = new SortableList();
        // Starting 10 below the first key makes the first entry differ, so a group starts there;
        // that group is still empty, so nothing is pushed yet.
        int groupSnum = entries[0].window.getInt(sortKey) - 10;
        int groupNum = 0;

        for (int i=0; i<size; i++) {
            groupNum = entries[i].window.getInt(sortKey);
            if (groupSnum != groupNum) {
                groupSnum = groupNum;
                // A key change closes the current group, so runs of equal keys become one group;
                // keys 3,3,5 give groups [3,3] and [5].
                if (group.size > 0) {
                    groups.addElement(group);
                    group = new SortableList();
                }
            }
            group.add(entries[i]);
        }

        // Add last group
        if (group.size > 0) {
            groups.addElement(group);
        }

        // Sort each group by the secondary key
        for (int i=0; i<groups.size(); i++) {
            group = (SortableList) groups.elementAt(i);
            // Group bounds are found by identity in this list, which after the sort holds each
            // group as a contiguous range.
            sortRange(this.indexOf(group.entries[0]), this.indexOf(group.entries[group.size - 1]));
        }
    }

    /** Sorts a range of records. */
    private void sortRange(int s, int e) {
        // Bubble sort of entries s..e inclusive by secondarySortKey, with each pass comparing one
        // fewer pair. For s=4, e=6 the passes compare k=4,5, then k=4, then none.
        for (int i=s; i<=e; i++) {
            for (int k=s; k<(e - i + s); k++) {
                if (entries[k + 1].window.getInt(secondarySortKey) <
                    entries[k].window.getInt(secondarySortKey)) {

                    MouseHandler t = entries[k];
                    entries[k] = entries[k + 1];
                    entries[k + 1] = t;
                }
            }
        }
    }
}
