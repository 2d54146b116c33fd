/*
 * Paints a checkbox inside a host window and flips one boolean property of the host when the mouse
 * is pressed on it. paintContent draws the background and frame, asks the host to paint its label,
 * then draws a 13-pixel box at the position the host supplies, with a check mark when the property
 * is true. A press inverts the property and calls the host's fireChanged. onValueChanged sends the
 * new state to the host's owner as one of two codes.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CheckBoxControl extends MouseHandler implements MouseListener {

    public CheckBoxControl(HostWindow obj) {

        super(obj);
        addMouseListener(this);

    }


    public final void paintContent(Graphics g) {

        Dimension sz = getSize();

        paintBackground(g, 0, 0, sz.width, sz.height);
        drawFrame(g, 0, 0, sz.width, sz.height);

        host.paintLabel(g);
        // The position array holds y in element 0 and x in element 1, so inset[1] is passed as x.
        int inset[] = host.getBoxPosition();
        drawCheckBox(g, inset[1], inset[0], host.getBoolean(propertyKey));

    }

    public void drawCheckBox(Graphics g, int x, int y, boolean checked) {

        // Each fill is one pixel smaller than the one before, so only the right and bottom edges
        // of the earlier fill stay visible, which builds a sunken bevel; with x = 0 the outer
        // highlight shows only in column 12 and row 12.
        g.setColor(SystemColor.controlLtHighlight);
        g.fillRect(x, y, 13, 13);

        g.setColor(SystemColor.controlShadow);
        g.fillRect(x, y, 12, 12);

        g.setColor(SystemColor.control);
        g.fillRect(x + 1, y + 1, 11, 11);

        g.setColor(SystemColor.controlDkShadow);
        g.fillRect(x + 1, y + 1, 10, 10);

        g.setColor(SystemColor.controlLtHighlight);
        g.fillRect(x + 2, y + 2, 9, 9);

        if (checked) {

            g.setColor(SystemColor.controlDkShadow);

            // Two pairs of segments, one pixel apart vertically, draw a check mark two pixels
            // thick: down from (x+4, y+6) to (x+6, y+8), then up to (x+10, y+4).
            g.drawLine(x + 4, y + 6, x + 6, y + 8);
            g.drawLine(x + 6, y + 8, x + 10, y + 4);
            g.drawLine(x + 4, y + 7, x + 6, y + 9);
            g.drawLine(x + 6, y + 9, x + 10, y + 5);

        }

    }

    /**
     * The toggle runs on press rather than on click, so the change is applied without waiting for
     * the release.
     */
    public void mousePressed(MouseEvent mouseevent) {

        boolean cur = host.getBoolean(propertyKey);
        host.setBoolean(propertyKey, !cur);

        host.fireChanged();

    }

    public void mouseReleased(MouseEvent mouseevent) { }

    public void mouseClicked(MouseEvent mouseevent) { }

    public void mouseExited(MouseEvent mouseevent) { }

    public void mouseEntered(MouseEvent mouseevent) { }

    public final void onValueChanged(Object obj) {

        // Reacts only to changes of this control's own key; a null obj throws here.
        if (obj.equals(propertyKey)) {

            boolean b = host.getBoolean(propertyKey);
            // True is sent as code 13 and false as code 14.
            host.owner.dispatchCode(b ? 13 : 14);

        }

    }

}
