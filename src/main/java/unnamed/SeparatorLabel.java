/*
 * Label with 2 pixels of top padding that, after its normal painting, draws a line in the theme's
 * separator colour across its top edge.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class SeparatorLabel extends JLabel
{

    public SeparatorLabel()
    {
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(AppContext.theme.separatorColor);
        g.drawLine(0, 0, getSize().width, 0);
    }
}
