/*
 * Paints the image and then the lines over the panel's full current size, then passes border to
 * the owner's paintDone.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

public final class CanvasPanel extends BasePanel
{

    public CanvasPanel(HostWindow fw)
    {
        super(fw);
    }

    public final void paintContent(Graphics g)
    {
        Dimension size = getSize();
        
        paintImage(g, 0, 0, size.width, size.height);
        paintLines(g, 0, 0, size.width, size.height);
        owner.paintDone(border);
    }
}
