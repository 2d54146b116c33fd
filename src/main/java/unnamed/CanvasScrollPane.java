/*
 * Hosts a page's editing surface in a scroll pane with a layered canvas, optional rulers, a
 * background image, a dot grid, rubber-band selection, draggable guide lines and file drops.
 * setSizer puts the page's target and handles into the canvas, sizes it, picks the background
 * colour and reloads the image through refreshImage. The image is painted by the canvas when the
 * raster's scaleMode is 0 and by the viewport when it is 1, both through paintCanvasArea, which
 * holds the same tree lock refreshImage takes while swapping the image. A left-button drag draws a
 * band in the drag layer and hands it to the current page's selectRegion on release, while cursor
 * and band positions are echoed on the rulers only while they are shown.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;

public final class CanvasScrollPane extends JScrollPane implements MouseInputListener, ComponentListener, NumberConstants, AdjustmentListener {

	/**
	 * Both lists hold the SplitBar guides added by addVerticalGuide and addHorizontalGuide; they
	 * are raw lists, so every read casts back to SplitBar.
	 */
	private ArrayList horizontalGuides, verticalGuides;	
	private JViewport viewport;
	private CanvasPane canvas;
	/**
	 * Current sizer, or null when no page is shown; when a non-null source is passed,
	 * setCursorPosition and setHighlight convert into page.target, so a page must be set.
	 */
	private SizerHandler page;
	
	private CornerHeader corner;			// corner of two rulers
	private RulerPanel rowHeader;			// vertical ruler
	private TimeRuler columnHeader;			// horizontal ruler
	
	/**
	 * Set only by applyLayout; while false, ruler echoes of the cursor and of highlight rectangles
	 * are skipped.
	 */
	private boolean rulersVisible = false;
	/**
	 * canvasWidth and canvasHeight bound the grid and are set by setCanvasSize; tileSize is the
	 * grid spacing, reloaded by rasterChanged.
	 */
	private int
		maxWidth = 10000,
		maxHeight = 10000,
		canvasWidth = 0,
		canvasHeight = 0,
		tileSize = AppContext.defaultTileSize;
		
	/**
	 * Reused for cursor echoes, but replaced by a new Point whenever a source conversion happens.
	 */
	private Point cursorPoint;
	
	/**
	 * refreshImage sets bufferedImage only after raster, so painters that find a non-null image
	 * can read raster.scaleMode.
	 */
	private BaseRecord2 raster = null;
	private Image bufferedImage = null;
	
	private PopupLayer dragHelper;
	private DragListener dragListener;
	private SelectionOverlay selectionOverlay;
	
	/**
	 * Press position inside the pressed guide, kept so a drag preserves where the bar was grabbed.
	 */
	private Point pressPoint = new Point();
	
	private final class DragListener implements MouseInputListener {
		
		private Rectangle rect = new Rectangle();
		private Point start = new Point();
		
		public final void mouseDragged(MouseEvent event) {
			if (this.isDragButton(event)) {
				// Rebuilding from the current point and then adding start gives a rectangle of
				// non-negative size whichever way the drag goes: start (50,40) and pointer (20,70)
				// give (20,40,30,30).
				rect.setBounds(event.getX(), event.getY(), 0, 0);
				rect.add(start);
				dragHelper.setBounds(rect);
				// A null source means the band is taken as already in ruler coordinates.
				CanvasScrollPane.this.setHighlight(rect, null);
			}
		}
	
		public final void mouseMoved(MouseEvent event) {/* do nothing */}
	
		public final void mousePressed(MouseEvent event) {
			if (this.isDragButton(event)) {
				start.setLocation(event.getX(), event.getY());
			}
		}
		
		public final void mouseReleased(MouseEvent event) {
			// A click without movement leaves rect empty, so nothing is selected.
			if (this.isDragButton(event) && !rect.isEmpty()) {
				// Copied first because rect is cleared and reused for the next drag.
				Rectangle rectCopy = new Rectangle(rect);
				rect.setBounds(0, 0, 0, 0);
				dragHelper.setBounds(0, 0, 0, 0);
				SelectionEvent doc;
				if ((Controller.getProject() != null) && ((doc = Controller.getProject().currentPage) != null)) {
					doc.selectRegion(rectCopy, event.isControlDown());
				}
			}
		}
		
		public final void mouseClicked(MouseEvent event) {	/* do nothing */ }
		public final void mouseExited(MouseEvent event) { /* do nothing */ }
		public final void mouseEntered(MouseEvent event) { /* do nothing */ }
		
		/**
		 * Bands are drawn only when AppDebug.mode is 0, the left button is used and a page is set.
		 */
		private boolean isDragButton(MouseEvent event) {
			if ((AppDebug.mode == 0) && (SwingUtilities.isLeftMouseButton(event))) {
				if (CanvasScrollPane.this.page != null) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Clears the band and its ruler highlight; setSizer calls it on every page change.
		 */
		public final void reset() {
			rect.setBounds(0, 0, 0, 0);
			setHighlight(rect, null);
			dragHelper.setBounds(rect);
		}
	}
	
	private final class CanvasPane extends JLayeredPane implements MouseListener, DropTargetListener {
		
		private Rectangle bounds, clipBounds;
		private int gridStartX, gridStartY, gridEndX, gridEndY;
		
		public CanvasPane() {
			super();
			bounds = new Rectangle();
			clipBounds = new Rectangle();
			this.addMouseListener(this);
			new DropTarget(this, this);
		}
		
		public final void paint(Graphics g) {
			// Painted before the children so page components appear over the image; scaleMode 1 is
			// left to the viewport.
			if ((CanvasScrollPane.this.bufferedImage != null)
				&& CanvasScrollPane.this.raster.scaleMode == 0) {
				
				CanvasScrollPane.this.paintCanvasArea(g, this.getWidth(), this.getHeight());
			}
			
			super.paint(g);
			
			if (App.menus.gridItem.selected && CanvasScrollPane.this.canvasWidth > 0 && CanvasScrollPane.this.canvasHeight > 0) {
				bounds.setBounds(0, 0, CanvasScrollPane.this.canvasWidth, CanvasScrollPane.this.canvasHeight);
				clipBounds.setBounds(0, 0, 0, 0);
				
				/** optimization, draw only the
				points inside the sliver to be repainted */
				clipBounds = g.getClipBounds(clipBounds);
				if (clipBounds.width > 0 && clipBounds.height > 0) {
					// Snaps the clip origin down to a tile multiple and widens the size by its
					// remainder: with tileSize 10, x 37 and width 25 become x 30 and width 30.
					clipBounds.x -= clipBounds.x % tileSize;
					clipBounds.y -= clipBounds.y % tileSize;
					clipBounds.width += clipBounds.width % tileSize;
					clipBounds.height += clipBounds.height % tileSize;			
					
					/** grid should be drawn at position minimum of one grid square/point from the origin */
					gridStartX = Math.max(tileSize, (bounds.x > clipBounds.x) ? bounds.x : clipBounds.x);
					gridStartY = Math.max(tileSize, (bounds.y > clipBounds.y) ? bounds.y : clipBounds.y);
				
					// Ends one tile past the smaller of page and clip extent, capped at the
					// canvas: start 30, width 30 and tile 10 give 70 unless canvasWidth is
					// smaller.
					gridEndX = Math.min(canvasWidth, gridStartX + tileSize + ((bounds.width < clipBounds.width) ? bounds.width : clipBounds.width));
					gridEndY = Math.min(canvasHeight, gridStartY + tileSize + ((bounds.height < clipBounds.height) ? bounds.height : clipBounds.height));
				} else {
					// Without a usable clip the whole canvas is covered.
					gridStartX = tileSize;
					gridStartY = tileSize;
					gridEndX = canvasWidth;
					gridEndY = canvasHeight;
				}
			
				g.setColor(UIManager.getColor("_selection"));
				
				int x, y;
				for (x = gridStartX; x < gridEndX; x += tileSize) {
					for (y = gridStartY; y < gridEndY; y += tileSize) {
						// A zero-length line draws one pixel, so the grid is a dot at each tile
						// corner.
						g.drawLine(x, y, x, y);
					}
				}
			}
		}
		
		public final void mouseClicked(MouseEvent event) {
			if ((Controller.getProject() != null) && (Controller.getProject().currentPage != null)) {
				Controller.app.refresh(true, true, true);
			}
		}
		
		public final void mousePressed(MouseEvent event) { /* do nothing */ }
		public final void mouseEntered(MouseEvent event) { /* do nothing */ }
		public final void mouseReleased(MouseEvent event) { /* do nothing */ }
		public final void mouseExited(MouseEvent event) { /* do nothing */ }

		public final void drop(DropTargetDropEvent dtde) {
			// Only file lists are handled; a drop of any other flavor is rejected.
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				boolean completed = false;
				try {
					// Accepting as a copy has to come before the transferable can be read.
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
					@SuppressWarnings("unchecked")
					List<File> list = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					// Completion is signalled once the data is read, before filtering; the
					// completed flag stops the catch block from signalling a second time.
					dtde.dropComplete(true);
					completed = true;
					// Only a single file whose name ends in .XPG, in any case, is opened; anything
					// else is dropped without notice.
					if (list.size() != 1) { return; }
					File candidate = list.get(0);
					String upName = candidate.getName().toUpperCase();
					if (!upName.endsWith(".XPG")) { return; }
					App.documentHandler.openProject(candidate, false, false);
				} catch (Exception e) {
					e.printStackTrace();
					if (!completed) { dtde.dropComplete(false); }
				}
			} else {
				dtde.rejectDrop();
			}
		}
		
		public final void dragEnter(DropTargetDragEvent dtde) {/* do nothing */}
		public final void dragOver(DropTargetDragEvent dtde) { /* do nothing */ }
		public final void dragExit(DropTargetEvent dte) { /* do nothing */ }
		public final void dropActionChanged(DropTargetDragEvent dtde) { /* do nothing */ }
		
		/**
		 * Any cursor request on the canvas is replaced by the default cursor.
		 */
		public final void setCursor(Cursor cursor) {
			super.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private final class SelectionOverlay extends JComponent {
		
		SelectionOverlay() {
			this.reset();
		}
		
		public final void reset() {
			// Parks the block at (-2,-2) with size 1x1, outside the visible canvas.
			this.setBounds(-2, -2, 1, 1);
		}
		
		public final void paint(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
	
	/**
	 * Both scroll bars are always shown and scroll 10 pixels per unit; scroll changes go to
	 * adjustmentValueChanged.
	 */
	public CanvasScrollPane() {
		super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.setBorder(BorderFactory.createEmptyBorder());
		
		this.getVerticalScrollBar().setUnitIncrement(10);
		this.getHorizontalScrollBar().setUnitIncrement(10);
		
		this.getVerticalScrollBar().addAdjustmentListener(this);
		this.getHorizontalScrollBar().addAdjustmentListener(this);
		
		canvas = new CanvasPane();
		canvas.addComponentListener(this);
		
		corner = new CornerHeader(this);
		rowHeader = new RulerPanel(this);
		columnHeader = new TimeRuler(this);
		
		viewport = new JViewport() {
			
			{
				// Blit scrolling copies the visible pixels instead of repainting everything.
				this.setScrollMode(JViewport.BLIT_SCROLL_MODE);
			}
			
			public final void paintComponent(Graphics g) {
				super.paintComponent(g);
				// In scaleMode 1 the image fills the viewport's size rather than the canvas's.
				if ((bufferedImage != null) && CanvasScrollPane.this.raster.scaleMode == 1) {
					paintCanvasArea(g, this.getWidth(), this.getHeight());
				}
			}
		};
		
		this.setViewport(viewport);
		
		this.setViewportView(canvas);
		
		this.setColumnHeaderView(columnHeader);		// horizontal
		this.setRowHeaderView(rowHeader);			// vertical
		this.setCorner("UPPER_LEFT_CORNER", corner); // 1 corner component
		
		this.setLocation(0, 0);
		
		dragListener = new DragListener();
		dragHelper = new PopupLayer();
		// The band component sits in the drag layer, above the page, handles and guides.
		dragHelper.addToContainer(canvas, JLayeredPane.DRAG_LAYER);
		canvas.addMouseListener(dragListener);
		canvas.addMouseMotionListener(dragListener);
		selectionOverlay = new SelectionOverlay();
		
		canvas.add(selectionOverlay, JLayeredPane.DRAG_LAYER); // insert last

		horizontalGuides = new ArrayList();
		verticalGuides = new ArrayList();
		cursorPoint = new Point();
		// Passing true forces the rulers visible at construction regardless of the menu item.
		applyLayout(true);
	}
	
	public final void updateUI() {
		this.setUI(new CanvasUI());
	}
	
	public final void setBackgroundColor(Color color) {
		this.viewport.setBackground(color);
	}
	
	/**
	 * Rebuilds the background from the project: the project settings by default, or the current
	 * page's style when that style overrides colours. With no project both image and raster stay
	 * null and nothing is painted.
	 */
	public final void refreshImage() {	
		synchronized (this.getTreeLock()) {
			if (bufferedImage != null) {
				bufferedImage.flush();
				bufferedImage = null;
			}
			
			raster = null;
			
			Project controller;
			SelectionEvent doc;
			PageStyle style;
		
			if ((controller = Controller.getProject()) != null) {
				raster = controller.settings; // when no page selected, show default
				// The style lookup only runs when a current page exists, since it needs doc's key.
				if (((doc = controller.currentPage) != null) && (style = controller.settings.getRecord(doc.getKey().dataId)).overrideColors) {
					raster = style;
				}
				bufferedImage = ResourceLoader.createImage(raster.imageData);
			}
		}
		this.repaint();
	}
	
	public final void setCanvasSize(int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
		
		// Preferred size is the grid size plus 10 pixels of padding, plus the page's overlay
		// height when that option is on and a page is set.
		canvas.setPreferredSize(new Dimension(w + 10, h + ((App.options.offsetForOverlay && (page != null)) ? (page.overlayHeight() + 10) : 10)));
		applyLayout(false);
		this.revalidate();
		
		// Rulers are revalidated and repainted because their marks follow the canvas size.
		this.getColumnHeader().revalidate();
		this.getColumnHeader().repaint();
		this.getRowHeader().revalidate();
		this.getRowHeader().repaint();
		
		canvas.repaint();
	}
	
	public final void rasterChanged() {
		this.tileSize = AppContext.defaultTileSize;
		this.canvas.repaint();
	}
	
	public final void resetSelection() {
		selectionOverlay.reset();
	}
	
	public final void setSelectionBounds(Rectangle r) {
		selectionOverlay.setBounds(r);
	}
	
	public final void updateLayout(boolean shifted) {
		applyLayout(shifted);
		this.validate();
		this.repaint();
	}
	
	/**
	 * Stores the zoom level in the options and clears the rulers' cached state; the canvas itself
	 * is not repainted here.
	 */
	public final void setScale(int level) {
		App.options.zoom = level;
		rowHeader.reset();
		rowHeader.repaint();
		columnHeader.resetDirtyRegion();
		columnHeader.repaint();
	}
	
	/**
	 * A true argument shows the rulers even when the rulers menu item is off. Shown rulers are 22
	 * pixels thick and 10000 long; hidden ones get zero preferred size. The application frame is
	 * validated at the end.
	 */
	private void applyLayout(boolean shifted) {
		rulersVisible = shifted || App.menus.rulersItem.selected;
		// The bounds become the larger of this pane's size and the page's size.
		maxHeight = getHeight();
		maxWidth = getWidth();
		
		if (page != null) {
			maxHeight = Math.max(maxHeight, (int) page.getHeight());
			maxWidth = Math.max(maxWidth, (int) page.getWidth());
		}
		
		if (rulersVisible) {
			corner.setPreferredSize(new Dimension(22, 22));
			corner.setSize(new Dimension(22, 22));
			rowHeader.setPreferredSize(new Dimension(22, 10000));
			rowHeader.setSize(new Dimension(22, 10000));
			columnHeader.setPreferredSize(new Dimension(10000, 22));
			columnHeader.setSize(new Dimension(10000, 22));
		} else {
			corner.setPreferredSize(new Dimension(0, 0));
			rowHeader.setPreferredSize(new Dimension(0, 0));
			columnHeader.setPreferredSize(new Dimension(0, 0));
		}
		
		corner.setVisible(rulersVisible);
		rowHeader.setVisible(rulersVisible);
		columnHeader.setVisible(rulersVisible);
		AppContext.frame.validate();
	}
	
	public final void setCursorPosition(int x, int y, Container source) {
		if (rulersVisible) {
			cursorPoint.move(x, y);
			if (source != null) {
				// convertPoint returns a new point in page.target's coordinates, which replaces
				// cursorPoint.
				cursorPoint = SwingUtilities.convertPoint(source, cursorPoint, page.target);
			}
			columnHeader.markPosition(cursorPoint.x);
			rowHeader.highlightFrom(cursorPoint.y);
		}
	}
	
	public final void setHighlight(Rectangle r, Container source) {
		if (rulersVisible) {
			if (source != null) {
				r = SwingUtilities.convertRectangle(source, r, page.target);
			}
			columnHeader.markRect(r);
			rowHeader.highlightRect(r);
		}
	}
	
	/**
	 * The old page is fully detached (target, handles, listeners) before the new one is attached,
	 * so components and listeners are never left registered twice.
	 */
	public final void setSizer(SizerHandler page) {
		if (this.page != null) {
			canvas.remove(this.page.target);
			this.page.removeFromContainer(canvas);
			this.page.target.removeMouseListener(dragListener);
			this.page.target.removeMouseMotionListener(dragListener);
		}
		
		this.page = page;
		
		if (page != null) {
			canvas.add(page.target, JLayeredPane.DEFAULT_LAYER);
			// Handles go in the palette layer at index 0, above the page target in the default
			// layer.
			page.addToContainerWithConstraint(canvas, JLayeredPane.PALETTE_LAYER, 0);
			page.target.addMouseListener(dragListener);
			page.target.addMouseMotionListener(dragListener);
			// setCanvasSize on the next line replaces this with the grid size plus padding.
			canvas.setPreferredSize(page.target.record.getBounds().getSize());
			// the grid covers the shown page
			setCanvasSize(page.target.record.getInt(value7), page.target.record.getInt(value8));
			
			ProjectData d;
			PageStyle style;
			// Needs a current project whenever a page is set; the page style's colour wins only
			// when it overrides colours, otherwise the project default applies.
			if ((style  = (d = Controller.getProject().settings).getRecord(page.target.record.getKey(value1).dataId)).overrideColors) {
				this.setBackgroundColor(style.backgroundColor);
			} else {
				this.setBackgroundColor(d.backgroundColor);
			}
		} else {
			canvas.setPreferredSize(new Dimension(0, 0));
		}
		
		// Clears any band left from the previous page before the image reloads.
		dragListener.reset();
		this.refreshImage();
		this.revalidate();
		this.repaint();
	}

	/** Repaints the canvas. */
	public final void redraw() {
		canvas.repaint();
	}

	/** Brings the page's handles and frames up to date and repaints the canvas. */
	public final void refreshAll() {
		if (page != null) {
			page.refreshAll();
		}
		canvas.repaint();
	}

	/** Marks the new bounds of a moved or resized template element on the rulers. */
	public final void onBoundsChanged(Rectangle bounds) {
		setHighlight(bounds, null);
		canvas.repaint();
	}

	public final void addOverlay(OverlayPanel overlay) {
		canvas.add(overlay, JLayeredPane.POPUP_LAYER);
		canvas.revalidate();
	}
	
	public final void removeOverlay(OverlayPanel overlay) {
		canvas.remove(overlay);
	}
	
	public final void raiseOverlay(OverlayPanel overlay) {
		canvas.remove(overlay);
		// Re-adding at index 0 brings the overlay to the front of the popup layer.
		canvas.add(overlay, JLayeredPane.POPUP_LAYER, 0);
	}
	
	public static PopupLayer getDragHelper(CanvasScrollPane doc) { return doc.dragHelper; }
	public static SizerHandler getPage(CanvasScrollPane doc) { return doc.page; }
	public static Image getCanvasImage(CanvasScrollPane doc) { return doc.bufferedImage; }
	public static BaseRecord2 getRaster(CanvasScrollPane doc) { return doc.raster; }
	
	private void paintCanvasArea(Graphics g, int width, int height) {
		synchronized (this.getTreeLock()) {
			ImageRenderer.render(g, width, height, bufferedImage, raster);
		}
	}
	
	public final Dimension getCanvasSize() {
		return canvas.getSize();
	}
	
	/**
	 * Adds the offsets of each ancestor of source up to, but not including, the canvas; source's
	 * own location is not added, and if the canvas is not an ancestor every ancestor is summed.
	 */
	public final void toCanvasOffset(Point p, Component source) {
		Container parent = source.getParent();
		while ((parent != null) && (parent != canvas)) {
			p.x += parent.getX();
			p.y += parent.getY();
			parent = parent.getParent();
		}
	}
	
	public static void paintCanvasOf(CanvasScrollPane doc, Graphics g, int width, int height) { doc.paintCanvasArea(g, width, height); }
	public static int getCanvasWidth(CanvasScrollPane doc) { return doc.canvasWidth; }
	public static int getCanvasHeight(CanvasScrollPane doc) { return doc.canvasHeight; }
	public static int getTileSize(CanvasScrollPane doc) { return doc.tileSize; }
	
	public final void addVerticalGuide(int x) {
		final SplitBar hb = new SplitBar((byte) 1);
		hb.addMouseListener(this);
		hb.addMouseMotionListener(this);
		// The bar is 3 pixels wide and centred on x, so its left edge is x-1; orientation 1 is
		// vertical.
		hb.setBounds(x - 1, 0, 3, canvas.getHeight());
		canvas.add(hb, JLayeredPane.POPUP_LAYER);
		canvas.repaint();
		verticalGuides.add(hb);
	}
	
	public final void addHorizontalGuide(int y) {
		final SplitBar hb = new SplitBar((byte) 0);
		hb.addMouseListener(this);
		hb.addMouseMotionListener(this);
		hb.setBounds(0, y - 1, canvas.getWidth(), 3);
		canvas.add(hb, JLayeredPane.POPUP_LAYER);
		canvas.repaint();
		horizontalGuides.add(hb);
	}
		
	private void removeGuide(SplitBar b) {
		canvas.remove(b);
		// The orientation picks which list to drop the bar from.
		if (b.orientation == 1) {
			verticalGuides.remove(b);
		} else {
			horizontalGuides.remove(b);
		}
		canvas.repaint();
	}
	
	public final void clearGuides() {
		// Index 0 is taken each time because removeGuide shrinks the list.
		while (verticalGuides.size() > 0) {
			removeGuide((SplitBar) verticalGuides.get(0));
		}
		while (horizontalGuides.size() > 0) {
			removeGuide((SplitBar) horizontalGuides.get(0));
		}	
	}
	
	/**
	 * Called on canvas resize so each guide keeps spanning the full canvas.
	 */
	private void resizeGuides() {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		for (int i = 0; i < verticalGuides.size(); i++) {
			((SplitBar) verticalGuides.get(i)).setSize(3, h);
		}
		
		for (int i = 0; i < horizontalGuides.size(); i++) {
			((SplitBar) horizontalGuides.get(i)).setSize(w, 3);
		}
	}
	
	public final void mouseClicked(MouseEvent e) { /* do nothing */ }
	public final void mouseEntered(MouseEvent e) { /* do nothing */ }
	public final void mouseExited(MouseEvent e) { /* do nothing */ }
	public final void mouseMoved(MouseEvent e) { /* do nothing */ }
	
	public final void mousePressed(MouseEvent e) {
		// A right-button press deletes the guide; other presses record the grab offset.
		if (SwingUtilities.isRightMouseButton(e)) {
			removeGuide((SplitBar) e.getSource());
		} else {
			pressPoint.setLocation(e.getX(), e.getY());
		}
	}
	public final void mouseDragged(MouseEvent e) {
		SplitBar b = (SplitBar) e.getSource();
		if (b.orientation == 0) {
			// New edge equals bar position plus pointer position inside the bar minus grab offset:
			// bar at 100, grabbed at 1, pointer now at 6 gives 105. Dragging past the canvas
			// removes the guide, and py+1 is echoed as the guide's centre.
			int py = b.getY() + e.getY() - pressPoint.y;
			if (py >= 0 && py <= canvas.getHeight()) {
				b.setLocation(0, py);
				setCursorPosition(0, py + 1, null);
			} else {
				removeGuide(b);	
			}
		} else {
			int px = b.getX() + e.getX() - pressPoint.x;
			if (px >= 0 && px <= canvas.getWidth()) {
				b.setLocation(px, 0);
				setCursorPosition(px + 1, 0, null);
			} else {
				removeGuide(b);
			}
		}
	}
	
	public final void mouseReleased(MouseEvent e) { /* do nothing */ }

	public final void componentResized(ComponentEvent e) { resizeGuides(); }
	public final void componentHidden(ComponentEvent e) { /* do nothing */ }
	public final void componentMoved(ComponentEvent e) { /* do nothing */ }
	public final void componentShown(ComponentEvent e) { /* do nothing */ }

	public final boolean hasGuides() {
		if ((verticalGuides.size() <= 0) && (horizontalGuides.size() <= 0)) {
			return false;
		}
		return true;
	}
	
	/**
	 * The first guide whose centre lies within 5 pixels on each axis sets the correction: p.x 47
	 * with a guide centred at 50 gives dx 3. Point.move sets the location, so on return p holds
	 * the offset (dx, dy) rather than the snapped point.
	 */
	public final void snapToGuides(Point p) {
		int guidePos, dx = 0, dy = 0, i;
		
		for (i = 0; i < verticalGuides.size(); i++) {
			guidePos = ((SplitBar) verticalGuides.get(i)).getX() + 1;
			if (p.x >= guidePos - 5 && p.x <= guidePos + 5) {
				dx = guidePos -  p.x;
				break;
			}
		}
		
		for (i = 0; i < horizontalGuides.size(); i++) {
			guidePos = ((SplitBar) horizontalGuides.get(i)).getY() + 1;
			if (p.y >= guidePos - 5 && p.y <= guidePos + 5) {
				dy = guidePos -  p.y;
				break;
			}
		}
		
		p.move(dx, dy);
	}

	/**
	 * On every scroll, each record of type 19 on the current page realigns against both scroll
	 * bars; with no project or page nothing happens.
	 */
	public final void adjustmentValueChanged(AdjustmentEvent event) {
		Project controller;
		SelectionEvent doc;
		if (((controller = Controller.getProject()) == null) || ((doc = controller.currentPage) == null)) {
			return;
		}
		
		RecordList records = doc.getRecords();
		BaseComponent view;
		LayoutComponent layoutView;
		for (int i = 0; i < records.size; i++) {
			if ((view = records.get(i).component).record.getType() == 19) {
				(layoutView = (LayoutComponent) view).alignTo(layoutView.getBounds(), this.getVerticalScrollBar(), this.getHorizontalScrollBar());
			}
		}
	}
}
