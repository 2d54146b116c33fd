/*
 * Paints an item's image and starts a background load the first time a paint finds neither an
 * image nor a failure. The loader thread fills item.image and sets the loading and failed flags.
 * Later paints read these to show the picture, the alt text or a broken-image placeholder.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

public class ImagePanel extends MouseHandler implements Runnable {

    /**
     * Set once by paintContent, so a panel starts at most one loader, even if the load fails or
     * item.image stays null.
     */
    private boolean loadStarted = false;
    public boolean loading = false;
    public boolean failed = false;

    public ImagePanel(HostWindow host) {
        super(host);
    }

    public final void startLoader() {
        // Runs run() on a daemon thread at minimum priority, so a pending load does not keep the
        // JVM from exiting.
        Thread loaderThread = new Thread(this);
        loaderThread.setPriority(Thread.MIN_PRIORITY);
        loaderThread.setDaemon(true);
        loaderThread.start();
    }

    public String getSourceUrl() {
        return item.getString(SOURCE);
    }

    public void run() {
        loading = true;

        String url = getSourceUrl();

        // A null or empty source leaves failed false and item.image null, so the panel keeps
        // showing the alt text.
        if (url != null && url.length() > 0) {
            try {
                item.image = PageLoader.loadImage(url, this, item.getKey(ITEM_KEY).type == 5);

                // Image.getWidth and getHeight return -1 while the size is still unknown, and that
                // counts as a failure just like a null image.
                failed = item.image == null || item.image.getWidth(null) < 0 || item.image.getHeight(null) < 0;

                item.imageLoaded();
            }
            catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }

        loading = false;
    }

    public final void paintContent(Graphics g) {

        Dimension size = getSize();

        paintBackground(g, 0, 0, size.width, size.height);

        paintBorder(g, 0, 0, size.width, size.height);

        if (failed) {
            // broken image placeholder: a red cross next to the image name
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);
            g.setColor(Color.gray);
            g.drawRect(2, 3, 17, 16);
            g.setColor(Color.black);
            g.drawRect(1, 2, 17, 16);

            String s = null;

            // Type 5 items are labeled with the file-name part of SOURCE, for example "pics/a.gif"
            // gives "a.gif"; other items use CAPTION.
            if (item.getKey(ITEM_KEY).type == 5) {
                s = new File(item.getString(SOURCE)).getName();
            }
            else {
                s = item.getString(CAPTION);
            }

            g.drawString(s, 22, 15);
            g.setColor(Color.red.darker());
            g.drawLine(5, 5, 16, 16);
            g.drawLine(16, 5, 5, 16);
            g.setColor(Color.red);
            g.drawLine(4, 5, 15, 16);
            g.drawLine(15, 5, 4, 16);
        }
        else {
            if (item.image != null) {
                g.drawImage(item.image, 0, 0, size.width, size.height, this);
            }
            else {
                if (!loadStarted) {
                    loadStarted = true;
                    startLoader();
                }

                if (item.has(ALT_TEXT)) {
                    String s = item.getString(ALT_TEXT);

                    if (s.length() > 0) {
                        g.setColor(Color.black);
                        g.drawString(s, 3, 15);
                    }
                }
            }
        }
    }

    public void delete() {
        // Release the image when its key has no index
        if (item.getKey(ITEM_KEY).index < 0 && item.image != null) {
            item.image.flush();
        }
    }
}
