/*
 * A lightweight component that paints a one-pixel vertical line down its left edge in its
 * background colour.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

public final class VerticalRule extends Component
{
    public final void paint(final Graphics graphics)
    {
        graphics.setColor(this.getBackground());
        graphics.drawLine(0, 0, 0, this.getSize().height);
    }
}
