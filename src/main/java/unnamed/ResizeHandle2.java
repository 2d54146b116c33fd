/*
 * A 7-pixel square handle owned by a SizerHandler that turns mouse drags into resize or move
 * requests. The handle index fixes the cursor and which axes may change: 0 and 1 are west and
 * east, 2 and 3 north and south, and 4 to 7 the NW, NE, SW and SE corners. With fixedSize, drags
 * go to the owner's nudgeSelection and a release re-lays out its corner handles. Otherwise drags
 * go through Controller.dragHandler's resizeBy, and a release calls its finishResize.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public final class ResizeHandle2 extends AbsoluteLayoutPanel implements MouseInputListener
{
    public int handleIndex;
    private int dx;
    private int dy;
    private Point pressPoint;
    private SizerHandler owner;
    private boolean fixedSize;
    /**
     * The 6 by 6 outline stroked with a one-pixel pen covers pixels 0 to 6, which is why the
     * component is 7 wide.
     */
    private Shape outline = new Rectangle2D.Double(0, 0, 6, 6);
    public ResizeHandle2(int handleIndex ,SizerHandler owner, boolean fixedSize)
    {

        this.owner = owner;
        this.handleIndex = handleIndex;
        this.fixedSize = fixedSize;
        this.setSize(7, 7);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // Stays 0, the default cursor, for an index outside 0 to 7.
        int cursorType = 0;
        pressPoint = new Point();
        // resize cursor matching the handle position
        switch (this.handleIndex) {
            case 0:
                cursorType = 10;
                break;
            case 1:
                cursorType = 11;
                break;
            case 2:
                cursorType = 8;
                break;
            case 3:
                cursorType = 9;
                break;
            case 4:
                cursorType = 6;
                break;
            case 5:
                cursorType = 7;
                break;
            case 6:
                cursorType = 4;
                break;
            case 7:
                cursorType = 5;
                break;
        }

        Cursor cursor = Cursor.getPredefinedCursor(cursorType);
        this.setCursor(cursor);
    }

    public final void paint(Graphics g) {
        // Outside edit mode nothing is painted, so the handle is invisible while still taking
        // mouse events.
        if (AppContext.editMode) {
            Graphics2D graphics2D = (Graphics2D) g;
            App.theme.apply(graphics2D);
            graphics2D.setPaint(Color.white);
            graphics2D.fill(this.outline);
            graphics2D.setPaint(this.getBackground());
            graphics2D.draw(this.outline);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    public final void mousePressed(MouseEvent e) {

        if (SwingUtilities.isRightMouseButton(e)) {
            if (this.owner.target != null) {
                // Adds the handle's own offset and subtracts the target's, giving the pointer
                // relative to the target; a click at x=3 in a handle at 100 over a target at 40
                // gives 63.
                int dx = e.getX() + this.getX() - this.owner.target.getX();
                int dy = e.getY() + this.getY() - this.owner.target.getY();
                AppContext.canvas.setCursorPosition(dx, dy, this.owner.target);
            }
        } else {
            // Drag deltas are measured from this press point in the handle's own coordinates.
            this.pressPoint.setLocation(e.getX(), e.getY());
            if (!this.fixedSize) {
                Controller.dragHandler.cancelResize();
            }
        }

    }

    public final void mouseReleased(MouseEvent mouseEvent) {

        if (this.fixedSize) {
            this.owner.layoutCornerHandles();
            // the property table shows the inner size just dragged
            Controller.dragHandler.refresh();
        } else {
            Controller.dragHandler.finishResize(mouseEvent.isControlDown(), this.handleIndex);
        }

    }

    public final void mouseEntered(MouseEvent mouseEvent) {

    }

    public final void mouseExited(MouseEvent mouseEvent) {

    }

    public final void mouseDragged(MouseEvent mouseEvent) {

        if (this.fixedSize) {
            this.dx = mouseEvent.getX() - this.pressPoint.x;
            this.dy = mouseEvent.getY() - this.pressPoint.y;
            this.owner.nudgeSelection(this.dx, this.dy, this.handleIndex);
        } else {
            // dy is read first because Shift on a corner derives dx from it.
            this.dy = mouseEvent.getY() - this.pressPoint.y;
            if (mouseEvent.isShiftDown() && this.isDiagonal()) {
                // Shift on a corner keeps the owner's aspect ratio: for a 200 by 100 owner, dy=10
                // gives ratio 0.1 and dx=20. Handles 5 and 6 flip the sign to dx=-20, so on those
                // corners the x change runs opposite to the y change.
                double ratio = (double) this.dy / this.owner.getHeight();
                this.dx = (int) Math.round(ratio * this.owner.getWidth());
                if (this.handleIndex == 5 || this.handleIndex == 6) {
                    this.dx *= -1;
                }
            } else {
                this.dx = mouseEvent.getX() - this.pressPoint.x;
            }

            // Edge handles move along one axis only: north and south drop dx, and west and east
            // drop dy.
            if (this.handleIndex == 2 || this.handleIndex == 3) {
                this.dx = 0;
            }

            if (this.handleIndex == 0 || this.handleIndex == 1) {
                this.dy = 0;
            }

            Controller.dragHandler.resizeBy(this.dx, this.dy, this.handleIndex, mouseEvent.isControlDown());
        }

    }

    public final void mouseMoved(MouseEvent mouseEvent) {

    }

    private boolean isDiagonal() {
        return this.handleIndex == 4 || this.handleIndex == 5 || this.handleIndex == 6 || this.handleIndex == 7;
    }
}
