package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * A thin divider bar, horizontal when the orientation is 0 and vertical otherwise.
 */
public final class SplitBar extends Component
{
	public byte orientation;
	private Paint paint;
	private Rectangle barBounds;

	public SplitBar(byte orientation)
	{
		this.orientation = orientation;
		// Orientation 0 is a horizontal bar dragged up and down, so it gets N_RESIZE. Any other
		// value gets W_RESIZE.
		this.setCursor(new Cursor((orientation == 0) ? Cursor.N_RESIZE_CURSOR : Cursor.W_RESIZE_CURSOR));
		// A cyclic black-to-white gradient over a 2 px diagonal, repeating along the line.
		this.paint = new GradientPaint(0f, 0f, Color.black, 2f, 2f, Color.white, true);
		this.barBounds = new Rectangle();
	}

	/**
	 * Draws a one pixel wide gradient line through the bar.
	 */
	public final void paint(Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		App.theme.applyRenderingHints(g2D);
		g2D.setPaint(this.paint);

		if (this.orientation == 0)
		{
			// The line sits 1 px in from the edge, so the bar needs to be at least 2 px thick for
			// it to show. barBounds is reused across paints.
			this.barBounds.setBounds(0, 1, this.getWidth(), 1);
		}
		else
		{
			this.barBounds.setBounds(1, 0, 1, this.getHeight());
		}

		g2D.fill(this.barBounds);
	}
}
