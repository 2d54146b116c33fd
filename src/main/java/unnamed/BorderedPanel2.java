/*
 * Paints a two-pixel etched frame around the component: a highlight rectangle on the outer edge,
 * then a shadow rectangle inset by one pixel, both taken from the shared palette.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JComponent;

//////////////////////////////////////////////////////
/////////////////  BorderedPanel2  /////////////////
public final class BorderedPanel2 extends JComponent {

  public final void paintComponent(Graphics graphics) {
    graphics.setColor(AppContext.palette.highlight);
    graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    graphics.setColor(AppContext.palette.shadow);
    graphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
  }

}
