/*
 * Corner drag handle with the south-west resize cursor; each unconsumed drag reports its vertical
 * offset, then its horizontal offset, from dragStart to the owner.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class BottomLeftHandle extends ResizeHandle
{
  public BottomLeftHandle(IndexListener sc)
  {
    super(sc);
    setCursor(new Cursor(4));
  }

  public final void mouseDragged(MouseEvent event) {
    if (!event.isConsumed()) {
      this.owner.onSecondEvent(event.getY() - this.dragStart.y);
      this.owner.onThirdEvent(event.getX() - this.dragStart.x);
    }
  }
}
