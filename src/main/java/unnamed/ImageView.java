/*
 * Shows a JAI PlanarImage centred on a white panel. In fixed mode the image is shown at its own
 * size, and the preferred size follows the image. In fit mode each resize starts a thread that
 * waits for the busy flag, scales the source image down to the inner area and repaints.
 * rescaleImage, paintComponent and claimBusy all lock the view itself, so painting never sees a
 * half-swapped image. Replaced images are disposed, and garbage collection is requested later on
 * the event thread.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;

import javax.media.jai.PlanarImage;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ImageView extends JPanel implements ComponentListener
{
  private PlanarImage sourceImage;
  /**
   * In fit mode this is a scaled copy from ImageScaler; in fixed mode it is the same object as
   * sourceImage.
   */
  private PlanarImage displayImage;
  private boolean fitToWindow;
  /**
   * Claimed through claimBusy and otherwise written through updateCursor, which sets the wait cursor.
   */
  private volatile boolean busy = false; // background processing

  public ImageView(boolean fitToWindow)
  {
    // A null layout: the image is drawn directly rather than placed as a child component.
    super(null);

    setBackground(Color.white);

    this.fitToWindow = fitToWindow;

    // Only fit mode listens for resizes; fixed mode starts at 200x200 until setImage sets a size.
    if (fitToWindow)
      addComponentListener(this);
    else
      setPreferredSize(new Dimension(200, 200));
  }

  /**
   * Set the cursor in response to the background processing.
   */
  private void updateCursor(boolean busy)
  {
    this.busy = busy;
    setCursor(Cursor.getPredefinedCursor(this.busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  public final void setImage(PlanarImage image)
  {
    // The previous image passed in is disposed here, so callers must not keep using it after
    // passing a new one.
    if (sourceImage != null)
      sourceImage.dispose();

    sourceImage = image;

    if (fitToWindow)
      rescaleImage();
    else
    {
      displayImage = sourceImage;
      collectGarbage();
    }

    // With a null image in fixed mode, displayImage is null; the NullPointerException from
    // getWidth lands in the empty catch, so the preferred size stays as it was and no repaint is
    // requested.
    try
    {
      int width = displayImage.getWidth();
      int height = displayImage.getHeight();
      Insets insets = getInsets();

      // The preferred size is the image plus insets, e.g. a 640x480 image with a 2-pixel border
      // gives 644x484, so an enclosing scroll pane can scroll the whole image.
      setPreferredSize(new Dimension(width + insets.left + insets.right,
                                     height + insets.top + insets.bottom));

      revalidate();
      repaint();
    }
    catch (Throwable throwable)
    {
    }
  }

  /* Scales the source image down to the inner area of the panel. */
  private synchronized void rescaleImage()
  {
    if (displayImage != null)
      displayImage.dispose();

    if (sourceImage == null)
    {
      displayImage = null;
      repaint();
      return;
    }

    Insets insets = getInsets();
    // The inner area excludes the border insets; this is the box ImageScaler fits the image into.
    int width = getWidth() - insets.left - insets.right;
    int height = getHeight() - insets.top - insets.bottom;

    displayImage = ImageScaler.scaleDown(sourceImage, width, height);
    collectGarbage();
  }

  public synchronized final void paintComponent(Graphics graphics)
  {
    Graphics2D g = (Graphics2D)graphics;

    if (displayImage == null)
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      return;
    }

    Rectangle clip = g.getClipBounds();

    // painting the background
    g.setColor(getBackground());
    // With an image present, only the clip area is cleared before drawing.
    g.fillRect(clip.x, clip.y, clip.width, clip.height);

    Insets insets = getInsets();

    try
    {
      // left inset + padding
      int x = insets.left + (getWidth() - insets.left - insets.right - displayImage.getWidth()) / 2;
      // top inset + padding
      int y = insets.top + (getHeight() - insets.top - insets.bottom - displayImage.getHeight()) / 2;

      // x = left inset + half the spare inner width; e.g. a 300-wide panel with no insets and a
      // 200-wide image gives x = 50. An image wider than the panel gives a negative x, so it is
      // cut equally on both sides.
      g.drawRenderedImage(displayImage, AffineTransform.getTranslateInstance(x, y));
    }
    catch (Throwable throwable)
    {
    }
  }

  public final void componentResized(ComponentEvent event)
  {
    // Scaling runs off the event thread. Each resize event starts its own thread, and the threads
    // take turns by polling claimBusy every 100 ms.
    Thread t = new Thread()
    {
      public final void run()
      {
        while (!claimBusy())
          try
          {
            sleep(100);
          }
          catch (Exception e) {}

        // claimBusy has already set busy; setBusy(true) repeats that to show the wait cursor, and
        // setBusy(false) releases the claim for the next waiting thread.
        setBusy(ImageView.this, true);
        rescale(ImageView.this);
        setBusy(ImageView.this, false);

        repaint();
      }
    };

    t.start();
  }

  /**
   * Synchronized on the view, so testing and setting busy happens as one step even with several
   * resize threads waiting.
   */
  private synchronized boolean claimBusy()
  {
    if (busy)
      return false;
    busy = true;
    return true;
  }

  public final void componentHidden(ComponentEvent event) { }
  public final void componentMoved(ComponentEvent event) { }
  public final void componentShown(ComponentEvent event) { }

  /**
   * Queued on the event thread, so collection is requested after the current event, once old
   * images have been disposed.
   */
  private void collectGarbage()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public final void run()
      {
        System.gc();
      }
    });
  }

  // Accessors used by the resize thread

  public static boolean isBusy(ImageView view)
  {
    return view.busy;
  }

  /**
   * Goes through updateCursor so the flag and the cursor always change together.
   */
  public static void setBusy(ImageView view, boolean busy)
  {
    view.updateCursor(busy);
  }

  public static void rescale(final ImageView view)
  {
    view.rescaleImage();
  }
}
