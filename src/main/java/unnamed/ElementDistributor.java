package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Distributes the selected elements along one axis (the panels "verteilen"): divide leaves the
 * first and the last element where they are and gives the ones between equal gaps; absolute puts
 * them one after the other, starting at the first, with a fixed gap. Each run is one undo step
 * (BoundsUndoableEdit).
 */
public final class ElementDistributor implements NumberConstants {

	/** True to distribute from left to right, false from top to bottom. */
	private final boolean horizontal;

	public ElementDistributor(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/** Equal gaps between the elements; the first and the last stay in place. */
	public final void divide(Record[] records) {
		RecordList list = sorted(records);
		if (list.size < 3) {
			return;
		}
		int total = 0;
		for (int i = 0; i < list.size; i++) {
			total += size(list.get(i));
		}
		Record first = list.get(0), last = list.get(list.size - 1);
		int space = pos(last) + size(last) - pos(first) - total;
		RectangleList before = bounds(list);
		int p = pos(first) + size(first), done = 0;
		for (int i = 1; i < list.size - 1; i++) {
			// the gaps share the space; rounding is spread over them
			int gap = (space * i) / (list.size - 1) - done;
			done += gap;
			p += gap;
			move(list.get(i), p);
			p += size(list.get(i));
		}
		finish(list, before);
	}

	/** The elements one after the other with gap pixels between them, from the first on. */
	public final void absolute(Record[] records, int gap) {
		RecordList list = sorted(records);
		if (list.size < 2) {
			return;
		}
		RectangleList before = bounds(list);
		int p = pos(list.get(0)) + size(list.get(0));
		for (int i = 1; i < list.size; i++) {
			p += gap;
			move(list.get(i), p);
			p += size(list.get(i));
		}
		finish(list, before);
	}

	/** Same as absolute. */
	public final void setAbsolute(Record[] records, int gap) {
		absolute(records, gap);
	}

	/**
	 * Aligns the elements on the axis with the box around them all: where 0 at its start (left,
	 * top), 1 at its middle, 2 at its end (right, bottom).
	 */
	public final void align(Record[] records, int where) {
		RecordList list = sorted(records);
		if (list.size < 2) {
			return;
		}
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (int i = 0; i < list.size; i++) {
			start = Math.min(start, pos(list.get(i)));
			end = Math.max(end, pos(list.get(i)) + size(list.get(i)));
		}
		RectangleList before = bounds(list);
		for (int i = 0; i < list.size; i++) {
			int free = end - start - size(list.get(i));
			move(list.get(i), start + (where == 0 ? 0 : where == 1 ? free / 2 : free));
		}
		finish(list, before);
	}

	/** The records in the order of their position on the axis. */
	private RecordList sorted(Record[] records) {
		Record[] a = records == null ? new Record[0] : records.clone();
		Arrays.sort(a, new Comparator() {
			public int compare(Object o1, Object o2) {
				return pos((Record) o1) - pos((Record) o2);
			}
		});
		RecordList list = new RecordList(Math.max(1, a.length));
		list.addAll(a);
		return list;
	}

	private int pos(Record r) {
		return r.getInt(horizontal ? value4 : value5);
	}

	private int size(Record r) {
		return r.getInt(horizontal ? value7 : value8);
	}

	private void move(Record r, int p) {
		r.setValue(horizontal ? value4 : value5, p);
		r.updateBounds();
	}

	private static RectangleList bounds(RecordList list) {
		RectangleList l = new RectangleList(list.size);
		for (int i = 0; i < list.size; i++) {
			l.add(list.get(i).getBounds());
		}
		return l;
	}

	private static void finish(RecordList list, RectangleList before) {
		Project p = Controller.getProject();
		if (p != null) {
			p.undoManager.addEdit(new BoundsUndoableEdit(list, before, bounds(list)));
			if (p.currentPage != null) {
				p.currentPage.dirty = true;
			}
		}
		if (AppContext.canvas != null) {
			AppContext.canvas.repaint();
		}
	}
}
