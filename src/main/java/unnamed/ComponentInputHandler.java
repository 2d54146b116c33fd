/*
 * Turns mouse and focus events on the host canvas's target component into runs of the host's
 * numbered workers. installListeners has to run first: it attaches the mouse listeners only when
 * one of workers 2 to 8 has steps, and the focus listener only when worker 9 or 10 has. Each
 * handler then maps to one worker index (click 2 or 3, press 4, release 5, move 6, enter 7, exit
 * 8, focus gained 9, lost 10, startInitial 1). It starts that worker through getWorkerThread,
 * which also checks the host's enabled flag.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public final class ComponentInputHandler implements MouseListener, MouseMotionListener,
        FocusListener, Stoppable
{
    private HostWindow host;
    /**
     * Mouse events already handled once; a second delivery of the same event object is taken out
     * of here and ignored instead of running a worker again.
     */
    private Vector pendingEvents;

    public ComponentInputHandler(HostWindow host)
    {
        this.host = host;
        this.pendingEvents = new Vector();
    }

    public final void installListeners()
    {
        Component target = this.host.canvas.getTarget();

        if ((this.host.workers[2] != null && this.host.workers[2].steps.length > 0)
            || (this.host.workers[4] != null && this.host.workers[4].steps.length > 0)
            || (this.host.workers[5] != null && this.host.workers[5].steps.length > 0)
            || (this.host.workers[3] != null && this.host.workers[3].steps.length > 0)
            || (this.host.workers[7] != null && this.host.workers[7].steps.length > 0)
            || (this.host.workers[8] != null && this.host.workers[8].steps.length > 0)
            || (this.host.workers[6] != null && this.host.workers[6].steps.length > 0))
        {
            target.addMouseListener(this);
            target.addMouseMotionListener(this);
        }

        if ((this.host.workers[9] != null && this.host.workers[9].steps.length > 0)
            || (this.host.workers[10] != null && this.host.workers[10].steps.length > 0))
        {
            target.addFocusListener(this);
        }
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Toggle check repeated in every mouse handler: the first delivery records the event and
        // goes on, a repeat delivery of that same object only clears it.
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        this.pendingEvents.addElement(e);

        // Exact comparison with 4, the value of InputEvent.BUTTON3_MASK (shared with META_MASK),
        // so a click with any further modifier also set, such as Shift, goes to worker 2 instead.
        if (e.getModifiers() == 4)
        {
            if (this.host.enabled[3] && this.host.workers[3] != null
                && this.host.workers[3].steps.length > 0)
            {
                this.getWorkerThread(3);
                return;
            }

            // Reached when worker 3 is disabled, absent or empty: the shared Globals.theme
            // component is added to the canvas and shown at the click's coordinates, e.g. at (120,
            // 40) for a click there.
            this.host.canvas.add(Globals.theme);
            Globals.theme.show(this.host.canvas, e.getX(), e.getY());
        }
        else
        {
            this.getWorkerThread(2);
        }
    }

    public final void mousePressed(MouseEvent e)
    {
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        this.pendingEvents.addElement(e);

        // 16 is the value of InputEvent.BUTTON1_MASK; presses with another button or an extra
        // modifier start no worker.
        if (e.getModifiers() == 16)
        {
            this.getWorkerThread(4);
        }
    }

    public final void mouseReleased(MouseEvent e)
    {
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        this.pendingEvents.addElement(e);

        if (e.getModifiers() == 16)
        {
            this.getWorkerThread(5);
        }
    }

    public final void mouseEntered(MouseEvent e)
    {
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        this.pendingEvents.addElement(e);
        this.getWorkerThread(7);
    }

    public final void mouseExited(MouseEvent e)
    {
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        this.pendingEvents.addElement(e);
        this.getWorkerThread(8);
    }

    public final void mouseMoved(MouseEvent e)
    {
        if (this.pendingEvents.contains(e))
        {
            this.pendingEvents.removeElement(e);
            return;
        }
        // Drops older move events so the list keeps at most one MOUSE_MOVED entry, the newest; the
        // loop runs backwards so a removal does not shift indexes still to be visited.
        for (int i = this.pendingEvents.size() - 1; i >= 0; i--)
        {
            if (((MouseEvent) this.pendingEvents.elementAt(i)).getID() == MouseEvent.MOUSE_MOVED)
            {
                this.pendingEvents.removeElementAt(i);
            }
        }
        this.pendingEvents.addElement(e);
        this.getWorkerThread(6);
    }

    /**
     * Drags start no worker and are not recorded in the list.
     */
    public final void mouseDragged(MouseEvent e)
    {
    }

    public final void focusGained(FocusEvent e)
    {
        this.getWorkerThread(9);
    }

    public final void focusLost(FocusEvent e)
    {
        this.getWorkerThread(10);
    }

    public final void startInitial()
    {
        this.getWorkerThread(1);
    }

    /**
     * Returns the started thread, or null when the slot is disabled, empty or has no steps; every
     * caller in this class discards the result.
     */
    public final Thread getWorkerThread(int index)
    {
        Thread thread = null;

        if (this.host.enabled[index] && this.host.workers[index] != null
            && this.host.workers[index].steps.length > 0)
        {
            thread = this.host.workers[index].startThread();
        }
        return thread;
    }
}
