/*
 * Modal dialog that previews per-channel brightness changes on an image. showImage copies the
 * source into a fresh ARGB preview, resets the three sliders to zero and blocks while the dialog
 * is shown. Each settled slider change recomputes the whole preview from the untouched source, so
 * changes never compound. The OK command sets confirmed before hiding; callers read isConfirmed
 * and getPreviewImage after showImage returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ImageAdjustDialog2 extends JDialog
  implements ChangeListener, ActionListener, AdjustDialogListener
{
  private JLabel imageLabel;
  private JScrollPane imageScroll;
  private JSlider redSlider;
  private JSlider blueSlider;
  private JSlider greenSlider;
  private ButtonBar buttonBar;
  /**
   * Cleared on each showImage; only the OK command sets it.
   */
  private boolean confirmed = false;
  /**
   * When false, stateChanged ignores events, so resetting the sliders does not trigger a
   * recompute.
   */
  private boolean listening = true;
  private BufferedImage sourceImage;
  private BufferedImage previewImage;
  private int[] pixels;
  private int imageWidth;
  private int imageHeight;

  public ImageAdjustDialog2(JFrame owner)
  {
    super(owner, ScaleStrings.strings[11], true);
    this.imageLabel = new JLabel();
    this.imageScroll = new JScrollPane(this.imageLabel);
    // The range runs from -100 to 100 percent; 0 leaves the channel unchanged.
    this.redSlider = new JSlider(-100, 100, 0);
    this.redSlider.setMajorTickSpacing(25);
    this.redSlider.setMinorTickSpacing(10);
    this.redSlider.setPaintTicks(true);
    this.redSlider.addChangeListener(this);

    this.greenSlider = new JSlider(-100, 100, 0);
    this.greenSlider.setMajorTickSpacing(25);
    this.greenSlider.setMinorTickSpacing(10);
    this.greenSlider.setPaintTicks(true);
    this.greenSlider.addChangeListener(this);

    this.blueSlider = new JSlider(-100, 100, 0);
    this.blueSlider.setMajorTickSpacing(25);
    this.blueSlider.setMinorTickSpacing(10);
    this.blueSlider.setPaintTicks(true);
    this.blueSlider.addChangeListener(this);

    this.buttonBar = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);

    JPanel contentPanel = new JPanel(new GridBagLayout());

    // The shared AppContext2.constraints object is reset before every add. Labels anchor west with
    // no fill, the image scroll fills both ways across two columns, and the sliders stretch
    // horizontally in column 2.
    AppContext2.constraints.set(1, 1, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(new JLabel(ScaleStrings.strings[21]), AppContext2.constraints);
    AppContext2.constraints.set(1, 2, 2, 1, 1.0D, 1.0D, 17, 1, new Insets(1, 1, 10, 1), 0, 0);

    contentPanel.add(this.imageScroll, AppContext2.constraints);
    AppContext2.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(new JLabel(ScaleStrings.strings[24]), AppContext2.constraints);
    AppContext2.constraints.set(2, 3, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(this.redSlider, AppContext2.constraints);
    AppContext2.constraints.set(1, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(new JLabel(ScaleStrings.strings[25]), AppContext2.constraints);
    AppContext2.constraints.set(2, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(this.greenSlider, AppContext2.constraints);
    AppContext2.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(new JLabel(ScaleStrings.strings[26]), AppContext2.constraints);
    AppContext2.constraints.set(2, 5, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);

    contentPanel.add(this.blueSlider, AppContext2.constraints);

    JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    mainPanel.add(contentPanel, "Center");
    mainPanel.add(this.buttonBar, "South");

    setContentPane(mainPanel);
  }

  public final void showImage(BufferedImage image, int width, int height)
  {
    this.imageWidth = width;
    this.imageHeight = height;
    // Holds one int per pixel and is reused by every recompute until the next showImage.
    this.pixels = new int[width * height];

    this.sourceImage = image;
    this.confirmed = false;

    this.listening = false;
    this.redSlider.setValue(0);
    this.greenSlider.setValue(0);
    this.blueSlider.setValue(0);
    this.listening = true;

    if (this.previewImage != null) {
      this.previewImage.flush();
    }
    // Type 2 is TYPE_INT_ARGB, which matches the packed ints written back in applyAdjustments.
    this.previewImage = new BufferedImage(width, height, 2);

    Graphics g = this.previewImage.getGraphics();
    g.drawImage(this.sourceImage, 0, 0, null);
    g.dispose();
    this.imageLabel.setIcon(new ImageIcon(this.previewImage));

    setSize(getWidth() + 1, getHeight() + 1);
    setSize(getWidth() - 1, getHeight() - 1);

    pack();

    // pack sizes the dialog for the whole image; the result is capped at 500 by 400 and the scroll
    // pane handles the rest.
    setSize(Math.min(500, getWidth()), Math.min(400, getHeight()));
    setLocationRelativeTo(getOwner());
    // The dialog is modal, so this returns only once it is hidden.
    show();
  }

  public final void stateChanged(ChangeEvent event)
  {
    if (!this.listening) return;
    JSlider slider = (JSlider)event.getSource();
    // Recomputes only when the slider is released, not on every drag step.
    if (!slider.getValueIsAdjusting())
      applyAdjustments();
  }

  public final void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand().equals("OK")) {
      this.confirmed = true;
    }
    setVisible(false);
  }

  public final boolean isConfirmed()
  {
    return this.confirmed;
  }

  public final BufferedImage getPreviewImage() {
    return this.previewImage;
  }

  // Scales each color channel of the source image by its slider factor into the preview image
  private void applyAdjustments()
  {
    // Maps the slider to a factor: -100 gives 0, 0 gives 1, and +50 gives 1.5.
    float rate1 = 1.0F + this.redSlider.getValue() / 100.0F;
    float rate2 = 1.0F + this.greenSlider.getValue() / 100.0F;
    float rate3 = 1.0F + this.blueSlider.getValue() / 100.0F;

    // Reads from the source each time, so earlier adjustments are discarded. It assumes a raster
    // holding one packed int per pixel over width by height.
    this.sourceImage.getRaster().getDataElements(0, 0, this.imageWidth, this.imageHeight, this.pixels);

    for (int i = 0; i < this.pixels.length; i++) {
      int a = this.pixels[i] & 0xFF000000;
      int r = this.pixels[i] >> 16 & 0xFF;
      int g = this.pixels[i] >> 8 & 0xFF;
      int b = this.pixels[i] & 0xFF;

      // Each channel is scaled and clamped. Red 200 at factor 1.5 gives 300, capped to 255; at
      // factor 0.7 it gives 140.
      r = Math.min(255, Math.max(0, (int)(r * rate1)));
      g = Math.min(255, Math.max(0, (int)(g * rate2)));
      b = Math.min(255, Math.max(0, (int)(b * rate3)));

      // Alpha passes through unchanged.
      this.pixels[i] = (a | r << 16 | g << 8 | b);
    }

    this.previewImage.getRaster().setDataElements(0, 0, this.imageWidth, this.imageHeight, this.pixels);

    ((ImageIcon)this.imageLabel.getIcon()).setImage(this.previewImage);
    // The icon already wraps previewImage, so a repaint shows the new pixels.
    this.imageLabel.repaint();
  }
}
