package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A half-transparent picture of the component that follows the pointer while it is moved.
 */
public final class DragPreview extends AbsoluteLayoutPanel
{
  private SizerHandler owner;
  private BufferedImage image;

  public DragPreview(SizerHandler owner)
  {
    this.owner = owner;
  }

  /** Takes a new picture of the component, at its current place and size. */
  public final void reset()
  {
    flush();
    BaseComponent target = owner.target;
    if (target != null && target.getWidth() > 0 && target.getHeight() > 0)
    {
      image = new BufferedImage(target.getWidth(), target.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      target.paint(g);
      g.dispose();
      setBounds(target.getBounds());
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

  public final void delete()
  {
    flush();
    owner = null;
  }

  public final void paint(Graphics g)
  {
    if (image != null)
    {
      Graphics2D g2 = (Graphics2D) g;
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
      g2.drawImage(image, 0, 0, getWidth(), getHeight(), null);
    }
  }
}
