/*
 * Paints a ColorDialog's preview image at the top left, with its transparent pixels filled in the
 * dialog's selected colour.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class ColorPreviewPanel extends JComponent
{
  public final ColorDialog dialog;

  ColorPreviewPanel(ColorDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void paint(Graphics g)
  {
    // Until the dialog has a preview image, the component paints nothing.
    if (ColorDialog.getPreviewImage(dialog) != null)
      g.drawImage(ColorDialog.getPreviewImage(dialog), 0, 0, ColorDialog.getSelectedColor(dialog), this);
  }
}
