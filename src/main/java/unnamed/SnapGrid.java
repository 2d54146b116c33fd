package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Snaps positions on the canvas to the grid, whose spacing is AppContext.defaultTileSize. The
 * project keeps one (Project.layout); the sizer uses it while an element is moved or resized and
 * the canvas while a new element is drawn.
 */
public final class SnapGrid {

	/**
	 * Turns p, given in the coordinates of the parent of the node's component, into page
	 * coordinates.
	 */
	public final void snapToNeighbor(FileTreeNode node, Point p) {
		Component c = node == null || node.data == null ? null : node.data.component;
		for (Component parent = c == null ? null : c.getParent(); parent instanceof BaseComponent
				&& ((BaseComponent) parent).record.getType() != 0; parent = parent.getParent()) {
			p.translate(parent.getX(), parent.getY());
		}
	}

	/**
	 * Leaves in p the offset from p to the nearest grid point; offset is where the element lies
	 * relative to p (the sizer frame lies 3 px outside its element: -3). For example, with grid 10
	 * and offset 0, p = (23,38) gives (-3,2).
	 */
	public final void snapToNeighbor(FileTreeNode node, Point p, int offset) {
		p.move(offsetTo(p.x - offset), offsetTo(p.y - offset));
	}

	/**
	 * Snaps the edges that the resize handle pos moves (0 left, 1 right, 2 top, 3 bottom, 4 to 7
	 * the corners top left, top right, bottom left, bottom right) to the grid. r is the sizer frame,
	 * which lies 3 px outside its element, so the element's edges are the ones put on the grid.
	 */
	public final void snapToNeighbor(FileTreeNode node, Rectangle r, int pos) {
		int d;
		if (pos == 0 || pos == 4 || pos == 6) {
			d = offsetTo(r.x + 3);
			r.x += d;
			r.width -= d;
		}
		if (pos == 1 || pos == 5 || pos == 7) {
			r.width += offsetTo(r.x + r.width - 3);
		}
		if (pos == 2 || pos == 4 || pos == 5) {
			d = offsetTo(r.y + 3);
			r.y += d;
			r.height -= d;
		}
		if (pos == 3 || pos == 6 || pos == 7) {
			r.height += offsetTo(r.y + r.height - 3);
		}
	}

	/** The distance from v to the nearest grid line. */
	private static int offsetTo(int v) {
		int grid = AppContext.defaultTileSize;
		if (grid <= 0) {
			return 0;
		}
		return Math.round((float) v / grid) * grid - v;
	}
}
