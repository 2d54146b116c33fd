package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * A line of the selection frame. Edges 0 to 3 are the frame around the component, by which it is
 * dragged; 4 to 7 mark the shape inside it. Mouse events go to the sizer, which reads edge.
 */
public final class EdgeLine extends AbsoluteLayoutPanel
{
  public int edge;

  public EdgeLine(boolean frameEdge, int edge, SizerHandler owner)
  {
    this.edge = edge;
    addMouseListener(owner);
    addMouseMotionListener(owner);
    if (frameEdge)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
  }

  public final void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
  }
}
