package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.UIManager;

/**
 * The square button with a down arrow at the right edge of a LabelHeader, styled by the same
 * record.
 */
public final class BevelArrowPanel extends StyledPanel
{
	public BevelArrowPanel(Record record)
	{
		super(record);
	}

	/** Draws the arrow over the fill, centred, a third of the button wide. */
	public final void paintContent(Graphics2D g)
	{
		int w = getWidth(), h = getHeight();
		int a = Math.max(w / 3, 3);
		int x = (w - a) / 2, y = (h - a / 2) / 2;
		g.setColor(UIManager.getColor("controlText"));
		g.fillPolygon(new Polygon(new int[] { x, x + a, x + a / 2 }, new int[] { y, y, y + a / 2 + 1 }, 3));
	}

	/** Paints the button into g, as into its own place. */
	public final void paintTo(Graphics g)
	{
		paint(g);
	}
}
