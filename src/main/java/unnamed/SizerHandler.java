/*
 * Draws and drives the selection frame around one editor component: edge strips, up to eight
 * resize handles, optional corner handles for an inner bounded area, a drag preview and a lazily
 * created overlay, all kept as sibling components in the target's container. The frame sits 3 px
 * outside the record's bounds, and every layout method recomputes the pieces from x, y, boundsW
 * and boundsH. Mouse and key events go to Controller.selection. beginMove, moveWithSnap and
 * endMove carry a move, while resizeBy, commitResize and cancelResize carry a resize. endMove and
 * commitResize are the methods here that write the frame back into the record. syncBounds(true)
 * must run before any layout, because it creates the points and rectangles that the other methods
 * change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.TreeNode;

/**
 * Implements NumberConstants so the record field keys value4, value5, value7, value8 and the
 * others are used unqualified; commitResize writes value4 and value5 with the inner left and top,
 * and value7 and value8 with the inner width and height.
 */
public final class SizerHandler implements MouseInputListener, KeyListener, NumberConstants {

    /**
     * True once moveWithSnap has taken the first step of an armed move; endMove clears it. While
     * it is set, handles stay hidden and a release commits the drag delta.
     */
    public boolean dragging = false;
    /**
     * Set by beginMove and cleared by endMove; moveWithSnap ignores steps unless it is set, and
     * mouseDragged uses it to record a start point when no press did.
     */
    public boolean moveArmed = false;
    public boolean resizing = false;
    /**
     * Records whether the last press already changed the selection, so mouseClicked does not
     * change it again and a Shift drag after such a press is ignored.
     */
    public boolean pressConsumed = false;

    /**
     * Chooses 4 px strips on the outer frame over 1 px lines on the inner rectangle; when false,
     * no drag preview is made and canInteract and endMove refuse moves.
     */
    public boolean thickHandles = true;

    /**
     * resizeBy returns at once when resizable is false. fullResize false limits a resize to the
     * left and right handles; restrictedResize drops the left, top and top-left handles and maps
     * top right to right middle and bottom left to bottom middle.
     */
    public boolean resizable = true;
    public boolean restrictedResize = false;
    public boolean fullResize = true;

    public boolean locked = false;

    public boolean dragStarted = false;
    /**
     * Frame corner when the move was armed; moveWithSnap adds the pointer offset to it, endMove
     * restores it on cancel, and the drag delta is measured from it.
     */
    private Point originPoint;
    /**
     * Shared scratch point for snapping in moveWithSnap and snapToNeighbor; depending on the
     * branch it holds a correction or a candidate inner corner.
     */
    private Point delta;
    /**
     * Pointer position at drag start, in the container's coordinates when the press came through
     * an edge strip; mouseDragged subtracts it to get the offset.
     */
    private Point mousePoint;

    /**
     * Working rectangle that resizeBy grows or shrinks step by step and then copies into the
     * frame.
     */
    private Rectangle resizeBounds;
    /**
     * Inner rectangle of the frame, rewritten by layoutEdges; endMove and commitResize hand it to
     * the canvas or to a layout component.
     */
    public Rectangle componentBounds;
    private Rectangle innerBounds;
    /**
     * Top-left of the outer frame, 3 px above and to the left of the record's bounds. Example: a
     * record at (100, 50) sized 40 by 20 gives x 97, y 47, boundsW 46 and boundsH 26.
     */
    public int x;
    public int y;
    private int boundsW;
    private int boundsH;
    private int handleCount;
  private int edgeCount;
  private int cornerCount = 0;

  private ResizeHandle2[] handles;
  private ResizeHandle2[] cornerHandles;
  private EdgeLine[] edges;
  /**
   * Exists only with thick handles; it is shown during a move when the active dialog enables it.
   */
  private DragPreview dragPreview;

  /**
   * Created on first need by ensureOverlay; every use tests it for null.
   */
  private OverlayPanel overlay;

  public BaseComponent target;
  /**
   * Last value given to setVisible; refreshOverlay reads it.
   */
  public boolean visible = false;

  /**
   * Set by the addToContainer methods and cleared by removeFromContainer; the overlay is
   * registered with or raised in AppContext.overlays only while this is non-null.
   */
  private Container container = null;

  /**
   * Reused by showGuideLine for every guide line.
   */
  private Rectangle scratchRect = new Rectangle();


  /**
   * Links the sizer to its component through both the sizer field and setSizer, then builds the
   * pieces for the record type. syncBounds(true) has to come before the visibility calls because
   * it creates the geometry they use, and refreshAll runs last so that colours and overlay match
   * the current selection.
   */
  public SizerHandler(BaseComponent baseComponent) {
    this.target = baseComponent;
    target.sizer = this;
    baseComponent.setSizer(this);

    boolean needKeyListener = false;

    switch (baseComponent.record.getType()) {

      // Type 0 gets handles only at positions 3, 1 and 7, which layoutHandles places at bottom
      // middle, right middle and bottom right, together with thin lines and the restricted resize
      // rules.
      case 0: {
        handleCount = 3;
        handles = new ResizeHandle2[handleCount];
        handles[0] = new ResizeHandle2(3, this, false);
        handles[1] = new ResizeHandle2(1, this, false);
        handles[2] = new ResizeHandle2(7, this, false);
        thickHandles = false;
        restrictedResize = true;
        break;
      }

      case 21:
        needKeyListener = true;
        // falls through: no resize handles either

      case 22: {
        handleCount = 0;
        handles = new ResizeHandle2[0];
        resizable = false;
        break;
      }

      // Type 23 differs from 22 only in its thin lines, which also means it gets no drag preview
      // and cannot be moved.
      case 23: {
        handleCount = 0;
        handles = new ResizeHandle2[0];
        resizable = false;
        thickHandles = false;
        break;
      }

      // A horizontal record gets only handles 0 and 1, the left and right middles, and fullResize
      // off, so top and bottom drags are dropped; other records get all eight positions in index
      // order.
      default: {
        boolean horizontal = baseComponent.record.isHorizontal();
        handleCount = horizontal ? 2 : 8;
        fullResize = !horizontal;

        handles = new ResizeHandle2[handleCount];
        for (int i = 0; i < handleCount; i++)
          handles[i] = new ResizeHandle2(i, this, false);

        needKeyListener = true;
      }
    }

    if (needKeyListener)
      baseComponent.addKeyListener(this);

    edgeCount = 4;
    if (baseComponent.record.getType() == 2) {
      edgeCount += 4;
      cornerCount = 3;
      cornerHandles = new ResizeHandle2[cornerCount];
      cornerHandles[0] = new ResizeHandle2(3, this, true);
      cornerHandles[1] = new ResizeHandle2(1, this, true);
      cornerHandles[2] = new ResizeHandle2(7, this, true);
    }
    edges = new EdgeLine[edgeCount];
    for (int i = 0; i < edgeCount; i++) {
      edges[i] = new EdgeLine(i < 4, i, this);
      edges[i].setVisible(i < 4);
      edges[i].setBackground(Color.gray);
    }

    for (int i = 0; i < handleCount; i++) {
      handles[i].setVisible(false);
      handles[i].setBackground(Color.gray);
    }
    for (int i = 0; i < cornerCount; i++) {
      cornerHandles[i].setVisible(false);
      cornerHandles[i].setBackground(Color.gray);
    }

    // The preview is tied to thick handles; every later use checks it for null.
    if (baseComponent!=null && baseComponent.record!=null && thickHandles){
      dragPreview = new DragPreview(this);
      dragPreview.setVisible(false);
    }

    syncBounds(true);
    updateHandleVisibility(false);

    setVisible(baseComponent.record.visible);
    setLocked(baseComponent.record.locked);

    refreshAll();

  }

  /**
   * Mouse moves need thick handles and record state 0. In the dialog's move mode, an unselected
   * target also refuses unless it is type 22.
   */
  private boolean canInteract() {
    return thickHandles && target.record.getState() == 0
      && !(App.activeDialog.moveMode && target.sel == 0 && target.record.getType() != 22);
  }

  /**
   * Creates the overlay once; refresh makes refreshOverlay size it right away. Registration with
   * AppContext.overlays waits until a container is set.
   */
  private void ensureOverlay(boolean refresh) {
    if (overlay == null) {
      overlay = new OverlayPanel(this);
      if (refresh) refreshOverlay();
      if (container != null) AppContext.overlays.addOverlay(overlay);
    }
  }

  // sync

  public final void syncBounds(boolean fresh) {
    // fresh true allocates the working points and rectangles and must be used first; false reuses
    // them. Both paths reset delta, put mousePoint at the record's corner and lay out edges and
    // handles again.
    java.awt.Rectangle rect = target.record.getBounds();
    x = rect.x - 3;
    y = rect.y - 3;
    boundsW = rect.width + 6;
    boundsH = rect.height + 6;
    if (fresh) {
      componentBounds = new Rectangle(rect);
      innerBounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
      delta = new Point();
      originPoint = new Point(x, y);
      mousePoint = new Point(rect.x, rect.y);
      resizeBounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
    } else {
      componentBounds.setBounds(rect.x, rect.y, rect.width, rect.height);
      innerBounds.setBounds(rect.x, rect.y, rect.width, rect.height);
      delta.move(0, 0);
      originPoint.move(rect.x, rect.y);
      mousePoint.move(rect.x, rect.y);
      resizeBounds.setBounds(rect.x, rect.y, rect.width, rect.height);
    }
    layoutEdges();
    layoutHandles();
  }

  public final void setOverlayState(boolean state) {
    if (overlay != null) {
      overlay.applyState(state);
    }
  }

  /**
   * Handles show only when enable is true, the target is selected and the record is not locked.
   * Edges follow the grid toggle, and the overlay is created and shown only when the grid is on
   * and the target is selected; with the grid off, an existing overlay is hidden.
   */
  public final void setVisible(boolean enable) {
    this.visible = enable;
    boolean selected = enable && target.sel != 0 && !target.record.locked;
    for (int i = 0; i < handleCount; i++) handles[i].setVisible(selected);
    for (int i = 0; i < cornerCount; i++) cornerHandles[i].setVisible(selected);

    boolean gridOn = enable && App.panels.gridToggle.selected;
    for (int i = 0; i < edgeCount; i++) {
      EdgeLine edge = edges[i];
      edge.setVisible(gridOn);
    }

    boolean shown = false;
    if (gridOn) shown = target.sel != 0;

        if (shown) ensureOverlay(true);
    if (overlay != null) {
      overlay.setVisible(shown);
    }
    if (gridOn) showHandlesForState();
  }

  /**
   * Does nothing until ensureOverlay has made an overlay. It sizes the overlay to the inner frame,
   * 3 px in from each side of the outer one.
   */
  public final void refreshOverlay() {
    if (overlay != null) {
      boolean shown = visible ? target.sel != 0 : false;
      if (shown) ensureOverlay(false);
      overlay.setVisible(shown);
      overlay.setBoundsRect(x + 3, y + 3, boundsW - 6, boundsH - 6);
    }
  }

  /**
   * Locking hides only the main handles; corner handles and edges keep their state. Unlocking
   * reapplies the per-state table, which can hide some handles again.
   */
  public final void setLocked(boolean state) {
    locked = state;
    boolean selected = !locked && target.sel != 0;
    for (int i = 0; i < handleCount; i++) handles[i].setVisible(selected);
    if (!state) showHandlesForState();
  }

  public final void updateHandleVisibility(boolean overlay) {

    boolean sizerVisible = target.record.visible && (dragging || resizing || App.panels.gridToggle.selected);
    boolean ghostVisible = !dragging && !resizing && App.panels.gridToggle.selected && target.record.visible;

    for (int i = 0; i < edgeCount; i++) {
      EdgeLine edge = edges[i];
      edge.setVisible(i < 4 ? sizerVisible : ghostVisible);
    }

    // With the argument true, main handles follow selection and lock, but corner handles show only
    // when sel is 1.
    if (overlay) {
      boolean selected = !locked && target.sel != 0;
      for (int i = 0; i < handleCount; i++) handles[i].setVisible(selected);
      selected = !locked && target.sel == 1;
      for (int i = 0; i < cornerCount; i++) cornerHandles[i].setVisible(selected);
    }
    showHandlesForState();
  }

  /**
   * The record state picks which handle positions show. State 0 shows all of them, and each other
   * state shows one or three positions and hides the rest. Example: state 1 shows 1, 7 and 3,
   * which are right middle, bottom right and bottom middle. Locked, hidden or unselected targets
   * are left untouched.
   */
  public final void showHandlesForState() {
        if (locked || target.record.visible == false || target.sel == 0) return;

        switch (target.record.getState()) {
            case 0:
                for (int i = 0; i < handleCount; i++) handles[i].setVisible(true);
                break;
            case 1:
                setHandlesVisible(new int[]{1, 7, 3}, new int[]{6, 0, 4, 2, 5});
                break;
            case 2:
                setHandlesVisible(new int[]{3}, new int[]{4, 2, 5, 1, 7, 6, 0});
                break;
            case 3:
                setHandlesVisible(new int[]{0, 6, 3}, new int[]{4, 2, 5, 1, 7});
                break;
            case 4:
                setHandlesVisible(new int[]{0}, new int[]{4, 2, 5, 1, 7, 3, 6});
                break;
            case 5:
                setHandlesVisible(new int[]{0, 4, 2}, new int[]{5, 1, 7, 3, 6});
                break;
            case 6:
                setHandlesVisible(new int[]{2}, new int[]{4, 5, 1, 7, 3, 6, 0});
                break;
            case 7:
                setHandlesVisible(new int[]{2, 5, 1}, new int[]{4, 7, 3, 6, 0});
                break;
            case 8:
                setHandlesVisible(new int[]{1}, new int[]{4, 2, 5, 7, 3, 6, 0});
                break;
        }
    }

  /**
   * Indices here are handle positions, as in the tables in showHandlesForState. Each is matched
   * against a handle's handleIndex, so layouts with fewer handles, such as type 0 with positions
   * 3, 1 and 7, only touch the handles they have.
   */
  private void setHandlesVisible(int[] on, int[] off) {
    for (int i = 0; i < handleCount; i++) {
      for (int j = 0; j < on.length; j++) if (handles[i].handleIndex == on[j]) handles[i].setVisible(true);
      for (int j = 0; j < off.length; j++) if (handles[i].handleIndex == off[j]) handles[i].setVisible(false);
    }
  }

  // container

  public final void addToContainer(Container container, int index) {
    // Swing paints lower indices on top. With a negative index each add appends, so the preview
    // lands in front and the edges at the back. With a fixed index each add goes ahead of the
    // previous one, so the reversed order gives the same front and back. Main and corner handles
    // swap their relative order between the two branches.
    this.container = container;
    if (index < 0) {

      if (dragPreview != null) {
        container.add(dragPreview, index);
      }

      for (int i = 0; i < handleCount; i++)
        container.add(handles[i], index);
      for (int i = 0; i < cornerCount; i++)
        container.add(cornerHandles[i], index);
      for (int i = 0; i < edgeCount; i++)
        container.add(edges[i], index);

    } else {
      for (int i = 0; i < edgeCount; i++) container.add(edges[i], index);
      for (int i = 0; i < handleCount; i++) container.add(handles[i], index);
      for (int i = 0; i < cornerCount; i++) container.add(cornerHandles[i], index);
      if (dragPreview != null) {
        container.add(dragPreview, index);
      }

    }
  }

  /**
   * Same stacking as addToContainer, passing the layout constraint with each piece.
   */
  public final void addToContainerWithConstraint(Container container, Object constraint, int index) {
    this.container = container;

    if (index < 0) {

      if (dragPreview != null) {
        container.add(dragPreview, constraint, index);
      }

      for (int i = 0; i < handleCount; i++)
        container.add(handles[i], constraint, index);
      for (int i = 0; i < cornerCount; i++)
        container.add(cornerHandles[i], constraint, index);
      for (int i = 0; i < edgeCount; i++)
        container.add(edges[i], constraint, index);

    } else {
      for (int i = 0; i < edgeCount; i++)
        container.add(edges[i], constraint, index);
      for (int i = 0; i < handleCount; i++)
        container.add(handles[i], constraint, index);
      for (int i = 0; i < cornerCount; i++)
        container.add(cornerHandles[i], constraint, index);
      if (dragPreview != null) {
        container.add(dragPreview, constraint, index);
      }

    }
  }


  /**
   * The overlay is unregistered here. ensureOverlay and refreshAll register it only while a
   * container is set.
   */
  public final void removeFromContainer(Container container) {
    // Removal uses the argument rather than the field, so the argument must be the container that
    // the pieces were added to.
    this.container = null;
    if (dragPreview != null) {
      container.remove(dragPreview);
    }
    for (int i = 0; i < edgeCount; i++)
      container.remove(edges[i]);
    for (int i = 0; i < handleCount; i++)
      container.remove(handles[i]);
    for (int i = 0; i < cornerCount; i++)
      container.remove(cornerHandles[i]);
    if (overlay != null) AppContext.overlays.removeOverlay(overlay);
  }

  // dispose

  public final void delete() {
    // Drops the references to the pieces and the target, and deletes the overlay and preview. It
    // does not take anything out of a container, and afterwards the arrays hold nulls, so any
    // removal belongs before it. Of the methods here, only notifyState checks for the null target.
    mousePoint = null;
    originPoint = null;
    resizeBounds = null;
    componentBounds = null;
    for (int i = 0; i < handleCount; i++)
      handles[i] = null;
    for (int i = 0; i < cornerCount; i++)
      cornerHandles[i] = null;
    for (int i = 0; i < edgeCount; i++)
      edges[i] = null;
    target = null;

    if (overlay != null) {
      overlay.delete();
      overlay = null;
    }
    if (dragPreview != null) {
      dragPreview.delete();
      dragPreview = null;
    }

  }

  // MOVE-RESIZE

  public final void setPosition(Point p) {
    // Moves the frame so the component's corner lands on p and keeps the size; layoutEdges then
    // rewrites componentBounds from the frame.
    this.x = p.x - 3;
    this.y = p.y - 3;
    componentBounds.setLocation(p);
    layoutEdges();
    layoutHandles();
  }

  /**
   * Moves and resizes the frame to surround r with the 3 px margin; the record itself is not
   * written.
   */
  public final void setBoundsFrom(Rectangle r) {
    this.x = r.x - 3;
    this.y = r.y - 3;
    this.boundsW = r.width + 6;
    this.boundsH = r.height + 6;
    componentBounds.setBounds(r.x, r.y, r.width, r.height);
    layoutEdges();
    layoutHandles();
  }

  // DATA-interface

  public final void onPropertyChanged(final Object name) {
    // Ignored until an overlay exists. The value4 and value5 keys trigger a move refresh, value7
    // and value8 a resize refresh, and value11 and value18 a repaint; other names do nothing. name
    // must not be null.
    if (this.overlay != null) {
      if (name.equals(value4) || name.equals(value5)) {
        overlay.refreshMove();
      } else if (name.equals(value7)|| name.equals(value8)){
        overlay.refreshResize();
      } else if (name.equals(value11)|| name.equals(value18)) {
        overlay.repaint();
      }
    }
  }

  // GETTERS

  public final int handleTotal() {
    // Counts what addToContainer adds: main handles, corner handles, edges and the preview if
    // there is one. Example: a type 2 record that is not horizontal gives 8 + 3 + 8 + 1 = 20.
    return handleCount + cornerCount + edgeCount + (dragPreview != null ? 1 : 0);
  }

  public final int overlayHeight() {
    return overlay != null ? overlay.getHeight() : 0;
  }

  /**
   * Offset of the frame from where beginMove armed the move; it is reported to
   * Controller.selection on release and after arrow keys.
   */
  private int dragDeltaX() {
    return x - originPoint.x;
  }

  private int dragDeltaY() {
    return y - originPoint.y;
  }

   /**
    * Returns a copy; the rectangle itself is refreshed only by syncBounds and cancelResize.
    */
   public final Rectangle getInnerBounds() {
    return new Rectangle(innerBounds);
  }

  /**
   * Outer frame size: the component's width plus the 6 px margin.
   */
  public final double getWidth() {
    return boundsW;
  }

  public final double getHeight() {
    return boundsH;
  }

  // Public Render

  public final void refreshAll() {
    // sel 1 marks the focused target, drawn in blue; every other target uses gray.
    boolean selected;
    boolean enable = (selected = target.sel != 0) && !locked && target.record.visible;
    boolean focused = target.sel == 1;
    Color lineColor = focused ? Color.blue : Color.gray;
    for (int i = 0; i < handleCount; i++) {
      handles[i].setVisible(enable);
      handles[i].setBackground(lineColor);
    }
    for (int i = 0; i < cornerCount; i++) {
      cornerHandles[i].setVisible(enable);
    }
    for (int i = 0; i < edgeCount; i++) edges[i].setBackground(lineColor);
    if (cornerCount > 0) {
      selected = target.sel == 1;
      for (int i = 4; i < edgeCount; i++) {
        EdgeLine edge = edges[i];
        edge.setVisible(selected);
      }
    }

    if (selected) ensureOverlay(true);
    if (overlay != null) {
      overlay.setBoundsRect(x + 3, y + 3, boundsW - 6, boundsH - 6);
      // The overlay is raised only while a container is set, the same rule that governs its
      // registration.
      if (container != null) AppContext.overlays.raiseOverlay(overlay);
      overlay.setVisible(selected);
    }

    for (int i = 0; i < handleCount; i++) handles[i].repaint();
    for (int i = 0; i < cornerCount; i++) cornerHandles[i].repaint();
    for (int i = 0; i < edgeCount; i++) edges[i].repaint();

    showHandlesForState();
  }

  /**
   * Positions follow the frame: 0 left middle, 1 right middle, 2 top middle, 3 bottom middle, and
   * 4 to 7 the corners from top left to bottom right. Far-edge handles sit 7 px in from the right
   * or bottom, and middle handles sit 3 px before the centre. Example: x 97 and boundsW 46 put
   * position 1 at x 136.
   */
  private void layoutHandles() {
    for (int i = 0; i < handleCount; i++) {
      switch (handles[i].handleIndex) {
        case 0:
          handles[i].setLocation(x, y + boundsH / 2 - 3);
          break;
        case 1:
          handles[i].setLocation(x + boundsW - 7, y + boundsH / 2 - 3);
          break;
        case 2:
          handles[i].setLocation(x + boundsW / 2 - 3, y);
          break;
        case 3:
          handles[i].setLocation(x + boundsW / 2 - 3, y + boundsH - 7);
          break;
        case 4:
          handles[i].setLocation(x, y);
          break;
        case 5:
          handles[i].setLocation(x + boundsW - 7, y);
          break;
        case 6:
          handles[i].setLocation(x, y + boundsH - 7);
          break;
        case 7:
          handles[i].setLocation(x + boundsW - 7, y + boundsH - 7);
          break;
      }
    }
    // Corner handles are placed next and the state table is reapplied, so every relayout also
    // resets which handles show.
    if (cornerCount > 0) layoutCornerHandles();
    showHandlesForState();
  }

  /**
   * Does the handle part of refreshAll without touching edges, overlay or repaint.
   */
  public final void updateHandleState() {
    boolean enable = target.sel != 0 && !locked && target.record.visible;
    boolean focused = target.sel == 1;
    Color lineColor = focused ? Color.blue : Color.gray;
    for (int i = 0; i < handleCount; i++) {
      handles[i].setVisible(enable);
      handles[i].setBackground(lineColor);
    }
    for (int i = 0; i < cornerCount; i++) {
      cornerHandles[i].setVisible(enable);
    }
    showHandlesForState();
  }

  public final void layoutCornerHandles() {
    Rectangle bounds = ((BoundedComponent) target).getBoundedRect();

    cornerHandles[0].setLocation(bounds.x + bounds.width / 2 - 3, bounds.y + bounds.height - 3);
    cornerHandles[1].setLocation(bounds.x + bounds.width - 3, bounds.y + bounds.height / 2 - 3);
    cornerHandles[2].setLocation(bounds.x + bounds.width - 3, bounds.y + bounds.height - 3);

    // SHAPE EDGES
    edges[4].setBounds(bounds.x, bounds.y, bounds.width, 1);
    edges[5].setBounds(bounds.x, bounds.y, 1, bounds.height);
    edges[6].setBounds(bounds.x, bounds.y + bounds.height, bounds.width, 1);
    edges[7].setBounds(bounds.x + bounds.width, bounds.y, 1, bounds.height);

  }

  /**
   * Changes the inner, scrolled size in the record from the size the corner handles show: position
   * 1 changes width, 3 changes height and 7 changes both. Other positions write the shown size.
   */
  public final void nudgeSelection(int dx, int dy, int position) {
    BaseComponent component = target;
    Rectangle inner = ((BoundedComponent) target).getBoundedRect();
    int xNew = inner.width;
    int yNew = inner.height;
    // Example: a bounded rectangle of 200 by 100 with dx 5 and dy 8 at position 1 writes 205 and
    // 100.
    switch (position) {
      case 1:
        xNew += dx;
        break;
      case 3:
        yNew += dy;
        break;
      case 7:
        xNew += dx;
        yNew += dy;
        break;
    }
    component.record.setInt(IntConstants.INNER_WIDTH, xNew);
    component.record.setInt(IntConstants.INNER_HEIGHT, yNew);
    // The record is marked dirty, the corner pieces are laid out again and the canvas redraws; the
    // outer frame is not moved.
    component.record.markDirty();
    layoutCornerHandles();
    AppContext.canvas.redraw();
  }

  /**
   * Thick strips are 4 px wide, sit on the outer frame and leave the 3 px corners free; thin lines
   * are 1 px and trace the inner rectangle. The method also places the preview while it shows,
   * rewrites componentBounds and sizes the overlay. Example: x 97 and boundsW 46 put the right
   * line at x 139, the last column of a 40 px wide component.
   */
  private void layoutEdges() {

      if (dragPreview != null && dragPreview.isVisible()) dragPreview.setBounds(x + 3, y + 3, boundsW - 6, boundsH - 6);

    for (int i = 0; i < edgeCount; i++) {
      if (thickHandles) switch (i) {
        case 0:
          edges[i].setBounds(x, y + 3, 4, boundsH - 6);
          break;
        case 1:          edges[i].setBounds(x + boundsW - 4, y + 3, 4, boundsH - 6);
          break;
        case 2:
          edges[i].setBounds(x + 3, y, boundsW - 6, 4);
          break;
        case 3:
          edges[i].setBounds(x + 3, y + boundsH - 4, boundsW - 6, 4);
          break;
      } else {
        switch (i) {
          case 0:
            edges[i].setBounds(x + 3, y + 3, 1, boundsH - 6);
            break;
          case 1:          edges[i].setBounds(x + boundsW - 4, y + 3, 1, boundsH - 6);
            break;
          case 2:
            edges[i].setBounds(x + 3, y + 3, boundsW - 6, 1);
            break;
          case 3:
            edges[i].setBounds(x + 3, y + boundsH - 4, boundsW - 6, 1);
            break;
        }
      }
    }
    componentBounds.setBounds(x + 3, y + 3, boundsW - 6, boundsH - 6);

    if (cornerCount > 0) {
      layoutCornerHandles();
    }

    if (overlay != null) {
      overlay.setBoundsRect(x + 3, y + 3, boundsW - 6, boundsH - 6);
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // mouse handler ___________________________________________________________
  /////////////////////////////////////////////////////////////////////////////

  public final void mousePressed(MouseEvent e) {
    // Alt presses are ignored, as they are in mouseClicked.
    if (e.isAltDown()) return;

    // popup

    if (SwingUtilities.isRightMouseButton(e) && AppDebug.mode != 3) {
      // Right button outside debug mode 3: when no move runs, debug mode 0 adjusts the selection
      // as a left press would, then the pointer is moved and the popup shown. During a move only
      // the cursor changes, to the multi-selection cursor when several items are selected.
      if (!dragging) {
        if (AppDebug.mode == 0) {
          if (e.isShiftDown()) {
            Controller.selection.select(target, true, true);
            pressConsumed = true;
          } else if (target.sel == 0) {
            Controller.selection.replace(target, true, true);
            pressConsumed = true;
          } else
            pressConsumed = false;
        }
        (Controller.pointer).move(e.getX(), e.getY());
        (target).showPopup(e.getX(), e.getY(), null);
        return;
      } else if (Controller.selection.hasSelection()) {
        setCursorAll(Controller.selection.isMultiple() ? CursorFactory.moveCursor() : Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      }
      return;
    }

    // A press already consumed elsewhere is ignored, and consuming it here stops later listeners
    // that make the same check.
    if (e.isConsumed()) return;
    e.consume();

    // mode

    if (App.activeDialog.moveMode) {
      // In move mode a selected target arms a move unless Shift adds it to the selection or sel 2
      // toggles it; an unselected target is only selected.
      if (target.sel != 0) {
        if (e.isShiftDown()) {
          pressConsumed = true;
          Controller.selection.select(target, true, true);
          return;
        } else if (target.sel == 2) {
          pressConsumed = true;
          Controller.selection.toggle(target);
          return;
        }
        startDrag(e);
        Controller.selection.beginMove();
      } else {
        handlePress(e);
      }
    } else {
      // Outside move mode every press goes through handlePress and also records the start point
      // and arms a move.
      handlePress(e);
      startDrag(e);
      Controller.selection.beginMove();
    }

  }

  /**
   * Does nothing while the component is in an edit mode. In debug mode 0, Shift adds to the
   * selection and a press on an unselected target replaces the selection; a press on a selected
   * target clears pressConsumed, so mouseClicked can act.
   */
  public final void handlePress(MouseEvent e) {
    if ((target).getEditMode() != 0) return;

    if (AppDebug.mode == 0) {
      if (e.isShiftDown()) {
        pressConsumed = true;
        Controller.selection.select((target), true, true);
      } else if (target.sel == 0) {
        pressConsumed = true;
        Controller.selection.replace((target), true, true);
      } else
        pressConsumed = false;
    }
    else if (AppDebug.mode == 3) {

      // Debug mode 3 picks a record for another command. After the ownership steps, a record whose
      // type is enabled in Controller.enabled switches the dispatcher to mode 0 and is passed to
      // the selection target.
      Record rec = target.record;

      // A frame's picture is picked as its frame.
      if (rec.getType() == 5 && rec.getOwner() != null && rec.getOwner().getType() == 14)
        rec = rec.getOwner();
      // This runs after the step above, so a type 5 record owned by a type 14 record climbs to
      // that owner and then once more to the owner's owner.
      if (rec.getType() == 15 || rec.getType() == 14)
        rec = rec.getOwner();

      byte type = rec.getType();

      if (Controller.enabled[type]) {

        pressConsumed = true;

        CommandDispatcher.setMode((byte) 0);
        AppContext2.selectionTarget.selectWithConfirm(rec);
      }
    }

    (target).requestFocus();
  }

  /**
   * Consumed drags are ignored; a drag that already moved the selection elsewhere is not applied
   * twice.
   */
  public final void mouseDragged(MouseEvent e) {
    if (e.isConsumed()) return;

    // Drags move the selection only in debug mode 0, outside edit modes, when canInteract allows,
    // with the left button and without Alt; a Shift drag after a press that changed the selection
    // is ignored.
    if (AppDebug.mode == 0 && (target).getEditMode() == 0 && canInteract()
      && !(e.isShiftDown() && pressConsumed) && !e.isAltDown() && (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
      // When a move was armed without a press passing through startDrag, the first drag event
      // records the start point.
      if (!dragStarted && moveArmed)
        startDrag(e);

      int _x = 0;
      int _y = 0;
      int sourcePosition = -1;
      // Events from an edge strip carry coordinates relative to the strip, so its location is
      // added to match the start point, which startDrag measured the same way.
      if (e.getSource() instanceof EdgeLine) {
        EdgeLine edge = (EdgeLine) e.getSource();
        _x = edge.getX();
        _y = edge.getY();
        sourcePosition = edge.edge;
      }

      int coordX = _x + e.getX() - mousePoint.x;
      int coordY = _y + e.getY() - mousePoint.y;

      // Shift keeps only the larger axis. Example: an offset of (10, -4) becomes (10, 0); on a tie
      // the y offset is kept.
      if (e.isShiftDown()) {
        if (Math.abs(coordX) > Math.abs(coordY)) coordY = 0;
        else coordX = 0;
      }

      // sourcePosition is the strip's edge index, or -1 when the drag did not come through a
      // strip.
      Controller.selection.dragBy(coordX, coordY, sourcePosition, e);
    }
  }

  /**
   * Stores the press point, moved into the container's frame when the source is an edge strip, and
   * marks the drag as started; mouseReleased clears dragStarted after a commit.
   */
  private void startDrag(MouseEvent e) {
    int _x = e.getX();
    int _y = e.getY();
    if (e.getSource() instanceof EdgeLine) {
      EdgeLine edge = (EdgeLine) e.getSource();
      _x += edge.getX();
      _y += edge.getY();
    }

    mousePoint.move(_x, _y);


    dragStarted = true;
  }

  public final void mouseReleased(MouseEvent e) {
    // a press that did not drag ends the move it began, so the editor is no longer busy
    if (!dragging) Controller.selection.commitDrag(0, 0);
    if (e.isConsumed()) return;

    if (SwingUtilities.isRightMouseButton(e)) return;

    // Committing the real delta needs a live move: debug mode 0, no edit mode and canInteract
    // true. Right-button releases never commit.
    if (AppDebug.mode == 0 && (target).getEditMode() == 0 && canInteract()) {
      if (dragging) {
        Controller.selection.commitDrag(dragDeltaX(), dragDeltaY());
        dragStarted = false;
      }
    }
  }

  public final void mouseEntered(MouseEvent e) {}

  /**
   * Shift adds the target. Otherwise a click on a selected target toggles it, except for type 0,
   * where the click replaces the selection instead. Clicks after a press that already changed the
   * selection, or in other debug modes, are only consumed.
   */
  public final void mouseClicked(MouseEvent e) {
    if (e.isAltDown() || SwingUtilities.isRightMouseButton(e) || (target).getEditMode() != 0) return;

    if (e.isConsumed() || pressConsumed || AppDebug.mode != 0) {
      e.consume();
      return;
    }

    if (e.isShiftDown()) {
      Controller.selection.select((target), true, true);
    } else {
      if (target.sel != 0 && target.record.getType() != 0) {
        Controller.selection.toggle(target);
      } else {
        Controller.selection.replace((target), true, true);
      }
    }
  }


  public final void mouseExited(MouseEvent e) {}

  public final void mouseMoved(MouseEvent e) {}


  /////////////////////////////////////////////////////////////////////////////
  // keyboard handler ________________________________________________________
  /////////////////////////////////////////////////////////////////////////////

  public final void keyTyped(KeyEvent e) {}

  /**
   * Shift with an arrow sends command byte 21 for up, 22 for left, 23 for down or 24 for right to
   * the primary selection, and nothing moves.
   */
  public final void keyPressed(KeyEvent e) {
    if ((target).getEditMode() != 0) return;

    if (e.isShiftDown()) {
      if (e.getKeyCode() == KeyEvent.VK_UP) App.commands.dispatch(Controller.selection.primary(), (byte) 21);
      else if (e.getKeyCode() == KeyEvent.VK_DOWN) App.commands.dispatch(Controller.selection.primary(),
      (byte) 23);
      else if (e.getKeyCode() == KeyEvent.VK_LEFT) App.commands.dispatch(Controller.selection.primary(),
      (byte) 22);
      else if (e.getKeyCode() == KeyEvent.VK_RIGHT) App.commands.dispatch(Controller.selection.primary(),
      (byte) 24);
      return;
    }

    // Plain arrows move the selection by 1 px, or by 10 with Ctrl, and commit at once, so each key
    // press is its own step.
    int amount = e.isControlDown() ? 10 : 1;
    if (e.getKeyCode() == KeyEvent.VK_UP) {
      Controller.selection.moveBy(0, -amount, target);
      Controller.selection.commitDrag(dragDeltaX(), dragDeltaY());
    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      Controller.selection.moveBy(0, amount, target);
      Controller.selection.commitDrag(dragDeltaX(), dragDeltaY());
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
      Controller.selection.moveBy(-amount, 0, target);
      Controller.selection.commitDrag(dragDeltaX(), dragDeltaY());
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
      Controller.selection.moveBy(amount, 0, target);
      Controller.selection.commitDrag(dragDeltaX(), dragDeltaY());
    }

  }

  public final void keyReleased(KeyEvent e) {}


  /////////////////////////////////////////////////////////////////////////////
  // Sizer-Logic _________________________________________________________
  /////////////////////////////////////////////////////////////////////////////

  public final void beginMove() {
    // Arms a move without starting it; the first moveWithSnap step sets dragging. The origin is
    // taken from the current frame, and later offsets are measured from it.
    if (!canInteract() || locked) return;
    setCursorAll(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    moveArmed = true;
    dragging = false;
    notifyState();
    this.originPoint.setLocation(x, y);
  }

  /**
   * dx and dy are offsets from the origin rather than increments, so each step recomputes the
   * frame from originPoint. At most one snapping rule applies, tried in this order: the snap
   * toggle, guides, sibling edge matching for a single selection with edge at 0 or above, then
   * Ctrl neighbour snapping for a single selection.
   */
  public final void moveWithSnap(int dx, int dy, int edge, MouseEvent me) {
    if (!canInteract() || !moveArmed || locked) return;

    // The guide line from the previous step is cleared before a new one can be drawn.
    AppContext.overlays.resetSelection();
    // The first step of an armed move hides the handles and may show the preview.
    if (!dragging) {
      dragging = true;
      notifyState();
      updateHandleVisibility(false);
      for (int i = 0; i < this.handleCount; i++)
        this.handles[i].setVisible(false);
      for (int i = 0; i < this.cornerCount; i++)
        this.cornerHandles[i].setVisible(false);
      if (dragPreview != null && App.activeDialog.dragPreviewEnabled) {
        dragPreview.reset();
        dragPreview.setVisible(true);
      }

    }
    x = originPoint.x + dx;
    y = originPoint.y + dy;


    // delta carries the frame corner in, or the inner corner for guides, and whatever it holds
    // after the calls is added to the frame.
    if (App.panels.snapToggle.selected) {
      delta.move(x, y);
     Controller.current().layout.snapToNeighbor(this.target.node, delta,-3);
      x += delta.x;
      y += delta.y;
    } else if (AppContext.overlays.hasGuides()) {
      delta.move(x + 3, y + 3);
      Controller.current().layout.snapToNeighbor(this.target.node, delta);
      AppContext.overlays.snapToGuides(delta);
      x += delta.x;
      y += delta.y;
    } else if (edge >= 0 && Controller.selection.count() == 1) {
      TreeNode parentNode = target.node.getParent();
      if (parentNode != null && parentNode instanceof FileTreeNode) {
        BaseComponent parent = ((FileTreeNode) parentNode).data.component;
        RecordList brotherList = parent.record.getChildren();
        int buffer, min;
        // Entry 0 seeds the search, so the list must hold at least one record.
        Record brother = brotherList.get(0);
        switch (edge) {
          case 0:
            min = brotherList.get(0).getInt(value4) - 3 - x;
            for (int i = 1; i < brotherList.size; i++) {
              if (Math.abs(buffer = brotherList.get(i).getInt(value4) - 3 - x) < Math.abs(min)) {
                min = buffer;
                brother = brotherList.get(i);
              }
            }
            if (Math.abs(min) > 5 || brother == target.record){
              break;
            }
            Record brotherRecord = brother;
            Record targetRecord = target.record;

            Point brotherPoint,targetPoint;
            // The guide spans both records along the snapped edge, from the upper record's top to
            // the lower record's bottom; the roles swap when the sibling's top lies below the
            // target's inner top.
            if (brother.getInt(value5) > (y + 3)){
              brotherRecord = targetRecord;
              targetRecord = brother;
              brotherPoint = new Point(x + 3 + min, y + 3);
              targetPoint = new Point(brotherPoint.x,
                  targetRecord.getInt(value5) + targetRecord.getInt(value8));
            } else {
              brotherPoint = brother.getLocation();
              targetPoint = new Point(brotherPoint.x, y + 3 + targetRecord.getInt(value8));
            }
            showGuideLine(brotherPoint, targetPoint, brotherRecord, targetRecord);

            x += min;
            break;
          // Edge 1 matches right edges: each record's value4 plus value7 against the target's
          // inner left plus its own value7, and the guide sits 1 px inside that edge.
          case 1:
            min = (brotherList.get(0).getInt(value4) +
                brotherList.get(0).getInt(value7)) - 3 - x - target.record.getInt(value7);
            for (int i = 1; i < brotherList.size; i++) {
              if (Math.abs(buffer = (brotherList.get(i).getInt(value4) +
                  brotherList.get(i).getInt(value7) - 3 - x - target.record.getInt(value7)))
                  < Math.abs(min)) {
                min = buffer;
                brother = brotherList.get(i);
              }
            }
            if (Math.abs(min) > 5 || brother == target.record){
              break;
            }

            brotherRecord = brother;
            targetRecord = target.record;

            if (brother.getInt(value5) > (y + 3)){
              brotherRecord = targetRecord;
              targetRecord = brother;
              brotherPoint = new Point(x + 3 + min 
                  + target.record.getInt(value7) - 1, y + 3);
              targetPoint = new Point(brotherPoint.x,
                  targetRecord.getInt(value5) + targetRecord.getInt(value8));
            } else {
              brotherPoint = brother.getLocation();
              brotherPoint.x += brother.getInt(value7) - 1;
              targetPoint = new Point(brotherPoint.x, y + 3 + targetRecord.getInt(value8));
            }
            showGuideLine(brotherPoint, targetPoint, brotherRecord, targetRecord);

            x += min;
            break;
          // Edges 2 and 3 repeat the scheme on the vertical axis with value5 and value8, which
          // gives a horizontal guide.
          case 2:
            min = brotherList.get(0).getInt(value5) - 3 - y;
            for (int i = 1; i < brotherList.size; i++) {
              if (Math.abs(buffer = brotherList.get(i).getInt(value5) - 3 - y) < Math.abs(min)) {
                min = buffer;
                brother = brotherList.get(i);
              }
            }
            if (Math.abs(min) > 5 || brother == target.record){
              break;
            }

            brotherRecord = brother;
            targetRecord = target.record;

            if (brother.getInt(value4) > (x + 3)){
              brotherRecord = targetRecord;
              targetRecord = brother;
              brotherPoint = new Point(x + 3, y + 3 + min);
              targetPoint = new Point(targetRecord.getInt(value4) + targetRecord.getInt(value7),
                  brotherPoint.y);
            } else {
              brotherPoint = brother.getLocation();
              targetPoint = new Point(x + 3 + targetRecord.getInt(value7), y + 3 + min);
            }
            showGuideLine(brotherPoint, targetPoint, brotherRecord, targetRecord);
      
            y += min;
            break;
          case 3:
            min = (brotherList.get(0).getInt(value5) +
                brotherList.get(0).getInt(value8)) - 3 - y - target.record.getInt(value8);
            for (int i = 1; i < brotherList.size; i++) {
              if (Math.abs(buffer = (brotherList.get(i).getInt(value5) +
                  brotherList.get(i).getInt(value8) - 3 - y - target.record.getInt(value8))) < Math.abs(min)) {
                min = buffer;
                brother = brotherList.get(i);
              }
            }
            if (Math.abs(min) > 5 || brother == target.record){
              break;
            }

            brotherRecord = brother;
            targetRecord = target.record;

            if (brother.getInt(value4) > (x + 3)){
              brotherRecord = targetRecord;
              targetRecord = brother;
              brotherPoint = new Point(x + 3, y + 3 + min + target.record.getInt(value8) - 1);
              targetPoint = new Point(targetRecord.getInt(value4) + targetRecord.getInt(value7),
                  brotherPoint.y);

            } else {
              brotherPoint = brother.getLocation();
              brotherPoint.y += brother.getInt(value8) - 1;
              targetPoint = new Point(x + 3 + targetRecord.getInt(value7), y + target.record.getInt(value8) + 3 + min);
              System.out.println();
            }
           showGuideLine(brotherPoint, targetPoint, brotherRecord, targetRecord);

            y += min;
            break;
        }
      }
    } else if (me.isControlDown() && Controller.selection.count() == 1) {
      // Starts from the inner corner. A coordinate within 3 px of the parent's origin goes to 0,
      // then the far edge is pulled onto the parent's value7 or value8. Siblings are tried only if
      // nothing moved so far, and the loop stops at the first sibling that moves it. Example:
      // parent value7 300, own value7 100 and delta.x 198 give 298, so delta.x becomes 200.
      delta.move(x + 3, y + 3);

      TreeNode parentNode = this.target.node.getParent();
      if (parentNode != null && parentNode instanceof FileTreeNode) {
        BaseComponent parent = ((FileTreeNode) parentNode).data.component;
        boolean changed = true;

        if (-3 <= delta.x && 3 >= delta.x && delta.x != 0) {
          delta.x = 0;
          changed = false;
        }
        if (-3 <= delta.y && 3 >= delta.y && delta.y != 0) {
          delta.y = 0;
          changed = false;
        }

        if (changed) {
          int targetX = parent.record.getInt(value7);
          int targetY = parent.record.getInt(value8);

          int compX = this.target.record.getInt(value7);
          int compY = this.target.record.getInt(value8);

          int compNewX = delta.x + compX;
          int compNewY = delta.y + compY;

          if (compNewX > targetX - 3 && compNewX < targetX + 3) {
            if (delta.x != targetX - compX) {
              delta.x = targetX - compX;
              changed = false;
            }
          }

          if (compNewY > targetY - 3 && compNewY < targetY + 3) {
            if (delta.y != targetY - compY) {
              delta.y = targetY - compY;
              changed = false;
            }
          }

          if (changed) {
            Enumeration e = parentNode.children();
            while (e.hasMoreElements() && changed) {
              Object node = e.nextElement();
              if (node instanceof FileTreeNode) {
                FileTreeNode fNode = (FileTreeNode) node;
                if (fNode != this.target.node) {
                  changed = snapToNeighbor(fNode.data.component);
                }

              } else {System.out.println("Sizer: " + node + " sollte CpnNode sein");}
            }
          }
        }
        // delta now holds the inner corner, so the frame steps back out by the 3 px margin;
        // without a FileTreeNode parent the frame keeps the unsnapped offset.
        x = delta.x - 3;
        y = delta.y - 3;
      } else if(parentNode != null) {
       System.out.println("Sizer: "+ parentNode + " sollte CpnNode sein");
      }
    }
    // Every path ends by laying out the edges, preview and overlay at the new frame; the record is
    // written only by endMove.
    layoutEdges();
  }

  /**
   * Converts both ends to canvas coordinates through their own components, then grows a 1 by 1
   * rectangle at the first end to include the second, and the overlays show that rectangle as the
   * guide.
   */
  private void showGuideLine(Point brotherPoint, Point targetPoint, Record br, Record tr){
    AppContext.overlays.toCanvasOffset(brotherPoint, br.component);
    AppContext.overlays.toCanvasOffset(targetPoint, tr.component);
    scratchRect.setBounds(brotherPoint.x, brotherPoint.y, 1, 1);
    scratchRect.add(targetPoint);
    AppContext.overlays.setSelectionBounds(scratchRect);
  }

  /**
   * Pulls delta, the candidate inner corner, onto one neighbour's edges within a 3 px window, and
   * later checks can override earlier ones. Top goes to the neighbour's last row, left to its last
   * column, frame bottom and right to its top and left, then left to left and top to top. Returns
   * false when anything moved; only if nothing moved are bottom-to-bottom and right-to-right
   * tried.
   */
  private boolean snapToNeighbor(BaseComponent compNeighbor) {//check if Target x,y is near the neighbor
    boolean changed = true;

    // Example: a neighbour with value5 50 and value8 20 ends at 70; a delta.y of 71 lies in the
    // open range 66 to 72 and becomes 69.
    int neighborY = compNeighbor.record.getInt(value5);
    int neighborYH = compNeighbor.record.getInt(value8) + neighborY;
    if (delta.y > neighborYH - 1 - 3 && delta.y < neighborYH - 1 + 3) {
      if (delta.y != neighborYH - 1) {
        delta.y = neighborYH - 1;
        changed = false;
      }
    }

    int neighborX = compNeighbor.record.getInt(value4);
    int neighborXW = compNeighbor.record.getInt(value7) + neighborX;
    if (delta.x > neighborXW - 1 - 3 && delta.x < neighborXW - 1 + 3) {
      if (!(delta.x == neighborXW - 1)) {
        delta.x = neighborXW - 1;
        changed = false;
      }
    }

    int targetTmpYH = delta.y + boundsH;
    if (targetTmpYH > neighborY - 3 && targetTmpYH < neighborY + 3) {
      if (delta.y != neighborY - boundsH+1) {
        delta.y = neighborY - boundsH + 1;
        changed = false;
      }
    }

    int targetTmpXW = delta.x + boundsW;
    if (targetTmpXW > neighborX - 3 && targetTmpXW < neighborX + 3) {
      if (!(delta.x == neighborX - boundsW + 1)) {
        delta.x = neighborX - boundsW + 1;
        changed = false;
      }
    }

    if (delta.x > neighborX - 3 && delta.x < neighborX + 3) {
      if (delta.x != neighborX) {
        delta.x = neighborX;
        changed = false;
      }
    }

    if (delta.y > neighborY - 3 && delta.y < neighborY + 3) {
      if (delta.y != neighborY) {
        delta.y = neighborY;
        changed = false;
      }
    }

    if (changed){
      int targetY = delta.y + boundsH;
      if (targetY > neighborYH - 3 && targetY < neighborYH + 3) {
        if (delta.y != neighborYH - boundsH) {
          delta.y = neighborYH - boundsH;
          changed = false;
        }
      }

      int targetX = delta.x + boundsW;
      if (targetX > neighborXW - 3 && targetX < neighborXW + 3) {
        if (delta.x != neighborXW - boundsW) {
          delta.x = neighborXW - boundsW;
          changed = false;
        }
      }
    }
    return changed;
  }

  /**
   * Ends an armed and started move. Without commit the frame returns to the origin before the
   * record is written, so a cancel writes the old position back. Handles are shown again, value4,
   * value5 and the component's location get the inner corner, and an object update runs when
   * value23 is true or value83 is present.
   */
  public final void endMove(boolean commit) {
    if (!thickHandles || locked || !dragging || !moveArmed) return;

    AppContext.overlays.resetSelection();

    if (dragPreview != null && dragPreview.isVisible()) {
      dragPreview.setVisible(false);
      dragPreview.flush();
    }

    moveArmed = false;
    dragging = false;
    notifyState();
    if (!commit) {
      x = originPoint.x;
      y = originPoint.y;
    }
    layoutEdges();
    updateHandleVisibility(false);
    layoutHandles();
    for (int i = 0; i < handleCount; i++)
      handles[i].setVisible(true);
    for (int i = 0; i < cornerCount; i++){
      cornerHandles[i].setVisible(true);
    }
    target.record.setInt(value4, x + 3);
    target.record.setInt(value5, y + 3);
    target.setLocation(x + 3, y + 3);
    if (cornerCount > 0) {
      layoutCornerHandles();
    }

    boolean update = false;
    if (target.record.hasField(value23)) {
      update = target.record.getBoolean(value23);
    }
    if ( update || target.record.hasField(value83)) {
      ObjectUpdater.update(target.record, true);
    }

    // Type 16 reports the new bounds to the canvas and type 19 applies them to its layout; the
    // cursor then returns to the one for the target's type.
    if (target.record.getType() == 16) AppContext.canvas.onBoundsChanged(componentBounds);
    else if (target.record.getType() == 19)
    	((LayoutComponent) target).applyBounds(componentBounds);
    setCursorAll(target.getCursorForType());
  }

  /**
   * The cursor is set on the target's parent, so the target must be inside a container.
   */
  private void setCursorAll(Cursor defaultCursor) {
    target.getParent().setCursor(defaultCursor);

    if (dragPreview != null) {
      dragPreview.setCursor(defaultCursor);
    }
  }


  /**
   * Clears the resize flag and resyncs resizeBounds and innerBounds from the current frame; the
   * frame and the record are left as they are.
   */
  public final void cancelResize() {
    resizing = false;
    notifyState();
    resizeBounds.setBounds(x, y, boundsW, boundsH);
    innerBounds.setBounds(x + 3, y + 3, boundsW - 6, boundsH - 6);
  }

  /**
   * Reads pos as a handle position and first applies the layout's rules, dropping positions the
   * layout cannot use or mapping them to one it can. Example with fullResize off: a drag on 5, top
   * right, becomes 1, right middle, and changes only the width.
   */
  public final void resizeBy(int dx, int dy, int pos) {
    if (!this.resizable) return;
    if (!fullResize) {
      if (pos == 2 || pos == 3) return;
      else if (pos == 4 || pos == 6) pos = 0;
      else if (pos == 5 || pos == 7) pos = 1;
    }

    if (restrictedResize) {
      if (pos == 4 || pos == 2 || pos == 0) return;
      else if (pos == 5) pos = 1;
      else if (pos == 6) pos = 3;
    }

    // The first step switches into resizing, which shows the frame lines and hides the grid-only
    // lines.
    if (!resizing) {
      resizing = true;
      notifyState();
      updateHandleVisibility(false);
    }

    // Each step adds dx or dy to resizeBounds. A step that would leave an axis under 7 px is
    // dropped for that axis rather than clamped. Example at position 1: width 10 and dx -5 would
    // give 5, so dx becomes 0 and the width stays 10.
    switch (pos) {
      case 0:
        if (resizeBounds.width - dx < 7) dx = 0;
        resizeBounds.setBounds(resizeBounds.x + dx, resizeBounds.y, resizeBounds.width - dx, resizeBounds.height);
        break;
      case 1:
        if (resizeBounds.width + dx < 7) dx = 0;
        resizeBounds.setSize(resizeBounds.width + dx, resizeBounds.height);
        break;
      case 2:
        if (resizeBounds.height - dy < 7) dy = 0;
        resizeBounds.setBounds(resizeBounds.x, resizeBounds.y + dy, resizeBounds.width, resizeBounds.height - dy);
        break;
      case 3:
        if (resizeBounds.height + dy < 7) dy = 0;
        resizeBounds.setSize(resizeBounds.width, resizeBounds.height + dy);
        break;
      case 4:
        if (resizeBounds.height - dy < 7) dy = 0;
        if (resizeBounds.width - dx < 7) dx = 0;
        resizeBounds.setBounds(resizeBounds.x + dx, resizeBounds.y + dy, resizeBounds.width - dx,
          resizeBounds.height - dy);
        break;
      case 5:
        if (resizeBounds.height - dy < 7) dy = 0;
        if (resizeBounds.width + dx < 7) dx = 0;
        resizeBounds.setBounds(resizeBounds.x, resizeBounds.y + dy, resizeBounds.width + dx,
          resizeBounds.height - dy);
        break;
      case 6:
        if (resizeBounds.height + dy < 7) dy = 0;
        if (resizeBounds.width - dx < 7) dx = 0;
        resizeBounds.setBounds(resizeBounds.x + dx, resizeBounds.y, resizeBounds.width - dx,
          resizeBounds.height + dy);
        break;
      case 7:
        if (resizeBounds.height + dy < 7) dy = 0;
        if (resizeBounds.width + dx < 7) dx = 0;
        resizeBounds.setBounds(resizeBounds.x, resizeBounds.y, resizeBounds.width + dx, resizeBounds.height + dy);
        break;
    }

    // With the snap toggle on, the layout may adjust resizeBounds for the dragged position before
    // it is copied into the frame.
    if (App.panels.snapToggle.selected) {
      Controller.current().layout.snapToNeighbor(this.target.node, resizeBounds, pos);
    }

    x = resizeBounds.x;
    y = resizeBounds.y;
    boundsW = resizeBounds.width;
    boundsH = resizeBounds.height;
    layoutEdges();
    layoutHandles();
  }

  /**
   * Writes the inner frame back: value4 and value5 get x and y plus 3, and value7 and value8 get
   * the size minus 6. The record is then marked dirty and flushed. Here only a true value23
   * triggers the object update, while endMove also reacts to value83.
   */
  public final void commitResize() {
    if (!resizing) return;
    resizing = false;
    notifyState();
    layoutEdges();
    updateHandleVisibility(false);

    target.record.setInt(value4, x + 3);
    target.record.setInt(value5, y + 3);
    target.record.setInt(value7, boundsW - 6);
    target.record.setInt(value8, boundsH - 6);
    target.record.markDirty();
    target.record.flush();
    if (target.record.hasField(value23)) {
      boolean update = target.record.getBoolean(value23);
      if (update)
        ObjectUpdater.update(target.record, true);
    }

    if (target.record.getType() == 16) AppContext.canvas.onBoundsChanged(componentBounds);
  }

  /**
   * Passes both flags to the component; the null check covers calls made after delete.
   */
  private void notifyState() {
    if (target != null) target.onStateChanged(dragging, resizing);
  }

}
