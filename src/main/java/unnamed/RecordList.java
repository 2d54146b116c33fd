package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A growable list of records, such as the records of a page or template. A record's children are
 * the records whose owner address (value2) matches its address (value1).
 */
public final class RecordList implements NumberConstants
{
	public int size;
	private Record[] items;

	public RecordList() {
		this(10);
	}

	public RecordList(int capacity) {
		items = new Record[Math.max(capacity, 1)];
		size = 0;
	}

	/** A list holding just r. */
	public RecordList(Record r) {
		this(1);
		add(r);
	}

	public final Record get(int i) {
		return items[i];
	}

	public final void add(Record r) {
		if (size == items.length) {
			Record[] a = new Record[size * 2];
			System.arraycopy(items, 0, a, 0, size);
			items = a;
		}
		items[size++] = r;
	}

	public final void addItems(Record[] a) {
		for (int i = 0; i < a.length; i++) {
			add(a[i]);
		}
	}

	public final void addAll(Record[] a) {
		addItems(a);
	}

	public final void setAll(Record[] a) {
		clear();
		addItems(a);
	}

	/** Makes r the first and only record of a one-record list. */
	public final void setRecord(Record r) {
		if (size == 0) {
			add(r);
		} else {
			items[0] = r;
		}
	}

	/** Puts r in place of the record with the same address; with none, the list stays as it is. */
	public final void replace(Record r) {
		ImageKey key = r.getKey(value1);
		for (int i = 0; i < size; i++) {
			if (items[i] == r || (key != null && key.equals(items[i].getKey(value1)))) {
				items[i] = r;
				return;
			}
		}
	}

	public final void remove(Record r) {
		for (int i = 0; i < size; i++) {
			if (items[i] == r) {
				System.arraycopy(items, i + 1, items, i, size - i - 1);
				items[--size] = null;
				return;
			}
		}
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			items[i] = null;
		}
		size = 0;
	}

	/** Drops the unused capacity. */
	public final void finish() {
		if (items.length > size) {
			Record[] a = new Record[Math.max(size, 1)];
			System.arraycopy(items, 0, a, 0, size);
			items = a;
		}
	}

	public final Record[] toArray() {
		Record[] a = new Record[size];
		System.arraycopy(items, 0, a, 0, size);
		return a;
	}

	public final Record[] toList() {
		return toArray();
	}

	/** A new list with the same records. */
	public final RecordList copy() {
		RecordList l = new RecordList(size);
		l.addItems(toArray());
		return l;
	}

	// -- LOOKUP --------------------------------------------------------------

	/** The record with the given address, or null. */
	public final Record find(ImageKey key) {
		for (int i = 0; i < size; i++) {
			if (key.equals(items[i].getKey(value1))) {
				return items[i];
			}
		}
		return null;
	}

	public final Record findRecord(ImageKey key) {
		return find(key);
	}

	public final boolean contains(ImageKey key) {
		return find(key) != null;
	}

	public final boolean hasChildren(ImageKey key) {
		for (int i = 0; i < size; i++) {
			if (key.equals(items[i].getKey(value2))) {
				return true;
			}
		}
		return false;
	}

	/** The records owned by key, in list order. */
	public final RecordList getChildren(ImageKey key) {
		return getChildren(key, false, false);
	}

	/** With deep, the children's children follow each child. */
	public final RecordList getChildren(ImageKey key, boolean deep) {
		return getChildren(key, deep, false);
	}

	/** With withSelf, the record of key itself comes first. */
	public final RecordList getChildren(ImageKey key, boolean deep, boolean withSelf) {
		RecordList l = new RecordList(8);
		Record self;
		if (withSelf && (self = find(key)) != null) {
			l.add(self);
		}
		collect(key, deep, l);
		return l;
	}

	private void collect(ImageKey key, boolean deep, RecordList l) {
		ImageKey k;
		for (int i = 0; i < size; i++) {
			if (key.equals(items[i].getKey(value2))) {
				l.add(items[i]);
				// A record owning itself would loop.
				if (deep && (k = items[i].getKey(value1)) != null && !k.equals(key)) {
					collect(k, true, l);
				}
			}
		}
	}

	public final RecordList childrenOf(ImageKey key, boolean deep, boolean withSelf) {
		return getChildren(key, deep, withSelf);
	}

	/**
	 * The records key owns directly; with sorted, from the highest index (value6) to index 0, the
	 * order in which each is put in front of its parent's others, so that index 0 ends on top.
	 */
	public final RecordList recordsOf(ImageKey key, boolean sorted) {
		RecordList l = getChildren(key, false, false);
		if (sorted) {
			l.sortByIndex();
			for (int i = 0, j = l.size - 1; i < j; i++, j--) {
				Record r = l.items[i];
				l.items[i] = l.items[j];
				l.items[j] = r;
			}
		}
		return l;
	}

	/**
	 * With topOnly, the records owned by the page record (kind 0); otherwise every record but the
	 * page record.
	 */
	public final RecordList listRecords(boolean topOnly) {
		Record root = null;
		for (int i = 0; i < size && root == null; i++) {
			if (items[i].getType() == 0) {
				root = items[i];
			}
		}
		if (topOnly && root != null) {
			return getChildren(root.getKey(value1));
		}
		RecordList l = new RecordList(size);
		for (int i = 0; i < size; i++) {
			if (items[i] != root) {
				l.add(items[i]);
			}
		}
		return l;
	}

	/** The distinct non-negative template ids (address subIds), in first-seen order. */
	public final short[] collectIds() {
		short[] ids = new short[size];
		int n = 0;
		ImageKey key;
		next:
		for (int i = 0; i < size; i++) {
			if ((key = items[i].getKey(value1)) == null || key.subId < 0) {
				continue;
			}
			for (int j = 0; j < n; j++) {
				if (ids[j] == key.subId) {
					continue next;
				}
			}
			ids[n++] = key.subId;
		}
		short[] a = new short[n];
		System.arraycopy(ids, 0, a, 0, n);
		return a;
	}

	/** Gives every address and owner address the page id as dataId. */
	public final void setPageId(short pageId) {
		ImageKey key;
		for (int i = 0; i < size; i++) {
			if ((key = items[i].getKey(value1)) != null) {
				key.dataId = pageId;
			}
			if ((key = items[i].getKey(value2)) != null) {
				key.dataId = pageId;
			}
		}
	}

	/**
	 * Points the addresses the records refer to at new ones: each ImageKey value other than the
	 * record's own address that is a key of the table is replaced by a copy of its value.
	 */
	public final void write(Hashtable newKeys) {
		Record r;
		Object key, v;
		for (int i = 0; i < size; i++) {
			r = items[i];
			for (Enumeration e = r.getKeys(); e.hasMoreElements();) {
				key = e.nextElement();
				if (!value1.equals(key) && (v = r.get(key)) instanceof ImageKey
						&& newKeys.containsKey(v)) {
					r.set(key, ((ImageKey) newKeys.get(v)).copy());
				}
			}
		}
	}

	// -- ORDER ---------------------------------------------------------------

	/** Sorts by index (value6), stable. */
	public final void sortByIndex() {
		Record r;
		for (int i = 1; i < size; i++) {
			r = items[i];
			int j = i - 1;
			for (; j >= 0 && items[j].getInt(value6) > r.getInt(value6); j--) {
				items[j + 1] = items[j];
			}
			items[j + 1] = r;
		}
	}

	public final void sort() {
		sortByIndex();
	}

	/** Sorts top to bottom, then left to right, stable. */
	public final void sortByPosition() {
		Record r;
		for (int i = 1; i < size; i++) {
			r = items[i];
			int j = i - 1;
			for (; j >= 0 && (items[j].getInt(value5) > r.getInt(value5)
					|| (items[j].getInt(value5) == r.getInt(value5) && items[j].getInt(value4) > r.getInt(value4))); j--) {
				items[j + 1] = items[j];
			}
			items[j + 1] = r;
		}
	}

	/**
	 * The component position for a new child with the stacking index idx among these children
	 * (all shown in one parent): right behind the component of the highest child with an index
	 * below idx, or the first position when there is none. The components of a parent run from
	 * the top child (index 0) to the bottom one, each after the parts of its sizer.
	 */
	public final int toPosition(int idx) {
		Record above = null;
		for (int i = 0; i < size; i++) {
			if (items[i].component != null && items[i].getInt(value6) < idx
					&& (above == null || items[i].getInt(value6) > above.getInt(value6))) {
				above = items[i];
			}
		}
		return above == null ? 0 : above.component.getParent().getComponentZOrder(above.component) + 1;
	}

	public final void prepare() {
		sortByIndex();
	}

	/** Has each record's component, if shown, rebuild and repaint. */
	public final void refresh() {
		for (int i = 0; i < size; i++) {
			items[i].notifyChanged();
		}
	}
}
