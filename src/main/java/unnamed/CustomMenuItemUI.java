/*
 * Alloy menu item UI that makes items transparent, lets MenuPainter adjust their margin, and has
 * MenuPainter paint over the Alloy painting while an item is armed.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyMenuItemUI;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

public class CustomMenuItemUI extends AlloyMenuItemUI {
	
	public void installUI(JComponent c) {
		super.installUI(c);

		menuItem.setOpaque(false);
		
		Insets margin = menuItem.getMargin();
		MenuPainter.adjustMargin(margin);
		menuItem.setMargin(margin);
	}
	
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		
		if (menuItem.isArmed())
			MenuPainter.paintArmed(g, c);
	}
	
}
