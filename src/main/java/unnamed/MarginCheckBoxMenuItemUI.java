/*
 * Check-box menu item look that makes items non-opaque, adjusts their margins and paints armed
 * items with MenuPainter over the basic painting.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

public class MarginCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {

    public void installUI(JComponent c) {
        super.installUI(c);

        menuItem.setOpaque(false);

        Insets m;
        // The Insets passed to adjustMargin are set back on the item afterwards.
        MenuPainter.adjustMargin(m = menuItem.getMargin());
        menuItem.setMargin(m);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        if (menuItem.isArmed()) {
            MenuPainter.paintArmed(g, c);
        }
    }
}
