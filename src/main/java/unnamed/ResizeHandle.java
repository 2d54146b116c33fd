/*
 * A 7-by-7 handle drawn as a black square in a white one-pixel frame. It listens to its own mouse
 * and motion events, but only a press does anything, storing its point in the public dragStart;
 * owner is only kept.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ResizeHandle extends Component
    implements MouseListener, MouseMotionListener
{

    public ResizeHandle(IndexListener tw)
    {
        owner = tw;
        setSize(7, 7);
        setVisible(true);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void paint(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(0, 0, 7, 7);
        g.setColor(Color.black);
        // Inset by 1 pixel, so the white fill shows as a frame around the 5-by-5 black square.
        g.fillRect(1, 1, 5, 5);
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        // The point is in the handle's own coordinates.
        dragStart = mouseevent.getPoint();
    }

    public void mouseDragged(MouseEvent mouseevent)
    {
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
    }

    public void mouseExited(MouseEvent mouseevent)
    {
    }

    public void mouseMoved(MouseEvent mouseevent)
    {
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
    }

    public IndexListener owner;
    public Point dragStart;
}
