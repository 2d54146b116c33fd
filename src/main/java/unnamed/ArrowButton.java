/*
 * Paints a small beveled button with a triangle pointing down and passes presses on to its
 * ThemeSource. Two listeners get its mouse events: a ColorClickHandler built from the node's
 * palette, and this object itself. Of this object's handlers, only mousePressed acts, calling
 * owner.arrowPressed(). Every color is read from owner.palette while painting, so a palette change
 * shows on the next repaint.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ArrowButton extends FilteredImagePanel implements MouseListener {
    private ThemeSource owner;
    /**
     * The triangle's vertex arrays are allocated once and overwritten on every paint.
     */
    private int xPoints[] = new int[3];
    private int yPoints[] = new int[3];
    private Point center;

    public ArrowButton(ThemeSource node) {
        super(node.palette);
        owner = node;
        addMouseListener(new ColorClickHandler(node.palette, node));
        addMouseListener(this);
    }

    /**
     * Fills the background, then draws a two-pixel bevel. The outer light edge runs along the top
     * and left and the outer dark edge along the bottom and right, and the inner colors repeat
     * this one pixel further in.
     */
    public final void paintContent(Graphics graphics) {
        int i = getSize().width;
        int j = getSize().height;
        graphics.setColor(owner.palette.getColor(BACKGROUND));
        graphics.fillRect(0, 0, i, j);
        graphics.setColor(owner.palette.getColor(OUTER_LIGHT));
        graphics.drawLine(0, 0, i - 2, 0);
        graphics.drawLine(0, 0, 0, j - 2);
        graphics.setColor(owner.palette.getColor(OUTER_DARK));
        graphics.drawLine(0, j - 1, i - 1, j - 1);
        graphics.drawLine(i - 1, 0, i - 1, j - 1);
        graphics.setColor(owner.palette.getColor(INNER_LIGHT));
        graphics.drawLine(1, 1, i - 3, 1);
        graphics.drawLine(1, 1, 1, j - 3);
        graphics.setColor(owner.palette.getColor(INNER_DARK));
        graphics.drawLine(1, j - 2, i - 2, j - 2);
        graphics.drawLine(i - 2, 1, i - 2, j - 2);
        graphics.setColor(owner.palette.getColor(ARROW_COLOR));
        // Both anchor coordinates come from the width. For a button 16 pixels wide the anchor is
        // (5, 6), so the vertices are (5, 6), (12, 6) and (8, 10).
        center = new Point(i / 2 - 3, i / 2 - 2);
        xPoints[0] = center.x;
        yPoints[0] = center.y;
        xPoints[1] = center.x + 7;
        yPoints[1] = center.y;
        xPoints[2] = center.x + 3;
        yPoints[2] = center.y + 4;
        graphics.fillPolygon(xPoints, yPoints, 3);
    }

    /**
     * The owner is notified as soon as the button goes down, not on release or click.
     */
    public final void mousePressed(MouseEvent mouseevent) {
        owner.arrowPressed();
    }

    public final void mouseClicked(MouseEvent mouseevent) {
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    }

    public final void mouseEntered(MouseEvent mouseevent) {
    }

    public final void mouseExited(MouseEvent mouseevent) {
    }
}
