/*
 * Paints the corner in the look and feel's control colour, with a grey line along its right and
 * bottom edges.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The corner where the canvas rulers meet.
 */
public final class CornerHeader extends JComponent
{
  private CanvasScrollPane canvasScroll;

  public CornerHeader(CanvasScrollPane canvasScroll)
  {
    this.canvasScroll = canvasScroll;
  }

  public final void paintComponent(Graphics g)
  {
    g.setColor(UIManager.getColor("control"));
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.gray);
    // The minus one puts each line on the last pixel column or row that still lies inside the
    // component.
    g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
    g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
  }
}
