package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * <p>A <code>TextEditor</code> that, in preview mode, paints an image named after
 * the current location (GIF or JPG) instead of the text.</p>
 *
 */
public final class TextImagePanel extends TextEditor {

    /**
     * <p>The preview image, loaded on first paint.</p>
     */
    private Image image;

    /**
     * <p>Main constructor.</p>
     *
     * @param hostWindow the host window.
     */
    public TextImagePanel(HostWindow hostWindow) {
        super(hostWindow);
        MouseHandler.DragHandler dragHandler = new MouseHandler.DragHandler();
        this.addMouseListener(dragHandler);
        this.addMouseMotionListener(dragHandler);
    }

    /**
     * <p>Paints the preview image, or the text when not in preview mode.</p>
     *
     * @param graphics the graphics context.
     */
    public void paintOverlay(Graphics graphics) {
        // host, previewMode and value1 are members of the TextEditor superclass.
        if (host.previewMode) {
            // Loaded once and then cached; later paints reuse the image even if the location
            // changes.
            if (this.image == null) {
                Location dl = host.getLocation((Object) value1);
                // For example, location "a" with imageType -2 gives "a.txtimg.gif"; any other type
                // gives "a.txtimg.jpg".
                String sFileName = dl.toString() + ".txtimg." +
                        ((host.imageType == -2) ? "gif" : "jpg");
                this.image = PageLoader.loadImage(sFileName, this, true);
            }

            // If loading returned null, nothing is drawn and the load is retried on the next
            // paint.
            if (this.image != null) {
                Dimension d = this.getSize();
                // The image is stretched to fill the whole panel.
                graphics.drawImage(this.image, 0, 0, d.width, d.height, this);
            }

        } else {
            host.paintText(graphics);
        }
    }
}
