/*
 * Undoable move that sets every listed element to one shared position: undo applies the from pair,
 * redo the to pair, each element relaying out and updating its bounds before one repaint of the
 * whole view. notifyEdit drops a removed record so later undo or redo skips it, and die empties
 * the list.
 */
package unnamed;

public final class PositionEdit extends AbstractEdit implements IntConstants {

	private RecordList elements;
	private int fromX, fromY, toX, toY;
	
	public PositionEdit(RecordList elements, int fromX, int fromY, int toX, int toY) {
		this.elements = elements;
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public final void undo() {
		super.undo();
		for (int i = 0; i < elements.size; i++) {
			elements.get(i).setValue(PROP_X, fromX);
			elements.get(i).setValue(PROP_Y, fromY);
			elements.get(i).refreshLayout();
			elements.get(i).updateBounds();
		}
		AppContext.view.repaintAll();
	}

	public final void redo() {
		super.redo();
		for (int i = 0; i < elements.size; i++) {
			elements.get(i).setValue(PROP_X, toX);
			elements.get(i).setValue(PROP_Y, toY);
			elements.get(i).refreshLayout();
			elements.get(i).updateBounds();
		}
		AppContext.view.repaintAll();
	}
	
	public final String getPresentationName() {
		return StringTable.strings[4];
	}

	public final void notifyEdit(Record toRemove, Object source) {
		elements.remove(toRemove);
	}

	public final void die() {
		super.die();
		elements.clear();
	}
}
