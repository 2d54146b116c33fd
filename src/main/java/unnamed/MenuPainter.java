package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Shared painting of the menu item UIs: wider side margins and the armed highlight.
 */
public final class MenuPainter {

	private MenuPainter() {
	}

	/**
	 * Widens the side margins of a menu item, in place.
	 */
	public static void adjustMargin(Insets margin) {
		margin.left += 4;
		margin.right += 4;
	}

	/**
	 * Paints a translucent highlight over the whole item.
	 */
	public static void paintArmed(Graphics g, JComponent c) {
		Color sel = UIManager.getColor("MenuItem.selectionBackground");
		if (sel == null) sel = c.getBackground().darker();
		g.setColor(new Color(sel.getRed(), sel.getGreen(), sel.getBlue(), 80));
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
	}

}
