/*
 * Transparent GridBagLayout panel that paints its owner's preview image across its full width and
 * height, behind any child components.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public final class ImageGridPanel extends JPanel {
    public final PreviewPanel owner;
    
    public ImageGridPanel(PreviewPanel owner) {
        super(new GridBagLayout());
        this.owner = owner;
        setOpaque(false);
    }
    
    public final void paintComponent(Graphics g) {
        // When there is no cached image, or the scale mode is not 0, nothing at all is painted
        // here, not even the default background.
        if(PreviewPanel.getCachedImage(owner) != null && PreviewPanel.getViewSettings(owner).scaleMode == 0) {
            super.paintComponent(g);
            PreviewPanel.paintPreview(owner, g, getWidth(), getHeight());
        }
    }
}
