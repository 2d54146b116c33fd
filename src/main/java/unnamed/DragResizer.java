package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The top-left handle: moves the top and the left edge together.
 */
public final class DragResizer extends ResizeHandle
{
  public DragResizer(IndexListener owner)
  {
    super(owner);
    setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
  }

  public final void mouseDragged(MouseEvent event) {
    // The vertical offset from dragStart goes to onFirstEvent and the horizontal offset to
    // onThirdEvent.
    if (!event.isConsumed()) {
      this.owner.onFirstEvent(event.getY() - this.dragStart.y);
      this.owner.onThirdEvent(event.getX() - this.dragStart.x);
    }
  }
}
