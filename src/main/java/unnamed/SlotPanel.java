package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * The component of a kind-7 element: up to four state slots (kind-15 children, positions 0 to 3
 * in value64), of which only the current one (value63) is shown.
 */
public final class SlotPanel extends BaseComponent {

	private ContextMenuPanel2[] slots = new ContextMenuPanel2[4];

	public SlotPanel(Record record) {
		super(record);
		CanvasDragDropHandler.create(this, this);
	}

	/** Adds the slot at its position, sized to this panel. */
	public final void addSlot(ContextMenuPanel2 item, byte position) {
		if (position >= slots.length) {
			ContextMenuPanel2[] a = new ContextMenuPanel2[position + 1];
			System.arraycopy(slots, 0, a, 0, slots.length);
			slots = a;
		}
		slots[position] = item;
		item.setBounds(0, 0, getWidth(), getHeight());
		add(item);
		refreshSlotVisibility();
	}

	/** Shows only the current slot. */
	public final void refreshSlotVisibility() {
		int current = record.getInt(value63);
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				slots[i].setBounds(0, 0, getWidth(), getHeight());
				slots[i].setVisible(i == current);
			}
		}
		repaint();
	}

	/** The slot shown now; the first slot there is when the current position has none. */
	public final ContextMenuPanel2 getCurrentSlot() {
		int current = record.getInt(value63);
		if (current >= 0 && current < slots.length && slots[current] != null) {
			return slots[current];
		}
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				return slots[i];
			}
		}
		return null;
	}

	public final ContextMenuPanel2 getSlot() {
		return getCurrentSlot();
	}

	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
	}

	public final void showPopup(int x, int y, Component invoker) {
		ContextMenu6.getInstance(record).show(invoker == null ? this : invoker, x, y);
	}
}
