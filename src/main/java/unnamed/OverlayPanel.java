package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Drawn over the selected component while the grid is shown: a frame around it and, while it is
 * moved or resized, its position and size.
 */
public final class OverlayPanel extends javax.swing.JComponent
{
  private SizerHandler owner;
  private boolean active = false;
  private Rectangle rect = new Rectangle();

  public OverlayPanel(SizerHandler owner)
  {
    this.owner = owner;
  }

  /** True while the component is being moved or resized. */
  public final void applyState(boolean state)
  {
    active = state;
    repaint();
  }

  /** Frames the component at the given bounds; the text needs room below it. */
  public final void setBoundsRect(int x, int y, int width, int height)
  {
    rect.setBounds(x, y, width, height);
    setBounds(x, y, Math.max(width, 120), height + 16);
    repaint();
  }

  public final void refreshMove()
  {
    refreshResize();
  }

  public final void refreshResize()
  {
    if (owner != null && owner.target != null)
    {
      Rectangle r = owner.target.record.getBounds();
      setBoundsRect(r.x, r.y, r.width, r.height);
    }
  }

  public final void delete()
  {
    owner = null;
    if (getParent() != null)
    {
      getParent().remove(this);
    }
  }

  public final void paint(Graphics g)
  {
    g.setColor(Color.gray);
    g.drawRect(0, 0, rect.width - 1, rect.height - 1);
    if (active)
    {
      g.drawString(rect.x + ", " + rect.y + "  " + rect.width + " x " + rect.height, 2, rect.height + 12);
    }
  }

  /** Mouse events reach the components below. */
  public final boolean contains(int x, int y)
  {
    return false;
  }
}
