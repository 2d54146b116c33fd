package unnamed;

import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * The look of the canvas scroll pane: the plain scroll pane look, with no border of its own.
 */
public final class CanvasUI extends BasicScrollPaneUI
{
  protected final void installDefaults(javax.swing.JScrollPane scrollpane)
  {
    super.installDefaults(scrollpane);
    scrollpane.setBorder(null);
  }
}
