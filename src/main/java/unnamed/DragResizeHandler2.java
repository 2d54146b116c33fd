package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class DragResizeHandler2 extends ResizeHandle {
    public DragResizeHandler2(IndexListener indexlistener) {
        super(indexlistener);
        // Cursor 9 is the south-resize cursor.
        setCursor(new Cursor(9));
    }

    /**
     * Moves the bottom edge by the vertical distance from dragStart. Events that are already consumed are
     * ignored.
     */
    public final void mouseDragged(MouseEvent mouseevent) {
        if(!mouseevent.isConsumed()) {
            owner.onSecondEvent(mouseevent.getY() - dragStart.y);
        }
    }
}
