package unnamed;

import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * Shows one frame at a time from a fixed-size array indexed by each frame's SLIDEINDEX. Once every
 * slot is filled, a daemon thread advances SELECTED on its own.
 */
public final class SlideShowPanel extends MouseHandler implements Runnable
{

  private boolean forward=true;
  private int frameCount=0,cycleCount=0;
  private int selectedFrame=0;
  private CanvasPanel[] frames;
  private Thread thread;
  private volatile boolean running=true;

  public SlideShowPanel(HostWindow host)
  {
    super(host);

    interactive=false;

    setLayout(null);

    // The array length is fixed here from SLIDECOUNT. addFrame stores panels by SLIDEINDEX, so any
    // index outside 0..SLIDECOUNT-1 throws.
    frames=new CanvasPanel[host.getInt(SLIDECOUNT)];
  }



  // a frame has been resized, so we need to resize all frames
  public final void resizeFrames(Rectangle r)
  {
    for (int i=0;i<frames.length;i++) if (frames[i]!=null)
    {
      frames[i].host.setInt(FRAMEWIDTH,r.width);
      frames[i].host.setInt(FRAMEHEIGHT,r.height);
      frames[i].host.updateSize();
      frames[i].host.updateLayout();
    }
  }


  // the selected frame may have been changed, so update all necessary components.
  public final void onValueChanged(Object id)
  {
    if (id.equals(SELECTED))
    {
      selectedFrame=host.getInt(SELECTED);
      repaint();
      updateVisibility();
    }
  }


  // displays the selected frame - hides all other frames
  private void updateVisibility()
  {
    for (int i=0;i<frames.length;i++) if (frames[i]!=null)
    {
      boolean visible=frames[i].host.getInt(SLIDEINDEX)==selectedFrame;
      if (frames[i].isVisible()!=visible) frames[i].setVisible(visible);
    }

    repaint();
  }

  // adds a new frame to the panel
  public final void addFrame(CanvasPanel panel)
  {
    final int index=panel.host.getInt(SLIDEINDEX);
    // A second panel with an occupied index is ignored. frameCount counts distinct slots, so the
    // thread is started exactly once, when the last slot fills.
    if (frames[index]==null)
    {
      frameCount++;
      frames[index]=panel;
      add(panel);
      attach(panel);
      updateVisibility();

      // if all frames have been added, start the animation
      if (frameCount==host.getInt(SLIDECOUNT))
      {
        thread=new Thread(this);
        thread.setDaemon(true);
        thread.start();
      }
    }
  }

  // the main loop of the animation thread
  public final void run()
  {
    int next;
    while (running)
    {
      try
      {
        HostWindow h=frames[host.getInt(SELECTED)].host;
        h.controller.advance();

        // Each frame is held for its own SLIDETIME, read from the frame being shown, not from this
        // panel.
        Thread.sleep(h.getInt(SLIDETIME));

        if (!running) break;

        next=0;

        if (forward)
        {
          next=host.getInt(SELECTED)+1;
          if (next==frameCount) // arrived at the end of the stack
          {
            if (host.getBoolean(SLIDECYCLE)) // run backwards from here
            {

              forward=false;
              // next equals frameCount here, so minus 2 steps back to the second-last frame, e.g.
              // 4 frames: selected 3, next 4, becomes 2.
              next=next-2;
            }
            else
            {
              // wrap around to the first frame
              cycleCount++;
              next=0;
            }
          }
        }
        else
        {
          next=host.getInt(SELECTED)-1;
          if (next<0)
          {
            // we have reached the start of the stack
            if (host.getBoolean(SLIDECYCLE))
            {
              // time to move forward again
              cycleCount++;
              forward=true;
              next=1;
            }
          }
        }

        // A SLIDELOOPCOUNT of 0 means run forever. Otherwise the loop stops once cycleCount
        // reaches it, without applying the last computed next.
        if (host.getInt(SLIDELOOPCOUNT)!=0 && cycleCount>=host.getInt(SLIDELOOPCOUNT)) running=false;

        else
        {
          host.setInt(SELECTED,next);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // Any failure ends the animation instead of retrying every tick.
        running=false;
      }
    }

    delete();
  }

  // stops the animation thread
  public final void delete()
  {
    if (thread!=null)
    {
      // Only clears the flag; the thread notices it after its current sleep, at the check that
      // follows the sleep.
      running=false;
    }
  }


  public final void setCursor(Cursor c)
  {
    super.setCursor(c);
    for (int i=0;i<frames.length;i++) if (frames[i]!=null)
      frames[i].setCursor(c);
  }

}
