package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Colour button of the settings panels. It paints its colour, opens the shared ColorPopup when
 * clicked and tells its owner of every colour it is set to.
 */
public final class ColorButton extends JButton implements ActionListener, ColorTarget, Icon {

	/** The button's colour; white until set. */
	public Color color = Color.white;

	private ColorListener2 owner;

	public ColorButton(ColorListener2 owner) {
		super();
		this.owner = owner;
		// The button is its own icon, a 24 by 14 block of its colour.
		setIcon(this);
		setPreferredSize(new Dimension(30, 20));
		setMinimumSize(new Dimension(30, 20));
		setMaximumSize(new Dimension(30, 20));
		setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		setFocusable(false);
		addActionListener(this);
	}

	public final void actionPerformed(ActionEvent e) {
		ColorPopup.show(this);
	}

	/**
	 * Programmatic sets tell the owner too, so owners ignore the calls they make while loading.
	 */
	public final void setColor(Color newColor) {
		color = newColor;
		repaint();
		if (owner != null) {
			owner.onColorChanged(this);
		}
	}

	public final Color getColor() {
		return color;
	}

	public final JComponent getComponent() {
		return this;
	}

	public final void popupClosed() {
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, 24, 14);
		g.setColor(UIManager.getColor("controlDkShadow"));
		g.drawRect(x, y, 23, 13);
	}

	public final int getIconWidth() {
		return 24;
	}

	public final int getIconHeight() {
		return 14;
	}
}
