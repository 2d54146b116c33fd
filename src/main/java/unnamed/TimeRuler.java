/*
 * A 10000 by 22 pixel ruler that paints unit ticks and labels for the current unit setting, then
 * draws one or two marker lines over its cached image. Moving the mouse moves the marker, a right
 * press opens the context menu, and releasing any other button adds a vertical guide to the canvas
 * scroll pane.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;

public final class TimeRuler extends RulerBase2
  implements MouseInputListener
{
  public TimeRuler(CanvasScrollPane canvasScrollPane)
  {
    super(canvasScrollPane);
    Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    this.resetDirtyRegion();
  }
  
  public final void resetDirtyRegion()
  {
    // Fixed ruler size; the 22 matches the marker height and the tick baseline used below.
    this.setRulerSize(10000, 22);
  }
  
  public final void updateUI()
  {
    // Before canvasScroll is set the size is left alone; the look-and-feel update runs either way.
    if(this.canvasScroll != null) {
      this.setRulerSize(10000, 22);
    }
    super.updateUI();
  }
  
  public final void markPosition(int n)
  {
    this.setMarkers(n,-1);
  }
  
  public final void markRect(Rectangle rectangle)
  {
    // Marks the first and last columns inside the rectangle: x=10 and width=5 mark columns 10 and
    // 14.
    this.setMarkers(rectangle.x, rectangle.x + rectangle.width - 1);
  }
  
  // repaints the old and the new marker columns
  private void setMarkers(int startMarker ,int endMarker)
  {
    // Dirties the old marker columns before overwriting them so the previous lines are erased,
    // then dirties the new ones. Each region is one pixel wide and the full 22 high, and a marker
    // below 0 means none.
    RepaintManager repaintManager = RepaintManager.currentManager(this);
    
    if(this.highlightStart >= 0)
    {
      repaintManager.addDirtyRegion(this, this.highlightStart, 0, 1, 22);
    }
    if(this.highlightEnd >= 0)
    {
      repaintManager.addDirtyRegion(this, this.highlightEnd, 0, 1, 22);
    }
    
    this.highlightStart = startMarker;
    this.highlightEnd = endMarker;
    
    if(this.highlightStart >= 0)
    {
      repaintManager.addDirtyRegion(this, this.highlightStart, 0, 1, 22);
    }
    if(this.highlightEnd >= 0)
    {
      repaintManager.addDirtyRegion(this, this.highlightEnd, 0, 1, 22);
    }
  }
  
  public final void drawTicks(Graphics2D graphics2D)
  {
      String s;
    graphics2D.setColor(UIManager.getColor("controlText"));
    graphics2D.drawString(RulerUnitNames.names[App.settings.unitIndex], 2, this.originX);
    TickScale tickScale = tickScales[App.settings.unitIndex];
    // Largest value that fits in 10000 pixels, measured in the unit's own scale.
    double limit = 10000.0D / tickScale.pixelsPerUnit;
    
    // Starts at one step, so no tick sits at 0 where the unit name is drawn.
    for(double value = tickScale.step; value < limit; value += tickScale.step)
    {
      double x = value * tickScale.pixelsPerUnit;
      double tickHeight = 0.0D;
      
      // Checks run from the coarsest interval down, so a value gets the tallest tick it qualifies
      // for. With 2 pixels per unit and labels every 50, value 50 lands at x=100, with its label
      // centred there and a 10-pixel tick.
      if (value % tickScale.labelInterval == 0.0D) {
          s = ((int) value) + "";
          graphics2D.drawString(s, (int) (x - this.fontMetrics.getStringBounds(s, graphics2D).getWidth() / 2.0D), this.originX);
          tickHeight = 10.0D;
      } else if (value % tickScale.majorInterval == 0.0D) {
          tickHeight = 10.0D;
      } else if (value % tickScale.mediumInterval == 0.0D) {
          tickHeight = 8.0D;
      } else if (value % tickScale.minorInterval == 0.0D) {
          tickHeight = 6.0D;
      } else if (value % tickScale.step == 0.0D) {
          tickHeight = 4.0D;
      }

      if (tickHeight > 0.0D) {
          // Ticks rise from the bottom edge at y=22.
          graphics2D.draw(new Line2D.Double(x, 22.0D - tickHeight, x, 22.0D));
      }
    }
    
    graphics2D.setColor(lineColor);
     graphics2D.drawLine(0, 21, 10000, 21);
  }
  
  public final void paintMarks(Graphics graphics)
  {
    // Redraws the cached ruler image first so the marker lines sit on top.
    graphics.drawImage(canvasImage, 0, 0, this);
    graphics.setColor(lineColor);

      if (this.highlightStart >= 0) {
          graphics.drawLine(this.highlightStart, 0, this.highlightStart, 22);
      }

      if (this.highlightEnd >= 0) {
          graphics.drawLine(this.highlightEnd, 0, this.highlightEnd, 22);
      }

  }

  public final void mouseClicked(MouseEvent mouseEvent) {
  }

  public final void mouseEntered(MouseEvent mouseEvent) {
  }

  public final void mouseExited(MouseEvent mouseEvent) {
  }

  public final void mousePressed(MouseEvent mouseEvent) {
      if (SwingUtilities.isRightMouseButton(mouseEvent)) {
          this.showContextMenu(mouseEvent.getX(), mouseEvent.getY());
      }

  }

  public final void mouseMoved(MouseEvent mouseEvent) {
      this.markPosition(mouseEvent.getX());
  }

  public final void mouseDragged(MouseEvent mouseEvent) {
  }

  /**
   * A release of any button other than the right one places a vertical guide at the pointer's x;
   * canvasScroll must be non-null.
   */
  public final void mouseReleased(MouseEvent mouseEvent) {
      if (!SwingUtilities.isRightMouseButton(mouseEvent)) {
          this.canvasScroll.addVerticalGuide(mouseEvent.getX());
      }

  }
}
