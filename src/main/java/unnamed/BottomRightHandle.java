package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class BottomRightHandle extends ResizeHandle
{
  public BottomRightHandle(IndexListener owner)
  {
    super(owner);
    setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
  }

  public final void mouseDragged(MouseEvent event) {
    // The vertical offset from dragStart goes to onSecondEvent and the horizontal offset to
    // onFourthEvent.
    if (!event.isConsumed()) {
      this.owner.onSecondEvent(event.getY() - this.dragStart.y);
      this.owner.onFourthEvent(event.getX() - this.dragStart.x);
    }
  }
}
