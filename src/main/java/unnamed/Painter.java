package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints a fill or an image layer into a rectangle of a component; flush releases what it holds.
 */
public interface Painter
{
  public abstract void paint(Graphics2D g, Rectangle rect);

  public abstract void flush();
}
