/*
 * Draws a still image of the dialog's target source at that record's width and height, and during
 * playback also draws the selection overlay's image at the overlay's bounds instead of its own
 * border and children. refreshImage makes that image: it clears AppContext2.imageBusy, creates a
 * translucent image, paints the target component into it with the capture source component hidden
 * if it was visible, and sets the flag again.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;

import javax.swing.JComponent;
import javax.swing.UIManager;

public final class TargetView extends JComponent {
  private Image image;
  public final RectEditorDialog owner;


  /*
   * Constructor
   */
  public TargetView(RectEditorDialog rectEditorDialog) {
    owner = rectEditorDialog;
    image = null;
  }


  /*
   * Local methods
   */
  public final void refreshImage() {
    AppContext2.imageBusy = false;
    // The size comes from the target record's width and height properties, not from this
    // component's bounds.
    image = AppContext2.mainWindow.graphicsConfig.createCompatibleImage(RectEditorDialog.getTargetSource(owner).getInt(RectEditorDialog.widthProperty), RectEditorDialog.getTargetSource(owner).getInt(RectEditorDialog.heightProperty), Transparency.TRANSLUCENT);
    boolean unhide;
    // When captureSource is shown, it is hidden while the target paints, so it does not appear in
    // the image, and is then shown again.
    if(unhide = RectEditorDialog.getCaptureSource(owner).component.isVisible()) {
      RectEditorDialog.getCaptureSource(owner).component.setVisible(false);
    }
    Graphics imageGraphics = image.getGraphics();
    // If paint throws, the Graphics is still disposed, but the capture source is not shown again
    // and imageBusy stays false, since the exception leaves the method.
    try {
      RectEditorDialog.getTargetSource(owner).component.paint(imageGraphics);
    } finally {
      imageGraphics.dispose();
    }
    if(unhide) {
      RectEditorDialog.getCaptureSource(owner).component.setVisible(true);
    }
    AppContext2.imageBusy = true;
    repaint();
  }


  /*
   * Overridden methods
   */
  public final void paint(Graphics g) {
    if (image != null) {
      g.drawImage(image, 0, 0, this);
    }
    if (RectEditorDialog.isPlaying(owner)) {
      g.drawImage(RectEditorDialog.getSelectionOverlay(owner).image, RectEditorDialog.getSelectionOverlay(owner).getX(), RectEditorDialog.getSelectionOverlay(owner).getY(), RectEditorDialog.getSelectionOverlay(owner).getWidth(), RectEditorDialog.getSelectionOverlay(owner).getHeight(), this);
      return;
    } else {
      g.setColor(UIManager.getColor("controlDkShadow"));
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      super.paint(g);
    }
  }

}
