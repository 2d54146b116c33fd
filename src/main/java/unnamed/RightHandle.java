/*
 * A resize handle that reports each unconsumed drag to its owner as the horizontal distance from
 * the drag start: starting at x 10 and dragging to x 25 reports 15.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class RightHandle extends ResizeHandle {


	public RightHandle(IndexListener o) {
		super(o);
		setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
	}
	
	
	public final void mouseDragged(MouseEvent event) {
		if (!event.isConsumed())
			owner.onFourthEvent(event.getX() - dragStart.x);
	}


}
