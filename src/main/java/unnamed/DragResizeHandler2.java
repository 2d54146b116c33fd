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
     * Resizes by the vertical distance from dragStart. Events that are already consumed are
     * ignored.
     */
    public final void mouseDragged(MouseEvent mouseevent) {
        if(!mouseevent.isConsumed()) {
            owner.resizeBy(mouseevent.getY() - dragStart.y);
        }
    }
}
