package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * A resize handle that forwards the drag offset from its start point to its owner
 * instead of resizing itself.
 */
public final class DragResizeHandler extends ResizeHandle
{
	public DragResizeHandler(IndexListener par)
	{
		super(par);		
		this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
	}

	public final void mouseDragged(MouseEvent e)
	{
		// Both offsets are measured from dragStart, not from the previous drag event. The vertical
		// offset goes to onFirstEvent and the horizontal one to onFourthEvent.
		if (!e.isConsumed())
		{
			// We forward this to the parent handler
			owner.onFirstEvent(e.getY() - this.dragStart.y);
			owner.onFourthEvent(e.getX() - this.dragStart.x);
		}
	}
}
