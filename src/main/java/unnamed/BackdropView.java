/*
 * Paints a snapshot of the current page's root record behind the edited target, and the dialog
 * positions it so the target's place on the page lines up with the target view. refreshImage
 * renders the root component into a new translucent image sized by the root's width and height
 * properties, clearing AppContext2.imageBusy for the render and setting it again after. paint
 * draws that image, then during playback the selection overlay's image at the overlay's bounds,
 * otherwise a one-pixel border and the children.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;

import javax.swing.JComponent;
import javax.swing.UIManager;

public final class BackdropView extends JComponent {
    private Image image;
    public final RectEditorDialog owner;


    public BackdropView(RectEditorDialog rectEditorDialog) {
        owner = rectEditorDialog;
        image = null;
    }


    /*
    * Local methods
    */
    public final void refreshImage() {
      AppContext2.imageBusy = false;
      Record root = AppContext.getInstance().currentPage.pageComponent.record;
      // The size comes from the root record's width and height properties, not from this
      // component's own bounds.
      image = AppContext2.mainWindow.graphicsConfig.createCompatibleImage(root.getInt(RectEditorDialog.widthProperty), root.getInt(RectEditorDialog.heightProperty), Transparency.TRANSLUCENT);
      root.component.paint(image.getGraphics());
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
