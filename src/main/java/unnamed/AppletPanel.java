/*
 * Stands in for an applet host inside a Swing panel. The constructor installs itself, a new page
 * loader, a theme and a property registry as shared globals, and start then loads the index and
 * jumps to a page. showPage records the animation flag and navigates only when the requested page
 * differs from the current one. update draws the whole panel into a back buffer sized to the panel
 * and copies only the clipped region to the screen. getCodeBase, getImage and showDocument supply
 * a base URL under the controller's working directory, toolkit images and an external opener.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JPanel;

public final class AppletPanel extends JPanel implements Stoppable {

    /**
     * Back buffer used by update; it is recreated whenever its size no longer matches the panel.
     */
    private Image offscreenImage      = null;
    /**
     * Graphics of the current back buffer; it is replaced in the same step as offscreenImage, so
     * it never draws into an older buffer.
     */
    private Graphics offscreenGraphics = null;
    /**
     * Region being repainted, refreshed on every update; it is the only part of the buffer copied
     * to the screen.
     */
    private Rectangle clipBounds;
    /**
     * Result of the last getCodeBase call; if building the URL fails, the previous value (null at
     * first) is returned again.
     */
    private URL codeBase              = null;

    /**
     * The animation flag is stored even when no navigation happens. Example: with currentIndex 3,
     * showPage(3, false) only turns animations off and gotoPage is not called.
     */
    public static void showPage(int pageIndex, boolean animationsEnabled) {

        Globals.animationsEnabled = animationsEnabled;

        if (pageIndex != Globals.currentIndex)
            Globals.manager.gotoPage(pageIndex);
    }

    public AppletPanel() {
        // A null layout manager, so any children are placed by their own bounds rather than laid
        // out.
        super(null);
        // Building a second panel replaces every global set here, including the registry, which
        // starts empty again.
        Globals.currentScreen = this;
        Globals.manager = new PageLoader();
        Globals.theme = new Theme();
        // Hashtable.put throws NullPointerException for a null key or value, so every valueN and
        // kindN constant used below must already be set when this constructor runs. The capacity
        // of 100 is only a starting size; the table grows as entries are added.
        Globals.registry = new Hashtable(100);
        // maps each property key to its value kind
        Globals.registry.put(AppletPanel.value1, kind0);
        Globals.registry.put(AppletPanel.value2, kind0);
        Globals.registry.put(AppletPanel.value3, kind1);
        Globals.registry.put(AppletPanel.value4, kind2);
        Globals.registry.put(AppletPanel.value5, kind2);
        Globals.registry.put(AppletPanel.value6, kind2);
        Globals.registry.put(AppletPanel.value7, kind2);
        Globals.registry.put(AppletPanel.value8, kind2);
        Globals.registry.put(AppletPanel.value9, kind2);
        Globals.registry.put(AppletPanel.value10, kind2);
        Globals.registry.put(AppletPanel.value11, kind3);
        Globals.registry.put(AppletPanel.value12, kind8);
        Globals.registry.put(AppletPanel.value13, kind8);
        Globals.registry.put(AppletPanel.value14, kind8);
        Globals.registry.put(AppletPanel.value15, kind3);
        Globals.registry.put(AppletPanel.value16, kind1);
        Globals.registry.put(AppletPanel.value17, kind3);
        Globals.registry.put(AppletPanel.value18, kind9);
        Globals.registry.put(AppletPanel.value19, kind2);
        Globals.registry.put(AppletPanel.value20, kind3);
        Globals.registry.put(AppletPanel.value21, kind2);
        Globals.registry.put(AppletPanel.value22, kind5);
        Globals.registry.put(AppletPanel.value23, kind7);
        Globals.registry.put(AppletPanel.value24, kind2);
        Globals.registry.put(AppletPanel.value25, kind2);
        Globals.registry.put(AppletPanel.value26, kind2);
        Globals.registry.put(AppletPanel.value27, kind2);
        Globals.registry.put(AppletPanel.value28, kind3);
        Globals.registry.put(AppletPanel.value29, kind2);
        Globals.registry.put(AppletPanel.value30, kind2);
        Globals.registry.put(AppletPanel.value31, kind1);
        Globals.registry.put(AppletPanel.value32, kind2);
        Globals.registry.put(AppletPanel.value33, kind7);
        Globals.registry.put(AppletPanel.value34, kind7);
        Globals.registry.put(AppletPanel.value35, kind7);
        Globals.registry.put(AppletPanel.value36, kind8);
        Globals.registry.put(AppletPanel.value37, kind3);
        Globals.registry.put(AppletPanel.value38, kind10);
        Globals.registry.put(AppletPanel.value39, kind2);
        Globals.registry.put(AppletPanel.value40, kind2);
        Globals.registry.put(AppletPanel.value41, kind2);
        Globals.registry.put(AppletPanel.value42, kind2);
        Globals.registry.put(AppletPanel.value43, kind2);
        Globals.registry.put(AppletPanel.value44, kind8);
        Globals.registry.put(AppletPanel.value45, kind8);
        Globals.registry.put(AppletPanel.value46, kind8);
        Globals.registry.put(AppletPanel.value47, kind8);
        Globals.registry.put(AppletPanel.value48, kind8);
        Globals.registry.put(AppletPanel.value49, kind8);
        Globals.registry.put(AppletPanel.value50, kind8);
        Globals.registry.put(AppletPanel.value51, kind2);
        Globals.registry.put(AppletPanel.value52, kind2);
        Globals.registry.put(AppletPanel.value53, kind2);
        Globals.registry.put(AppletPanel.value54, kind2);
        Globals.registry.put(AppletPanel.value55, kind7);
        Globals.registry.put(AppletPanel.value56, kind2);
        Globals.registry.put(AppletPanel.value57, kind1);
        Globals.registry.put(AppletPanel.value58, kind2);
        Globals.registry.put(AppletPanel.value59, kind7);
        Globals.registry.put(AppletPanel.value60, kind7);
        Globals.registry.put(AppletPanel.value61, kind7);
        Globals.registry.put(AppletPanel.value62, kind7);
        Globals.registry.put(AppletPanel.value63, kind3);
        Globals.registry.put(AppletPanel.value64, kind3);
        Globals.registry.put(AppletPanel.value65, kind1);
        Globals.registry.put(AppletPanel.value66, kind7);
        Globals.registry.put(AppletPanel.value67, kind0);
        Globals.registry.put(AppletPanel.value68, kind6);
        Globals.registry.put(AppletPanel.value69, kind8);
        Globals.registry.put(AppletPanel.value70, kind8);
        Globals.registry.put(AppletPanel.value71, kind8);
        Globals.registry.put(AppletPanel.value72, kind11);
        Globals.registry.put(AppletPanel.value73, kind0);
        Globals.registry.put(AppletPanel.value74, kind1);
        Globals.registry.put(AppletPanel.value75, kind1);
        Globals.registry.put(AppletPanel.value76, kind2);
        Globals.registry.put(AppletPanel.value77, kind7);
        Globals.registry.put(AppletPanel.value78, kind2);
        Globals.registry.put(AppletPanel.value79, kind4);
        Globals.registry.put(AppletPanel.value80, kind7);
        Globals.registry.put(AppletPanel.value81, kind1);
        Globals.registry.put(AppletPanel.value82, kind7);
        Globals.registry.put(AppletPanel.value83, kind12);
        Globals.registry.put(AppletPanel.value84, kind1);
        Globals.registry.put(AppletPanel.value85, kind1);
        Globals.registry.put(AppletPanel.value86, kind13);
        Globals.registry.put(AppletPanel.value87, kind14);
        Globals.registry.put(AppletPanel.value88, kind2);
        Globals.registry.put(AppletPanel.value89, kind2);
        Globals.registry.put(AppletPanel.value90, kind15);
        Globals.registry.put(AppletPanel.value92, kind15);
        Globals.registry.put(AppletPanel.value93, kind15);
        Globals.registry.put(AppletPanel.value94, kind2);
        Globals.registry.put(AppletPanel.value95, kind3);
        Globals.registry.put(AppletPanel.value96, kind2);
        Globals.registry.put(AppletPanel.value97, kind16);
        Globals.registry.put(AppletPanel.value98, kind17);
        Globals.registry.put(AppletPanel.value99, kind18);
        Globals.registry.put(AppletPanel.value100, kind1);
        Globals.registry.put(AppletPanel.value101, kind1);
        Globals.registry.put(AppletPanel.value102, kind19);
        Globals.registry.put(AppletPanel.value103, kind1);
        Globals.registry.put(AppletPanel.value104, kind1);
        Globals.registry.put(AppletPanel.value105, kind7);
        Globals.registry.put(AppletPanel.value106, kind3);
        Globals.registry.put(AppletPanel.value107, kind20);
        Globals.registry.put(AppletPanel.value108, kind2);
        Globals.registry.put(AppletPanel.value109, kind3);
    }

    /**
     * Relies on Globals.manager, which the constructor sets. The index is loaded before
     * navigation, and the page number passed to gotoPage is Globals.tickCount.
     */
    public static void start() {
        Globals.manager.loadIndex();
        Globals.manager.gotoPage(Globals.tickCount);
    }

    /**
     * Overrides the default update, which would clear the panel before painting. Here paint always
     * draws into the back buffer, and only the clip area reaches the screen.
     */
    public final void update(Graphics graphics) {
        Dimension size = getSize();
        clipBounds = graphics.getClipBounds();

        // A null clip means the whole panel needs repainting, so the full panel rectangle is used
        // instead.
        if (clipBounds == null)
            clipBounds = new Rectangle(0, 0, size.width, size.height);

        // recreate the back buffer when the panel size changed
        if (offscreenImage == null
                || (offscreenImage.getWidth(this) != size.width || offscreenImage
                        .getHeight(this) != size.height)) {
            // Each side is at least 1 pixel, so a panel that has not been laid out still gets an
            // image. Example: a 0x0 panel gets a 1x1 buffer; 1 differs from 0, so the buffer is
            // rebuilt on each update until the panel has a real size.
            offscreenImage = createImage(Math.max(1, size.width),
                    Math.max(1, size.height));
            offscreenGraphics = offscreenImage.getGraphics();
        }

        // The whole panel is painted into the buffer on every update, whatever the clip area is.
        paint(offscreenGraphics);
        // Source and destination rectangles are the same, so the clip area is copied 1:1 with no
        // scaling. Example: clip (10, 20, 30, 40) copies pixels x 10..40 and y 20..60 to the same
        // place on screen.
        graphics.drawImage(offscreenImage, clipBounds.x, clipBounds.y,
                clipBounds.x + clipBounds.width, clipBounds.y
                        + clipBounds.height, clipBounds.x, clipBounds.y,
                clipBounds.x + clipBounds.width, clipBounds.y
                        + clipBounds.height, this);
    }

    /**
     * The URL is rebuilt on every call from the "prev" directory under the controller's working
     * directory. A failure prints the stack trace and is otherwise ignored.
     */
    public final URL getCodeBase() {
        try {
            codeBase = (new File(Controller.getInstance().workDir, "prev"))
                    .toURL();
        } catch (Exception exception) {
            Exception exception1 = exception;
            exception1.printStackTrace();
        }

        return codeBase;
    }

    /**
     * Toolkit.createImage returns at once and loads the image data lazily, so callers may receive
     * an image whose size is not yet known.
     */
    public final Image getImage(URL url) {
        return getToolkit().createImage(url);
    }

    /**
     * The URL is handed to ShellUtils.openUrl in its external string form.
     */
    public static void showDocument(URL url) {
        ShellUtils.openUrl(url.toExternalForm());
    }
}
