/*
 * Vertical ruler beside a scrollable canvas that draws tick marks and rotated numeric labels down
 * a 22-pixel-wide strip 10000 pixels long. It follows the mouse with a highlight line, and a
 * non-right release adds a horizontal guide at that y on the canvas. A right press opens the
 * context menu.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;

public final class RulerPanel extends RulerBase2 implements MouseInputListener
{
	private int labelX;
	private AffineTransform savedTransform, rotation;

	public RulerPanel(CanvasScrollPane canvasScroll)
	{
		super(canvasScroll);

		Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		
		addMouseListener(this);
		addMouseMotionListener(this);

		reset();
  }
  
  public final void reset()
  {
  	setRulerSize(22, 10000);
  }
  
  public final void updateUI()
  {
  	if(canvasScroll != null)
  	{
  		setRulerSize(22, 10000);
  	}
  	
  	super.updateUI();
  }
  
  public final void highlightFrom(int y)
  {
  	setHighlight(y, -1);
  }
  
  public final void highlightRect(Rectangle r)
  {
  	setHighlight(r.y, r.y + r.height - 1);
  }
  
	/**
	 * Marks the old highlight rows dirty before replacing them and the new rows after, so erasing
	 * and drawing both repaint; -1 means no line, e.g. highlightFrom(40) dirties row 40 and drops
	 * the end line.
	 */
	private void setHighlight(int start, int end)
	{
		RepaintManager repaintManager = RepaintManager.currentManager(this);

		if (highlightStart >= 0)
		{
			repaintManager.addDirtyRegion(this, 0, highlightStart, 22, 1);
		}

		if (highlightEnd >= 0)
		{
			repaintManager.addDirtyRegion(this, 0, highlightEnd, 22, 1);
		}

		highlightStart = start;
		highlightEnd = end;

		if (highlightStart >= 0)
		{
			repaintManager.addDirtyRegion(this, 0, highlightStart, 22, 1);
		}

		if (highlightEnd >= 0)
		{
			repaintManager.addDirtyRegion(this, 0, highlightEnd, 22, 1);
		}
	}

  /**
   * Steps n upward while n times pixelsPerUnit stays under 10000 pixels and picks tick length by
   * the first interval n divides: labelled and major ticks 10, medium 8, minor 6, other steps 4.
   */
  public final void drawTicks(Graphics2D g)
  {
  	g.setColor(UIManager.getColor("controlText"));
  	
  	TickScale s = tickScales[Globals.settings.unitIndex];
		
  	double totalSize = 10000, n;
		for(n = s.step; n < (totalSize / s.pixelsPerUnit); n += s.step)
		{
			double x = n * s.pixelsPerUnit, len = 0;
			
			if(n % s.labelInterval == 0)
			{
				String str = "" + ((int) n);

				labelX = (int) (x + fontMetrics.getStringBounds(str, g).getWidth() / 2.0);
				
				// labels are drawn rotated by -90 degrees
				savedTransform = g.getTransform();
				// The rotation is about (originX, labelX) and the saved transform is restored
				// right after, so only the label turns and later ticks draw unrotated.
				rotation = AffineTransform.getRotateInstance(Math.toRadians(-90), originX, labelX);
				g.transform(rotation);
				
				g.drawString(str, originX, labelX);
				
				g.setTransform(savedTransform);

				len = 10;
			}
				
			else if(n % s.majorInterval == 0)
			{
				len = 10;
			}
				
			else if(n % s.mediumInterval == 0)
			{
				len = 8;
			}
				
			else if(n % s.minorInterval == 0)
			{
				len = 6;
			}
				
			else if(n % s.step == 0)
			{
				len = 4;
			}				
			
			if(len > 0)
			{
				g.draw(new Line2D.Double(22 - len, x, 22, x));
			}
			
		}
		g.setColor(lineColor);
		
		// Edge line at x 21 along the full ruler length.
		g.drawLine(21, 0, 21, 10000);
  }
  
  /**
   * Draws the cached canvas image first, then the highlight lines across the full width on top of
   * it.
   */
  public final void paintMarks(Graphics g)
  {
  	g.drawImage(canvasImage, 0, 0, this);
  	
  	g.setColor(lineColor);
  	
		if (highlightStart >= 0)
		{
			g.drawLine(0, highlightStart, 22, highlightStart);
		}

		if (highlightEnd >= 0)
		{
			g.drawLine(0, highlightEnd, 22, highlightEnd);
		}
  }

  public final void mouseDragged(MouseEvent e)
  {
  }

  public final void mouseMoved(MouseEvent e)
  {
  	highlightFrom(e.getY());
  }

  public final void mouseClicked(MouseEvent e)
  {
  }

  public final void mousePressed(MouseEvent e)
  {
  	if(SwingUtilities.isRightMouseButton(e))
  	{
  		showContextMenu(e.getX(), e.getY());
  	}
  }

  public final void mouseReleased(MouseEvent e)
  {
  	if(!SwingUtilities.isRightMouseButton(e))
  	{
  		canvasScroll.addHorizontalGuide(e.getY());
  	}
  	
  }

  public final void mouseEntered(MouseEvent e)
  {
  }

  public final void mouseExited(MouseEvent e)
  {
  }

}
