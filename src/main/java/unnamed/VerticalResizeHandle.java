/*
 * Resize handle with a north-resize cursor; each unconsumed drag reports to the owner the current
 * y minus dragStart's y, e.g. 25 - 10 = 15.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class VerticalResizeHandle extends ResizeHandle
{
    public VerticalResizeHandle(IndexListener owner)
    {
        super(owner);
        Cursor cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
        this.setCursor(cursor);
    }

    public final void mouseDragged(MouseEvent e)
    {
        if (!e.isConsumed())
        {
            this.owner.onFirstEvent(e.getY() - this.dragStart.y);
        }
    }
}
