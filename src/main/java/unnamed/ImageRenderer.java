package unnamed;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Paints the background image of the project or a page into an area, placed and repeated as
 * the background settings say.
 */
public final class ImageRenderer
{
  public static void render(Graphics g, int width, int height, Image image, BaseRecord2 settings)
  {
    if (image == null || settings == null)
    {
      return;
    }
    int w = image.getWidth(null), h = image.getHeight(null);
    if (w <= 0 || h <= 0)
    {
      return;
    }
    int x, y;
    switch (settings.horizontalAlign)
    {
      case 1:
        x = (width - w) / 2;
        y = (height - h) / 2;
        break;
      case 2:
        x = width - w;
        y = height - h;
        break;
      case 3:
        x = (width - w) / 2;
        y = 0;
        break;
      case 4:
        x = (width - w) / 2;
        y = height - h;
        break;
      default:
        x = 0;
        y = 0;
        break;
    }
    boolean across = settings.verticalAlign == 1 || settings.verticalAlign == 2;
    boolean down = settings.verticalAlign == 1 || settings.verticalAlign == 3;
    // Repeating starts left of and above the area, so the tiles line up with the placed image.
    int x0 = across ? x - ((x + w - 1) / w) * w : x;
    int y0 = down ? y - ((y + h - 1) / h) * h : y;
    for (int ty = y0; ty < height && (down || ty == y0); ty += h)
    {
      for (int tx = x0; tx < width && (across || tx == x0); tx += w)
      {
        g.drawImage(image, tx, ty, null);
      }
    }
  }
}
