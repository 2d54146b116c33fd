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
		Component c = component(node);
		Point o = origin(c == null ? null : c.getParent());
		p.translate(o.x, o.y);
	}

	/**
	 * Leaves in p the offset from p to the nearest grid point; offset is where the element lies
	 * relative to p. The grid is the one drawn on the page. With an offset p is the sizer frame of
	 * the node's element, in the coordinates of its parent (the frame lies 3 px outside its
	 * element: -3); with offset 0 p is a corner of a new element drawn into the node's component, in
	 * that component's coordinates. For example, with grid 10, offset 0 and the node's component at
	 * the page's top left, p = (23,38) gives (-3,2).
	 */
	public final void snapToNeighbor(FileTreeNode node, Point p, int offset) {
		Component c = component(node);
		if (offset != 0 && c != null) {
			c = c.getParent();
		}
		Point o = origin(c);
		p.move(offsetTo(p.x - offset + o.x), offsetTo(p.y - offset + o.y));
	}

	/**
	 * Snaps the edges that the resize handle pos moves (0 left, 1 right, 2 top, 3 bottom, 4 to 7
	 * the corners top left, top right, bottom left, bottom right) to the grid. r is the sizer frame,
	 * which lies 3 px outside its element in the coordinates of its parent, so the element's edges
	 * are the ones put on the grid drawn on the page. Where the nearest grid line would leave the
	 * element less than 1 px wide or high, the edge goes to the next grid line outwards.
	 */
	public final void snapToNeighbor(FileTreeNode node, Rectangle r, int pos) {
		Component c = component(node);
		Point o = origin(c == null ? null : c.getParent());
		int grid = AppContext.defaultTileSize;
		int d;
		if (pos == 0 || pos == 4 || pos == 6) {
			d = offsetTo(r.x + 3 + o.x);
			if (r.width - d < 7) {
				d -= grid;
			}
			r.x += d;
			r.width -= d;
		}
		if (pos == 1 || pos == 5 || pos == 7) {
			d = offsetTo(r.x + r.width - 3 + o.x);
			if (r.width + d < 7) {
				d += grid;
			}
			r.width += d;
		}
		if (pos == 2 || pos == 4 || pos == 5) {
			d = offsetTo(r.y + 3 + o.y);
			if (r.height - d < 7) {
				d -= grid;
			}
			r.y += d;
			r.height -= d;
		}
		if (pos == 3 || pos == 6 || pos == 7) {
			d = offsetTo(r.y + r.height - 3 + o.y);
			if (r.height + d < 7) {
				d += grid;
			}
			r.height += d;
		}
	}

	/** The node's component; null where there is none. */
	private static Component component(FileTreeNode node) {
		return node == null || node.data == null ? null : node.data.component;
	}

	/** Where the coordinates of c start on the page: 0,0 for the page itself. */
	private static Point origin(Component c) {
		Point o = new Point();
		for (; c instanceof BaseComponent && ((BaseComponent) c).record.getType() != 0; c = c.getParent()) {
			o.translate(c.getX(), c.getY());
		}
		return o;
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
