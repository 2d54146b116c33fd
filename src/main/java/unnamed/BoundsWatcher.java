/*
 * A daemon thread polls every 64 ms and compares the window's stored bounds with the requested
 * rectangle. On a difference it applies the request, relaying out on a size change or only moving
 * the content otherwise, then repaints the old area. setBounds and applyBounds share this object's
 * monitor, so a request is never read half written. end applies a pending request once more, then
 * stops the loop.
 */
package unnamed;

import java.awt.Rectangle;

/**
 * Background thread that keeps pushing the requested bounds onto the
 * host window until it is ended.
 */
public final class BoundsWatcher extends Thread implements Stoppable
{
    private Rectangle bounds;
    private HostWindow window;
    private volatile boolean running = true;

    public BoundsWatcher(HostWindow window)
    {
        setDaemon(true);
        this.window = window;
        bounds = this.window.getBounds();
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        synchronized(this)
        {
            bounds.setBounds(x, y, w, h);
        }
    }

    public final void end()
    {
        applyBounds();
        // Cleared only after the final applyBounds, because applyBounds does nothing once running
        // is false.
        running = false;
    }

    public final void run()
    {
        while(running)
        {
            try
            {
                sleep(64);
            }
            catch(Exception exc)
            {
            }

            applyBounds();
        }
    }
            
    private synchronized void applyBounds()
    {
        int oX = window.getInt(BOUNDS_X);
        int oY = window.getInt(BOUNDS_Y);
        int oW = window.getInt(BOUNDS_WIDTH);
        int oH = window.getInt(BOUNDS_HEIGHT);
        boolean resizing = true;

        // Same size means a move only; e.g. 10,10,100,50 to 20,10,100,50 just relocates the
        // content.
        if(oW == bounds.width && oH == bounds.height)
            resizing = false;
        
        if(running && 
           (oX != bounds.x || 
            oY != bounds.y || 
            resizing == true))
        {
            window.setBounds(bounds);
              
            if(resizing == true)
            {
                window.content.updateLayout();
                window.sizeChanged();
            }
            else
            {
                window.content.setLocation(bounds.x, bounds.y);
            }
   
            // Repaint the area the window occupied before
            window.content.getParent().repaint(64, oX - 1, oY - 1, oW + 2, oH + 2);
        }
    }
}
