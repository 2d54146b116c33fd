/*
 * Keeps entries in an array that grows by doubling when full; size counts the used slots and get
 * expects an index below it.
 */
package unnamed;

/**
 * A growable list of document items, each holding its record in entry.
 */
public final class ItemList
{
	public int size;
	private ReplaceableEntry[] items;

	public ItemList(int capacity) {
		// At least one slot, so that doubling from a capacity of 0 still grows.
		items = new ReplaceableEntry[Math.max(capacity, 1)];
		size = 0;
	}

	public final ReplaceableEntry get(int i) {
		return items[i];
	}

	public final void add(ReplaceableEntry e) {
		if (size == items.length) {
			ReplaceableEntry[] a = new ReplaceableEntry[size * 2];
			System.arraycopy(items, 0, a, 0, size);
			items = a;
		}
		items[size++] = e;
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			// Slots are nulled so dropped entries are not held; the array keeps its grown length.
			items[i] = null;
		}
		size = 0;
	}
}
