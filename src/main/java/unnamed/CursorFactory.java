package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Cursors of the canvas.
 */
public final class CursorFactory
{
  /** The cursor of the colour pipette. */
  public static Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /** The toolbox cursor of an element kind (made by ResourceLoader), or a cross hair. */
  public static Cursor forMode(byte kind)
  {
    if (IconSet.cursors != null && kind >= 0 && kind < IconSet.cursors.length && IconSet.cursors[kind] != null)
    {
      return IconSet.cursors[kind];
    }
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  /** Over an element that can be dragged away. */
  public static Cursor grab()
  {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }

  /** Over an element that can be clicked. */
  public static Cursor hand()
  {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  /** The cursor shown while several selected elements are moved together. */
  public static Cursor moveCursor()
  {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }

  /** A small square of the colour, for dragging a colour. */
  public static Cursor createCursor(Color color)
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getBestCursorSize(16, 16);
    if (d.width <= 0 || d.height <= 0)
    {
      return Cursor.getDefaultCursor();
    }
    BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.createGraphics();
    g.setColor(color);
    g.fillRect(0, 0, Math.min(12, d.width - 1), Math.min(12, d.height - 1));
    g.setColor(Color.black);
    g.drawRect(0, 0, Math.min(12, d.width - 1), Math.min(12, d.height - 1));
    g.dispose();
    return tk.createCustomCursor(image, new Point(0, 0), "color");
  }
}
