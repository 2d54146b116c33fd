package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * The rectangle drawn while the user drags out a new element or a selection; bounds always holds
 * its current bounds.
 */
public final class PopupLayer extends JComponent
{
  public Rectangle bounds = new Rectangle();

  private static final BasicStroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f);

  public PopupLayer()
  {
    setOpaque(false);
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    Rectangle old = new Rectangle(bounds);
    bounds.setBounds(x, y, width, height);
    super.setBounds(x, y, width, height);
    // The old place must be cleared where the band shrank.
    if (getParent() != null)
    {
      getParent().repaint(old.x, old.y, old.width + 1, old.height + 1);
    }
    repaint();
  }

  /** Puts the band on top of the container's components. */
  public final void show(Container container)
  {
    if (getParent() != container)
    {
      if (container instanceof JLayeredPane)
      {
        container.add(this, JLayeredPane.DRAG_LAYER, 0);
      }
      else
      {
        container.add(this, 0);
      }
    }
    setVisible(true);
  }

  public final void hide(Container container)
  {
    setVisible(false);
    if (getParent() == container)
    {
      container.remove(this);
      container.repaint(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }
  }

  public final void addToContainer(JLayeredPane pane, Integer layer)
  {
    pane.add(this, layer);
  }

  public final void attach(JLayeredPane pane, Integer layer)
  {
    addToContainer(pane, layer);
  }

  public final void paintComponent(Graphics g)
  {
    if (getWidth() > 0 && getHeight() > 0)
    {
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.gray);
      g2.setStroke(DASHED);
      g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }
}
