/*
 * A growable array of Record values with a used size, plus a lastItem reference that setLastItem
 * only accepts when the record is already in the array. addItems appends and grows the storage by
 * about half when needed; get reads raw slots, while getResolved follows records of type 7 to
 * their slot's record. allValuesEqual and containsType scan the used slots and then lastItem.
 * clear drops all references.
 */
package unnamed;

public final class ValueList
    implements
        NumberConstants {

    public Record lastItem;
    private Record[] items;
    /**
     * Number of used slots; get does not check indexes against it.
     */
    public int size;

    public ValueList(int initalSize) {
        items = new Record[initalSize];
        lastItem = null;
        size = 0;
    }

    public final void setLastItem(Record record2) {
        if (contains(record2)) {
            this.lastItem = record2;
        }
    }

    public final void addItems(Record[] a) {
        int newEntries = a.length;
        ensureCapacity(size + newEntries);
        for (int i = 0; i < newEntries; i++) {
            items[size + i] = a[i];
        }
        size = size + newEntries;
    }

    public final Record get(int i) {
        return items[i];
    }

    public final Record getResolved(int i) {
        // Records of type 7 are replaced by the record of their SlotPanel component's slot.
        if (items[i].getType() == 7) {
            return ((SlotPanel) items[i].component).getSlot().record;
        }
        return items[i];
    }

    public final Record[] toArray() {
        Record[] a = new Record[size];
        System.arraycopy(items, 0, a, 0, size);
        return a;
    }

    public final RecordList toPackedList() {
        RecordList a = new RecordList(size);
        a.addItems(toArray());
        return a;
    }

    /**
     * Compares the key of every type-23 record, taken with value2, against the first such key.
     * Other types are ignored, so a list with no type-23 records yields true. lastItem is checked
     * only if an earlier key exists.
     */
    public final boolean allValuesEqual() {
        ImageKey prevVal = null;
        for (int i = 0; i < size; i++) {
            if (items[i].getType() == 23) {
                ImageKey cursor = items[i].getKey((Object) value2);
                if (prevVal == null) {
                    prevVal = cursor; //first item
                } else { //compare
                    if (!cursor.matches(prevVal)) {
                        return false;
                    }
                }
            }
        }
        if (lastItem != null && lastItem.getType() == 23) {
            ImageKey cursor = lastItem.getKey((Object) value2);
            if (prevVal != null) { //list not blank
                if (!cursor.matches(prevVal)) {
                    return false;
                }
            }
        }
        return true;
    }

    private int indexOf(Record item) {
        for (int i = 0; i < size; i++) {
            // Matching uses equals, so an equal record counts as contained for setLastItem.
            if (items[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean containsType(byte type) {
        for (int i = 0; i < size; i++) {
            if (items[i].getType() == type) {
                return true;
            }
        }
        if (lastItem != null && lastItem.getType() == type) {
            return true;
        }
        return false;
    }

    private boolean contains(Record item) {
        if (indexOf(item) >= 0) {
            return true;
        }
        return false;
    }

    public final void clear() {
        // Nulls the used slots so the records can be collected; the capacity is kept.
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        lastItem = null;
        size = 0;
    }

    private void ensureCapacity(int n) {
        int oldCapacity = items.length;
        if (n > oldCapacity) {
            Record[] oldData = items;
            // Grows by half plus one, or straight to n if that is still too small. For example,
            // capacity 10 with n = 28 gives 16, raised to 28. Capacity 0 with n = 1 gives 1.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < n) {
                newCapacity = n;
            }
            items = new Record[newCapacity];
            System.arraycopy(oldData, 0, items, 0, size);
        }
    }
}
