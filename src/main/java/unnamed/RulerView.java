/*
 * Draws a vertical ruler 22 pixels wide and 10000 long. It places tick marks every 5 units, with
 * lengths chosen by multiple, and labels at each hundred rotated to read upwards, followed by a
 * shadow-coloured edge line. Markers and selection ranges are stored as highlight start and end
 * positions in the base class and trigger a repaint. paintMarks only draws the base class's canvas
 * image.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.UIManager;

/** Defines a vertical ruler widget. */
public final class RulerView extends RulerBase2 {

    private int lastY;
    private String label;
    private java.awt.geom.Rectangle2D labelBounds;
    private int tickLength;
    private AffineTransform rotation;
    private AffineTransform savedTransform;

    /** Creates the ruler. */
    public RulerView(CanvasScrollPane notifier) {
        super(notifier);
        setRulerSize(22, 10000);
    }

    /** Updates the UI. */
    public final void updateUI() {
        // The size is set again before the base class updates the UI.
        setRulerSize(22, 10000);
        super.updateUI();
    }

    /** Sets a marker. */
    public final void setMarker(int y) {
        // An end of -1 marks a single position rather than a range.
        setPositions(y, -1);
    }

    /** Sets the selection range. */
    public final void setSelectionRange(Rectangle bounds) {
        // The end is inclusive: a selection at y=40 with height 10 highlights 40..49.
        setPositions(bounds.y, bounds.y + bounds.height - 1);
    }

    /** Sets positions. */
    private void setPositions(int start, int end) {
        highlightStart = start;
        highlightEnd = end;
        repaint();
    }

    /** Draws the ruler image. */
    public final void drawTicks(Graphics2D g) {
        g.setColor(UIManager.getColor("controlText"));
        for (int i=1; i<10000; i++) {
            if (i % 100 == 0) {
                label = new StringBuffer().append(i).toString();
                labelBounds = fontMetrics.getStringBounds(label, g);
                // Centres each label on its tick: after rotation by -90 degrees the text runs
                // upward from lastY, so starting half the text width below i puts its middle at i.
                lastY = (int) (i + labelBounds.getWidth() / 2.0d);

                // Draw a vertical label
                savedTransform = g.getTransform();
                rotation = AffineTransform.getRotateInstance(Math.toRadians((double) -90), originX, lastY);
                g.transform(rotation);
                g.drawString(label, originX, lastY);
                // Restoring the saved transform keeps the rotation from affecting the later ticks
                // and labels.
                g.setTransform(savedTransform);

                // Tick lengths are 10 at each hundred, 8 at fifty, 6 at ten and 4 at five, and no
                // tick elsewhere. Each tick is drawn inward from the right edge at x=22.
                tickLength = 10;
            } else if (i % 50 == 0) {
                tickLength = 8;
            } else if (i % 10 == 0) {
                tickLength = 6;
            } else if (i % 5 == 0) {
                tickLength = 4;
            } else {
                tickLength = 0;
            }
            if (tickLength > 0) {
                g.drawLine(22 - tickLength, i, 22, i);
            }
        }

        // Draw the separator line
        g.setColor(UIManager.getColor("controlShadow"));
        g.drawLine(21, 0, 21, 10000);
    }

    /** Draws the buffer. */
    public final void paintMarks(final Graphics g) {
        g.drawImage(canvasImage, 0, 0, this);
    }

}
