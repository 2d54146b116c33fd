/*
 * Fills a rectangle with the linear gradient this object itself is, by setting itself as the paint
 * of the Graphics2D; flush does nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Gradient painter.
 */
public final class GradientPainter extends GradientPaint implements Painter
{
  public GradientPainter(
      final int x1, final int y1, final Color color1,
      final int x2, final int y2, final Color color2)
  {
    super(x1, y1, color1, x2, y2, color2);
  }

  public final void paint(final Graphics2D g2d, final Rectangle rect)
  {
    // The paint remains set on g2d after the call returns.
    g2d.setPaint(this);
    g2d.fill(rect);
  }

  public final void flush()
  {
  }
}
