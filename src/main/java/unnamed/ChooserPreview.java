/*
 * Shows a scaled-down copy of an image in a titled panel with a fixed 100 by 100 size;
 * ChooserPanel calls setImage once the image has finished loading.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ChooserPreview extends JPanel
{

  private JLabel imageLabel;


  public ChooserPreview(ChooserPanel owner)
  {
    super(new BorderLayout(0, 0));

    imageLabel = new JLabel();

    add(imageLabel, BorderLayout.CENTER);
    setBorder(BorderFactory.createTitledBorder(ButtonStrings2.strings[0]));
  }


  /**
   * Also returned as the minimum, so the layout keeps the same preview area whatever image is
   * shown.
   */
  public final Dimension getPreferredSize()
  {
    return new Dimension(100, 100);
  }

  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }


  public final void setImage(Image image)
  {
    double w = image.getWidth(null);
    double h = image.getHeight(null);

    // calculate the scale-factor
    // --------------------------
    double scaleX = 1.0;
    double scaleY = 1.0;

    // Only shrinks. An axis gets a factor below 1 only when the image exceeds the label, and the
    // smaller factor is used for both axes to keep the aspect ratio. Example: a 400x200 image in a
    // 90x80 label gives 0.225 and 0.4, so the scale is 0.225 and the result is 90x45.
    if (w > imageLabel.getWidth())
      scaleX = (double) imageLabel.getWidth() / w;

    if (h > imageLabel.getHeight())
      scaleY = (double) imageLabel.getHeight() / h;

    double scale = Math.min(scaleX, scaleY);
    // Keeps each side at least 1 pixel, for example when the label still has zero size and the
    // scale comes out as 0.
    w = Math.max(1, Math.round(w * scale));
    h = Math.max(1, Math.round(h * scale));

    // scale image
    // -----------
    image =
      image.getScaledInstance(
        (int) w,
        (int) h,
        App.settings.smoothScaling
          ? Image.SCALE_SMOOTH
          : Image.SCALE_FAST);

    // set image
    // ---------
    imageLabel.setIcon(new ImageIcon(image));
    imageLabel.revalidate();
  }

}
