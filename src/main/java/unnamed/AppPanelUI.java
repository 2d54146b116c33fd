/*
 * Alloy panel look-and-feel delegate whose installUI and paint hand straight to the Alloy base
 * class without changing anything.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyPanelUI;

import java.awt.Graphics;

import javax.swing.JComponent;

public class AppPanelUI extends AlloyPanelUI {
    static {
        new AppPanelUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
    }
}
