package unnamed;

import java.awt.Point;

/**
 * Puts elements where the pointer is on the page: press pastes the copied elements (paste mode),
 * dropAt moves or copies the dragged element into the element it is dropped on. Each is one undo
 * step of the page.
 */
public final class PointerHandler implements NumberConstants {

	/**
	 * Pastes the copied elements (App.clipboard) into view, their top-left corner at p. With done
	 * the editor goes back to select mode.
	 */
	public final void press(BaseComponent view, Point p, boolean done) {
		RecordList all = App.clipboard.items;
		if (all != null && all.size > 0) {
			copyTo(view, all, topsOf(all), p);
		}
		if (done) {
			CommandDispatcher.select((byte) 0);
		}
	}

	/**
	 * Moves the selected element into view, its top-left corner at p; with copy the element stays
	 * where it was and a copy is put into view.
	 */
	public final void dropAt(BaseComponent view, Point p, boolean copy) {
		Project project = Controller.getProject();
		Record[] sel = Controller.instance.getRecords();
		RecordList all = project.currentPage.getRecords();
		RecordList tops = new RecordList(sel.length);
		tops.addAll(sel);
		tops = topsOf(tops);
		copyTo(view, all, tops, p);
		if (!copy) {
			for (int i = 0; i < tops.size; i++) {
				Controller.instance.deleteComponent(tops.get(i).component, true, false);
			}
		}
	}

	/**
	 * Copies tops (with their descendants from all) into view and moves the copies so that their
	 * common top-left corner is at p.
	 */
	private static void copyTo(BaseComponent view, RecordList all, RecordList tops, Point p) {
		Project project = Controller.getProject();
		ItemUndoableEdit edit = new ItemUndoableEdit(view);
		RecordList made = project.copyObjects(all, tops, view, false, edit).writer;
		// made holds the copies of the elements inside them too; those keep their place in their owner
		RecordList placed = new RecordList(made.size);
		for (int i = 0; i < made.size; i++) {
			if (made.get(i).component != null && made.get(i).component.getParent() == view) {
				placed.add(made.get(i));
			}
		}
		if (placed.size > 0) {
			int x = placed.get(0).getInt(value4), y = placed.get(0).getInt(value5);
			for (int i = 1; i < placed.size; i++) {
				x = Math.min(x, placed.get(i).getInt(value4));
				y = Math.min(y, placed.get(i).getInt(value5));
			}
			for (int i = 0; i < placed.size; i++) {
				Record r = placed.get(i);
				r.setValue(value4, r.getInt(value4) - x + p.x);
				r.setValue(value5, r.getInt(value5) - y + p.y);
				r.updateBounds();
			}
		}
		project.currentPage.add(edit);
	}

	/** The records of list whose owner is not in list. */
	private static RecordList topsOf(RecordList list) {
		RecordList tops = new RecordList(list.size);
		for (int i = 0; i < list.size; i++) {
			if (!list.contains(list.get(i).getKey(value2))) {
				tops.add(list.get(i));
			}
		}
		return tops;
	}
}
