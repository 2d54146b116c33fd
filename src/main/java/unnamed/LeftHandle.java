/*
 * Resize handle showing a west-resize cursor; each unconsumed drag passes its x offset from
 * dragStart to owner.onThirdEvent.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class LeftHandle extends ResizeHandle {


	public LeftHandle(IndexListener o) {
		super(o);
		setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
	}
	
	
	public final void mouseDragged(MouseEvent event) {
		if (!event.isConsumed())
			owner.onThirdEvent(event.getX() - dragStart.x);
	}


}
