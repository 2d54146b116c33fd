package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * An etched frame whose top line carries a component as its title, as BorderedPanel shows a radio
 * button over the group it switches.
 */
public final class FrameBorder implements Border
{
	private JComponent title;
	private Border line = BorderFactory.createEtchedBorder();

	public FrameBorder(JComponent title)
	{
		this.title = title;
	}

	/**
	 * Where the title sits inside the given bounds: 5 px from the left, on the top edge.
	 */
	public final Rectangle computeBounds(Rectangle r, Insets insets)
	{
		Dimension d = title.getPreferredSize();
		return new Rectangle(r.x + 5, r.y, Math.min(d.width, Math.max(0, r.width - 10)), d.height);
	}

	public final Insets getBorderInsets(Component c)
	{
		Insets i = line.getBorderInsets(c);
		return new Insets(title.getPreferredSize().height + i.top, i.left + 5, i.bottom + 5, i.right + 5);
	}

	public final boolean isBorderOpaque()
	{
		return false;
	}

	/**
	 * The frame starts at half the title's height, so the title covers the top line.
	 */
	public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		int offset = title.getPreferredSize().height / 2;
		line.paintBorder(c, g, x, y + offset, width, height - offset);
	}
}
