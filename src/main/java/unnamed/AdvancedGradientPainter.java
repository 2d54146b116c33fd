package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Gradient painter for the styles GradientPainter does not cover: 2 from the right, 3 from the
 * bottom, 4 diagonal from the top left, 5 circular from the centre. The gradient is drawn once
 * into an image of the given size; paint draws that image at the rectangle's corner.
 */
public final class AdvancedGradientPainter implements Painter
{
  private BufferedImage image;

  public AdvancedGradientPainter(
      final byte style, final Color startColor, final Color endColor,
      final int width, final int height)
  {
    final int w = Math.max(width, 1), h = Math.max(height, 1);
    final Paint paint;
    switch (style)
    {
      case 2:
        paint = new GradientPaint(w, 0, startColor, 0, 0, endColor);
        break;
      case 3:
        paint = new GradientPaint(0, h, startColor, 0, 0, endColor);
        break;
      case 5:
        paint = new RadialGradientPaint(new Point2D.Float(w / 2f, h / 2f),
            (float) Math.max(Math.hypot(w / 2.0, h / 2.0), 1.0), new float[] { 0f, 1f },
            new Color[] { startColor, endColor }, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        break;
      default:
        // 4 and any unknown style run diagonally.
        paint = new GradientPaint(0, 0, startColor, w, h, endColor);
        break;
    }
    image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = image.createGraphics();
    g.setPaint(paint);
    g.fillRect(0, 0, w, h);
    g.dispose();
  }

  public final void paint(final Graphics2D g2d, final Rectangle rect)
  {
    if (image != null)
    {
      g2d.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
    }
  }

  public final void flush()
  {
    if (image != null)
    {
      image.flush();
      image = null;
    }
  }
}
