/*
 * A single shared preview pane. A scrolling ImageGridPanel holds the AppletPanel player, and a
 * toolbar offers back, forward and close. setDocument resets the history and places the player in
 * the grid at the position chosen in the document settings. It then shows the preview and starts
 * the player. selectIndex records page changes that come from the player as PreviewUndoEdits, so
 * the back and forward buttons undo and redo them. Each selection resizes the player and loads the
 * background image from the document or page-style settings. A custom viewport paints that image
 * behind the grid. Painting and image replacement share the component tree lock.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.undo.UndoManager;

public final class PreviewPanel extends JPanel implements NumberConstants, ActionListener {
    /**
     * Static and shared: true from setDocument until close.
     */
    public static boolean previewing = false;
    /**
     * Built lazily by getInstance.
     */
    private static PreviewPanel instance;
    private AppletPanel player;
    private JViewport viewport;
    /**
     * Receives the player and fillers with AppContext.constraints as GridBag constraints.
     */
    private ImageGridPanel gridPanel;
    /**
     * Cleared on each setDocument.
     */
    private Hashtable imageCache;
    private JButton backButton, forwardButton, closeButton;
    private UndoManager undoManager;
    /**
     * -1 means no page has been shown yet, so the first selectIndex adds no history entry.
     */
    private int currentIndex = -1;
    private Project document;
    /**
     * The settings the background is painted with: the document settings, or a page style that
     * overrides them; null when there is no document.
     */
    private BaseRecord2 viewSettings = null;
    /**
     * Flushed and replaced on each updateImage, under the tree lock.
     */
    private Image cachedImage = null;
    
    /**
     * The first call builds the panel and registers it with AppContext.globals.setPreviewPanel;
     * later calls return the same panel.
     */
    public static PreviewPanel getInstance() {
        if(instance == null) {
            instance = new PreviewPanel();
            AppContext.globals.setPreviewPanel(instance);
        }
        
        return instance;
    }
    
    /**
     * Reapplies the look-and-feel delegates when the panel exists; nothing is built otherwise.
     */
    public static void refreshInstance() {
        if(instance != null)
            instance.updateUI();
    }
    
    private PreviewPanel() {
        // Any exception while building is printed and swallowed, leaving later fields null; a
        // missing undoManager, for example, makes setDocument fail with NullPointerException.
        try {
            imageCache = new Hashtable();
            player = new AppletPanel();
            
            JScrollPane sp;
            
            sp = new JScrollPane();
            // The vertical bar scrolls 5 pixels per arrow step and 20 per block.
            sp.getVerticalScrollBar().setUnitIncrement(5);
            sp.getVerticalScrollBar().setBlockIncrement(20);
            // The viewport paints the background image itself, behind the grid panel; owner gives
            // the anonymous class a typed reference to this panel for the static accessors.
            viewport = new JViewport(){
                public final PreviewPanel owner;
                
                {
                    owner = PreviewPanel.this;
                    // Blit mode copies the visible pixels when scrolling and repaints only the
                    // exposed strip.
                    setScrollMode(JViewport.BLIT_SCROLL_MODE);
                }
                
                public final void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // Only with an image loaded and scaleMode 1 is the image painted, sized to the
                    // whole viewport rather than to the grid panel.
                    if(getCachedImage(owner) != null && getViewSettings(owner).scaleMode == 1)
                        paintPreview(owner, g, getWidth(), getHeight());
                }
            };
            gridPanel = new ImageGridPanel(this);
            sp.setViewport(viewport);
            sp.setViewportView(gridPanel);
            setLayout(new BorderLayout(0, 0));
            add(sp, BorderLayout.CENTER);
            
            JToolBar tb;
            
            backButton = new JButton(Messages3.labels[7], ResourceLoader.loadIcon("arrowback.gif"));
            backButton.addActionListener(this);
            backButton.setHorizontalAlignment(SwingConstants.RIGHT);
            forwardButton = new JButton(Messages3.labels[8], ResourceLoader.loadIcon("arrownext.gif"));
            forwardButton.addActionListener(this);
            forwardButton.setHorizontalAlignment(SwingConstants.LEFT);
            closeButton = new JButton(Messages3.labels[6]);
            closeButton.addActionListener(this);
            
            // Back and forward sit in one toolbar in the centre; close has its own toolbar at the
            // east edge.
            tb = new JToolBar();
            tb.setRollover(true);
            tb.setFloatable(false);
            tb.add(backButton);
            tb.add(forwardButton);
            
            JToolBar tb2;
            
            tb2 = new JToolBar();
            tb2.setRollover(true);
            tb2.setFloatable(false);
            tb2.add(closeButton);
            
            JPanel tbPanel;
            
            tbPanel = new JPanel(new BorderLayout());
            tbPanel.add(tb, BorderLayout.CENTER);
            tbPanel.add(tb2, BorderLayout.EAST);
            add(tbPanel, BorderLayout.NORTH);
            // Sets the icon of the window that AppContext.globals manages.
            AppContext.globals.setIconImage(App.resources.loadImage("preview.gif"));
            
            undoManager = new UndoManager();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Order matters: history, index and cache are reset, the title set and the grid emptied, all
     * before the player is placed again.
     */
    public final void setDocument(Project doc) {
        document = doc;
        // Page indexes in the old history belong to the previous document, so the history is
        // dropped and the buttons disabled.
        undoManager.discardAllEdits();
        updateUndoButtons();
        currentIndex = -1;
        imageCache.clear();
        AppContext.globals.setTitle(document.toString() + " - " + Messages3.labels[5]);
        // Removes the old fillers and the player; the player is added back at the end of this
        // method.
        gridPanel.removeAll();
        
        int ax, px, py;
        
        // The viewport shows the document background colour around the player.
        viewport.setBackground(doc.settings.backgroundColor);
        ax = 0;
        px = 1;
        py = 1;
        // transparent fillers take the free cells so the player sits at the chosen position
        switch(doc.settings.fontSize) {
            case 38:
                ax = GridBagConstraints.CENTER;
                break;
            case 39:
                JPanel filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(2, 1, 1, 2, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 2, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.NORTHWEST;
                break;
            case 40:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 2, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.NORTH;
                break;
            case 41:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 1, 1, 2, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(2, 2, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.NORTHEAST;
                px = 2;
                break;
            case 42:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 1, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.EAST;
                px = 2;
                break;
            case 43:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 1, 2, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 2, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.SOUTHEAST;
                px = 2;
                py = 2;
                break;
            case 44:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 1, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.SOUTH;
                py = 2;
                break;
            case 45:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(1, 1, 2, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(2, 2, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.SOUTHWEST;
                py = 2;
                break;
            case 46:
                filler = new JPanel(null){
                    {
                        setOpaque(false);
                    }
                };
                
                AppContext.constraints.set(2, 1, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
                gridPanel.add(filler, AppContext.constraints);
                ax = GridBagConstraints.WEST;
                break;
            default:
                break;
        }
        
        // The player has weight 0 and no fill, so it keeps the preferred size set by
        // setPreviewSize while the fillers take up the spare space.
        AppContext.constraints.set(px, py, 1, 1, 0d, 0d, ax, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        gridPanel.add(player, AppContext.constraints);
        AppContext.globals.showPreview();
        previewing = true;
        AppletPanel.start();
    }
    
    /**
     * Called from setVisible(false); it stops playback state but does not hide the panel itself.
     */
    public final void close() {
        previewing = false;
        AppletPanel.showPage(-1, false);
    }
    
    /**
     * Hiding first closes the player and tells AppContext.globals; showing goes straight to Swing.
     */
    public final void setVisible(boolean state) {
        if(!state) {
            close();
            AppContext.globals.hidePreview();
        }
        
        super.setVisible(state);
    }
    
    private void updateUndoButtons() {
        backButton.setEnabled(undoManager.canUndo());
        forwardButton.setEnabled(undoManager.canRedo());
    }
    
    public final void actionPerformed(ActionEvent ev) {
        // Close only hides the preview; the back/forward history stays until the next setDocument.
        if(ev.getSource().equals(closeButton)) {
            AppContext.globals.hidePreview();
            return;
        }
        
        // Any source other than closeButton and backButton is taken as forward.
        if(ev.getSource().equals(backButton))
            undoManager.undo();
        else
            undoManager.redo();
        
        updateUndoButtons();
    }
    
    /**
     * An entry is added only when a page is already shown and the change comes from the player.
     * For example, from page 3 the player moves to 5 with fromPlayer true, so edit (3, 5) is added
     * and back becomes enabled. UndoManager.addEdit also drops any edits that were undone and not
     * yet redone.
     */
    public final void selectIndex(int newIndex, int width, int height, boolean fromPlayer) {
        if(currentIndex >= 0 && fromPlayer) {
            PreviewUndoEdit ue;
            
            ue = new PreviewUndoEdit(this, currentIndex, newIndex);
            undoManager.addEdit(ue);
            updateUndoButtons();
        }
        
        currentIndex = newIndex;
        // The player is resized before the image is loaded; the repaint in updateImage then shows
        // both.
        setPreviewSize(width, height);
        updateImage(newIndex);
    }
    
    /**
     * Both sizes are set, because GridBag lays the player out by its preferred size (fill NONE),
     * while setSize takes effect before validate runs.
     */
    private void setPreviewSize(int width, int height) {
        player.setPreferredSize(new Dimension(width, height));
        player.setSize(width, height);
        validate();
        repaint();
    }
    
    private void updateImage(int newIndex) {
        // The tree lock is shared with paintImage, so a paint never uses an image while it is
        // being flushed and replaced.
        synchronized(getTreeLock()) {
            if(cachedImage != null) {
                cachedImage.flush();
                cachedImage = null;
            }

            Project doc;
            
            // It stays null without a document, and cachedImage then stays null too, so the
            // viewport skips the background.
            viewSettings = null;
            doc = document;

            if(doc != null) {
                SelectionEvent theEvent;
                
                viewSettings = doc.settings;
                // The index is cast to short for the page lookup; values above 32767 wrap to
                // negative ids.
                theEvent = doc.getPageById((short) newIndex);
                
                PageStyle ps;
                
                // a page's own style replaces the document settings when it overrides them
                if(theEvent != null && (ps = doc.settings.getRecord((short) theEvent.pageComponent.record.getStyle())).overrideColors)
                    viewSettings = ps;
                
                // The image comes from whichever settings were chosen, so a page style that
                // overrides colours also brings its own background image.
                cachedImage = ResourceLoader.createImage(viewSettings.imageData);
            }
        }

        // Repaint is requested outside the lock.
        repaint();
    }
    
    private void paintImage(Graphics g, int w, int h) {
        synchronized(getTreeLock()) {
            // w and h are the viewport's size, passed from its paintComponent.
            ImageRenderer.render(g, w, h, cachedImage, viewSettings);
        }
    }
    
    public static Image getCachedImage(PreviewPanel p) {
        return p.cachedImage;
    }
    
    public static BaseRecord2 getViewSettings(PreviewPanel p) {
        return p.viewSettings;
    }
    
    public static void paintPreview(PreviewPanel p, Graphics g, int w, int h) {
        p.paintImage(g, w, h);
    }
}
