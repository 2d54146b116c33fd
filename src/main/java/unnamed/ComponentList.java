/*
 * Keeps components in an array that doubles whenever it is full. size counts the used slots, and
 * contains and remove match by identity, not equals.
 */
package unnamed;

/**
 * A growable list of components, such as the selected elements.
 */
public final class ComponentList
{
	public int size;
	private BaseComponent[] items;

	public ComponentList(int capacity) {
		// At least one slot, so doubling a full array never gives length zero: capacity 0 makes
		// length 1, then 2.
		items = new BaseComponent[Math.max(capacity, 1)];
		size = 0;
	}

	public final BaseComponent get(int i) {
		return items[i];
	}

	public final void add(BaseComponent c) {
		if (size == items.length) {
			BaseComponent[] a = new BaseComponent[size * 2];
			System.arraycopy(items, 0, a, 0, size);
			items = a;
		}
		items[size++] = c;
	}

	public final boolean contains(BaseComponent c) {
		for (int i = 0; i < size; i++) {
			if (items[i] == c) {
				return true;
			}
		}
		return false;
	}

	public final void remove(BaseComponent c) {
		for (int i = 0; i < size; i++) {
			if (items[i] == c) {
				// Only the first match goes; later items shift down one and the freed last slot is
				// nulled.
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
}
