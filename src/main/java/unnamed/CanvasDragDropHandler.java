/*
 * Turns one canvas container into the editing surface for one component view: in mode 1 a mouse
 * drag draws a rubber-band rectangle that becomes a new element, and in mode 4 presses go to the
 * pointer handler. As a drop target, drop() tests the incoming data flavors in a fixed order and
 * routes the first match to an action: image replacement, a new image, text or table element,
 * component move, tool item, color or tree item. The same object is also the drag source and its
 * own Transferable, so a drop on another canvas reads the dragged view back out of it. All
 * instances share one static overlay, shown on press or drag enter and hidden on release, drag
 * exit or drop.
 */
package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * One instance is bound to one container and view; it registers itself for mouse, drop and
 * drag-gesture events in the constructor, so no further wiring is needed after create().
 */
public final class CanvasDragDropHandler implements MouseInputListener, DropTargetListener, NumberConstants, Transferable, 
	DragSourceListener, DragGestureListener {

  /**
   * A JVM-local reference flavor: getTransferData hands back this handler object itself. Receiving
   * canvases match it by its presentable name through ResourceLoader.hasFlavorNamed rather than by
   * equals().
   */
  public static final DataFlavor componentFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "CXComponent"); 
  /**
   * Order matters: isDataFlavorSupported checks index 0 by name first and its loop starts at index
   * 1.
   */
  private DataFlavor[] flavors = {componentFlavor, DataFlavor.stringFlavor};
  private DragSource dragSource;
  
  /**
   * Static and created lazily by the first constructor, so every canvas shares one overlay and
   * only one rubber band or drop marker is visible at a time.
   */
  private static PopupLayer dragOverlay;
  private Container container;
  public BaseComponent view;
  /**
   * Captured from the gesture's trigger event when a drag starts; the receiving handler reads it
   * as drag.shiftDown and passes it to dropAt.
   */
  public boolean shiftDown = false;
  
  /**
   * Reused on every mouseDragged call; startPoint holds the anchor set on press.
   */
  private Rectangle rect;
  private Point startPoint;
  /**
   * Recomputed on press and on enter from view.record.allows(modeKey); mouseDragged and
   * mouseReleased do nothing while it is false.
   */
  private boolean dragAllowed = true;
  
  /**
   * Fixed once at construction from canEdit(); drop() does not read it and checks canEdit() again
   * in its branches instead.
   */
  private boolean locked = false;
  
  public static CanvasDragDropHandler create(Container container, BaseComponent view) {
    return new CanvasDragDropHandler(container, view);
  }

  private CanvasDragDropHandler(Container container, BaseComponent view) {
    this.container = container;
    this.view = view;
    startPoint = new Point();
    rect = new Rectangle();
    // A view whose record cannot be edited ignores press, drag, release and drag-enter.
    locked = !view.record.canEdit();
    
    this.container.addMouseListener(this);
    this.container.addMouseMotionListener(this);
    new DropTarget(this.container, this);
    
    if (dragOverlay == null) {
      dragOverlay = new PopupLayer();
    }

    // The recognizer calls dragGestureRecognized for move gestures on the container.
    dragSource = new DragSource();
    dragSource.createDefaultDragGestureRecognizer(
      container, DnDConstants.ACTION_MOVE, this);
  }

  //MOUSE DRAGGING START ================================================
  
  public final void mousePressed(MouseEvent e) {
    if (!locked) {
      if (AppDebug.mode == 1) {
        // Whether the current creation mode may place its kind inside this view decides if a
        // rubber band starts at all.
        dragAllowed = view.record.allows(Controller.modeKey);
        if (dragAllowed) {
          startPoint.setLocation(e.getX(), e.getY());
          // snapToNeighbor works on a copy and whatever it leaves in the copy is added to the
          // point as an offset; if it leaves (-3, 3), a press at (103, 47) anchors at (100, 50).
          if (App.panels.snapToggle.selected) {
            Point snapPoint = new Point(startPoint);
            Controller.editor().layout.snapToNeighbor(view.node, snapPoint, 0);
            startPoint.x += snapPoint.x;
            startPoint.y += snapPoint.y;
          }
          // The overlay starts at zero size on the anchor so nothing shows until the first drag
          // event.
          dragOverlay.setBounds(startPoint.x, startPoint.y, 0, 0);
          dragOverlay.show(container);
        }
      }
      else if (AppDebug.mode == 4) {
        // Mode 4 passes the press to the pointer handler and consumes it so later listeners that
        // check isConsumed skip it.
        App.pointerHandler.press(view, e.getPoint(), true);
        e.consume();
      }
    }
  }
  
  public final void mouseDragged(MouseEvent e) {
    if (!locked && AppDebug.mode == 1 && dragAllowed) {
      Point endPoint = e.getPoint();
      if (App.panels.snapToggle.selected) {
        Point snapPoint = new Point(endPoint);
        // The end point is snapped the same way as the anchor so both corners align to neighbors.
        Controller.editor().layout.snapToNeighbor(view.node, snapPoint, 0); 
        endPoint.x += snapPoint.x;
        endPoint.y += snapPoint.y;
      } 
      // Setting the location to the end point, clearing the size and adding the anchor yields the
      // smallest rectangle holding both points, so dragging up or left still gives a positive
      // size: anchor (100, 50) and end (60, 80) give x 60, y 50, width 40, height 30.
      rect.setLocation(endPoint);
      rect.setSize(0, 0);
      rect.add(startPoint);
      dragOverlay.setBounds(rect);
      
      // The tracker receives the same rectangle so its highlight follows the rubber band.
      AppContext.tracker.setHighlight(rect, container);
      
      e.consume();
    }
  }
  
  public final void mouseReleased(MouseEvent e) {
    if (!locked && AppDebug.mode == 1 && dragAllowed) {
      // The rectangle is copied before hiding so the values given to addElement do not depend on
      // the overlay object afterwards.
      Rectangle temp = new Rectangle(dragOverlay.bounds);
      dragOverlay.hide(container);
      // Only the area the overlay covered is repainted.
      container.repaint(0, temp.x, temp.y, temp.width, temp.height);
      // Creates an element of the current mode's kind inside this view with the rubber band's
      // bounds and the file opener's current image.
      Controller.editor().addElement(Controller.modeKey, view, temp, AppContext.fileOpener.currentImage);
      e.consume();
      // Once the element exists the cursor goes back to the view's own type cursor instead of the
      // creation cursor.
      applyCursor(view.getCursorForType());
    }
  }
  
  public final void mouseEntered(MouseEvent e) {
    // Cursor choice follows the mode; in mode 1 an allowed placement shows the mode's creation
    // cursor, otherwise the view's type cursor.
    if (AppDebug.mode == 1) {
      dragAllowed = view.record.allows(Controller.modeKey);
      if (dragAllowed) applyCursor(CursorFactory.forMode(Controller.modeKey));
      else applyCursor(view.getCursorForType());
    }
    else if (AppDebug.mode == 4 && view.record.canEdit()) {
      applyCursor(CursorFactory.grab());
    }
    else if (AppDebug.mode == 2) {
      applyCursor(CursorFactory.hand());
    }
    else if (AppDebug.mode == 3 && Controller.lockedKinds[view.record.getKind()]) {
      applyCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else {
      applyCursor(view.getCursorForType());
    }
  }
  
  public final void mouseExited(MouseEvent e) {
  }
  
  private void applyCursor(Cursor cursor) {
    // Compared by reference, so setCursor is skipped only when the very same Cursor object is
    // already set.
    if (container.getCursor() != cursor) {
      container.setCursor(cursor);
    }
  }
  
  public final void mouseClicked(MouseEvent e) {
  }
  
  public final void mouseMoved(MouseEvent e) {
    // Feeds the pointer position to the tracker on every plain move.
    AppContext.tracker.setCursorPosition(e.getX(), e.getY(), container);
  }
  
  public final void dragEnter(DropTargetDragEvent e) {
    // Only the item flavor or a canvas component shows the marker; other drops enter without one.
    if (!locked && (e.isDataFlavorSupported(AppDebug.ITEM_FLAVOR) ||
        e.isDataFlavorSupported(componentFlavor))) {
      dragOverlay.setBounds(0, 0, 0, 0);
      dragOverlay.show(container);
    }
  }
  
  public final void dragOver(DropTargetDragEvent e) {
    // Unlike dragEnter, this also needs AppDebug.enabled; the marker is a 10 by 10 square centered
    // on the pointer, so a pointer at (40, 30) gives bounds (35, 25, 10, 10).
    if (!locked && AppDebug.enabled && 
        (e.isDataFlavorSupported(AppDebug.ITEM_FLAVOR) || e.isDataFlavorSupported(componentFlavor))) {
      Point p = e.getLocation();
      dragOverlay.setBounds(p.x - 5, p.y - 5, 10, 10);
      AppContext.tracker.setCursorPosition(p.x, p.y, container);
    }
  }
  
  public final void dropActionChanged(DropTargetDragEvent e) {
  }
  
  public final void dragExit(DropTargetEvent e) {
    // Hidden without checking locked, so a marker shown by any path is always cleared when the
    // drag leaves.
    dragOverlay.hide(container);
    container.repaint();
  }
  
  /**
   * Branches are tried top to bottom and only the first match runs, so a transfer offering both a
   * file list and a string is handled as a file list.
   */
  public final void drop(DropTargetDropEvent e) {
    
    // Returns before the end of drop, so the overlay is hidden here as well.
    if (!AppDebug.enabled) {
      e.rejectDrop();
      dragOverlay.hide(container);
      container.repaint();
      return;
    }
    
    if (e.isDataFlavorSupported(AppDebug.ITEM_FLAVOR) && view.record.canEdit()) {
      //image data dropped
      try {
        // The transfer is completed as soon as the data is read; the steps after it work on the
        // local copy, and their exceptions only print a stack trace.
        e.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable tr = e.getTransferable();
        ImageData im = (ImageData)tr.getTransferData(AppDebug.ITEM_FLAVOR);
        e.dropComplete(true);
        // The code treats a kind-5 view as an ImageComponent and replaces its image in place; the
        // previous value16 string is copied first so the TextChangeEdit holds the before and after
        // values for undo.
        if (view.record.getKind() == 5) {
          String oldstring = new String(view.record.getString(value16));
          ((ImageComponent)view).setImageData(im);
          // The tree model is told the node changed so views of the tree pick up the new value.
          view.node.model.nodeChanged(view.node);
          Controller.editor().undoManager.addEdit(new TextChangeEdit(view.record, oldstring, view.record.getString(value16)));
        }
        else {
          // Otherwise a new kind-5 element is placed at the drop point with the image's own width
          // and height.
          Rectangle bounds = new Rectangle(e.getLocation());
          bounds.setSize(im.w, im.h);
          Controller.editor().addElement((byte) 5, view, bounds, im);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (e.isDataFlavorSupported(AppDebug.PATH_FLAVOR)) {
      //image file dropped
      try {
        e.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable tr = e.getTransferable();
        File file = (File)tr.getTransferData(AppDebug.PATH_FLAVOR);
        e.dropComplete(true);
        if (view.record.getKind() == 5) {
          String oldstring = new String(view.record.getString(value16));
          ((ImageComponent)view).setImagePath(file.getPath());
          view.node.model.nodeChanged(view.node);
          Controller.editor().undoManager.addEdit(new TextChangeEdit(view.record, oldstring, view.record.getString(value16)));
        }
        else {
          if (view.record.canEdit()) {
            Rectangle bounds = new Rectangle(e.getLocation());
            // The file is loaded here and the element is added only when isValid() reports
            // success; an unreadable file is dropped without notice.
            ImageData im = new ImageData(file);
            im.load();
            if (im.isValid()) {
              bounds.setSize(im.w, im.h);
              Controller.editor().addElement((byte) 5, view, bounds, im);
            }
          }
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      //file list dropped
	    try {
	      e.acceptDrop(DnDConstants.ACTION_COPY);
	      Transferable tr = e.getTransferable();
	      java.util.List fileList = (java.util.List)tr.getTransferData(DataFlavor.javaFileListFlavor);
	      e.dropComplete(true);
	      // Only a list with exactly one file is used; the name is lowercased so ".JPG" matches,
	      // and any other extension or a missing file is ignored after the drop was already
	      // completed.
	      if (fileList.size() == 1) {
          File file = (File)fileList.get(0);
          String name = file.getName().toLowerCase();
          if (file.exists() && (
            name.endsWith(".jpg") ||
            name.endsWith(".jpeg") ||
            name.endsWith(".gif") ||
            name.endsWith(".png")
            )) {
            if (view.record.getKind() == 5) {
              //update existing image
              String oldstring = new String(view.record.getString(value16));
              ((ImageComponent)view).setImagePath(file.getPath());
              view.node.model.nodeChanged(view.node);
              Controller.editor().undoManager.addEdit(new TextChangeEdit(view.record, oldstring, view.record.getString(value16)));
            }
            else if (view.record.canEdit()) {
              //create new image
              Rectangle bounds = new Rectangle(e.getLocation());
              ImageData im = new ImageData(file);
              im.load();
              if (im.isValid()) {
                bounds.setSize(im.w, im.h);
                Controller.editor().addElement((byte) 5, view, bounds, im);
              }
            }
          }
        }  
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
	  }
    else if (e.isDataFlavorSupported(App.importer.rtfFlavor)) {
      if (view.record.canEdit()) {
        //formatted text dropped
  	    try {
  	      e.acceptDrop(DnDConstants.ACTION_COPY);
          // Formatted text that also comes as tabular plain text becomes a table instead of styled
          // text.
          boolean istable = false;
          String s = null;
          if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            //check if it is table text
            Transferable tr = e.getTransferable();
            s = (String)tr.getTransferData(DataFlavor.stringFlavor);
            if (ClipboardManager.isTabular(s)) istable = true;
          }
          if (istable) {
            //dropped plain text that can be converted into a table object
            e.dropComplete(true);
            String[][] data = ClipboardManager.parseTable(s);
            // Table size is 50 pixels per column and 20 per row, taken from the first row: 3
            // columns by 4 rows gives 150 by 80.
            Controller.editor().createTable(view, new Rectangle(e.getLocation(), new Dimension(data[0].length * 50, data.length * 20)), data);
          }
          else {
            if (view.record.canEdit()) {
              // This throwaway text record only gives parseTransferable a context; the glyphs go into a
              // separate new element.
              Record dummy = ElementFactory.create((byte) 3, new ImageKey((byte) 3, 0, (short)-1, (short)-1), 
                  new ImageKey(false), "", new Rectangle());
              // The parsed glyphs are read before dropComplete, then inserted into the value83
              // text of a new 200 by 200 kind-3 element.
              StyledCharacter[] glyphs = App.importer.parseTransferable(e.getTransferable(), dummy);
              e.dropComplete(true);
              BaseComponent newComp = Controller.editor().addElement((byte) 3, view, new Rectangle(e.getLocation(), 
                new Dimension(200, 200)), null);
              newComp.record.getText(value83).insertGlyphs(glyphs);
            }
          }
  	    } 
        catch (Exception ex) {
  	      ex.printStackTrace();
  	    }
      }
    }
    else if (e.isDataFlavorSupported(DataFlavor.imageFlavor)) {
      //image dropped
      try {
        e.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable tr = e.getTransferable();
        java.awt.Image image = (java.awt.Image)tr.getTransferData(DataFlavor.imageFlavor);
        e.dropComplete(true);
        BufferedImage buffim;
        Graphics g;
        // The dropped image is painted onto a white RGB buffer first; TYPE_INT_RGB has no alpha,
        // so transparent areas come out white in the JPEG.
        buffim = new BufferedImage(image.getWidth(null), image.getHeight(null),
          BufferedImage.TYPE_INT_RGB);
        g = buffim.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, buffim.getWidth(), buffim.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        image.flush();
        Random rnd = new Random();
        // The file name comes from the leading six characters of the decimal form of a random int,
        // placed in the editor's images directory.
        String name = String.valueOf(Math.abs(rnd.nextInt())).substring(0, 6);
        File file = new File(Controller.editor().imagesDir, name + ".jpg");
        // Opened with append false, so the file is written from its start.
        BufferedOutputStream buffout = new BufferedOutputStream(new FileOutputStream(file, false));
        boolean written = false;
        try {
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(buffout);
          JPEGEncodeParam param =encoder.getDefaultJPEGEncodeParam(buffim);
          // Quality 1 is the encoder's highest setting; true forces baseline tables.
          param.setQuality(1f, true);
          encoder.setJPEGEncodeParam(param);
          encoder.encode(buffim);
          // Set only after encode returns, so the finally block deletes the file when encoding
          // threw, leaving no partial JPEG; the stream is closed in both cases.
          written = true;
        }
        finally {
          buffout.close();
          if (!written) file.delete();
        }
        // With the JPEG on disk, the same two outcomes as a dropped file follow: replace a kind-5
        // view's path, or add a new image element sized to the loaded image.
        if (view.record.getKind() == 5) {
          //update existing image
          String oldstring = new String(view.record.getString(value16));
          ((ImageComponent)view).setImagePath(file.getPath());
          view.node.model.nodeChanged(view.node);
          Controller.editor().undoManager.addEdit(new TextChangeEdit(view.record, oldstring, view.record.getString(value16)));
        }
        else if (view.record.canEdit()) {
          //create new image
          Rectangle bounds = new Rectangle(e.getLocation());
          ImageData im = new ImageData(file);
          im.load();
          bounds.setSize(im.w, im.h);
          Controller.editor().addElement((byte) 5, view, bounds, im);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (ResourceLoader.hasFlavorNamed(componentFlavor.getHumanPresentableName(), 
      e.getCurrentDataFlavorsAsList()) && view.record.canEdit()) {
      //dropped a component dragged from a canvas
      try { 
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        Transferable tr = e.getTransferable();
        // The transfer data is the source handler itself; its view is the component being moved.
        CanvasDragDropHandler drag = (CanvasDragDropHandler)tr.getTransferData(componentFlavor);
        BaseComponent newTarget = drag.view;
        // The move happens only when this view allows the dragged kind and the dragged component
        // is neither this view nor one of its ancestors, which would place a component inside
        // itself.
        if (view.record.allows(newTarget.record.getKind())) {
          if (newTarget != view && !newTarget.isAncestorOf(view)) {
              App.pointerHandler.dropAt(view, e.getLocation(), drag.shiftDown);
          }
        }
        // Completed as successful even when the move was refused above.
        e.dropComplete(true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      if (view.record.canEdit()) {
        //plain text dropped
  	    try {
  	      e.acceptDrop(DnDConstants.ACTION_COPY);
          Transferable tr = e.getTransferable();
          String s = tr.getTransferData(DataFlavor.stringFlavor).toString();
          e.dropComplete(true);
          // Tabular text becomes a table sized as in the formatted-text branch; otherwise each
          // character becomes a glyph in the new element's font and text color, measured by the
          // text engine before insertion.
          if (ClipboardManager.isTabular(s)) {
            String[][] data = ClipboardManager.parseTable(s);
            Controller.editor().createTable(view, new Rectangle(e.getLocation(), new Dimension(data[0].length * 50, data.length * 20)), data);
          }
          else if (view.record.canEdit()) {
            BaseComponent newComp = Controller.editor().addElement((byte) 3, view, new Rectangle(e.getLocation(), 
              new Dimension(200, 200)), null);
            Font font = newComp.record.getFont();
            int color = newComp.record.getColor(IntConstants.TEXT_COLOR).getRGB();
            int len = s.length();
            StyledCharacter[] glyphs = new StyledCharacter[len];
            for (int i = 0; i < len; i++) {
              glyphs[i] = new StyledCharacter(s.charAt(i), color, font, false);
              App.textEngine.measureGlyph(glyphs[i]);
            }
            newComp.record.getText(value83).insertGlyphs(glyphs);
          }
  	    } 
        catch (Exception ex) {
  	      ex.printStackTrace();
  	    }
      }
  	} 
    else if (ResourceLoader.hasFlavorNamed(ToolItem.localFlavor.getHumanPresentableName(), 
        e.getCurrentDataFlavorsAsList()) && view.record.canEdit()) {
  	  //dropped a new component
  	  try {
  	    e.acceptDrop(DnDConstants.ACTION_MOVE);	    
  	    Transferable tr = e.getTransferable();
  	    // The tool palette transfers the element kind as a Byte.
  	    Byte component = (Byte)tr.getTransferData(ToolItem.localFlavor);
  	    byte kind;
  	    // The assignment inside the condition unboxes the kind into kind and component together; a
  	    // restricted kind shows message 22, with each '#' replaced by the kind's name, while the
  	    // editor is not locked.
  	    if (IconSet.isRestricted(component = kind = component.byteValue()) && !Controller.editor().isLocked()) {
          JOptionPane.showMessageDialog(AppContext.mainFrame, DemoMessages.messages[22].replaceAll("#", IconSet.names[kind]), DemoMessages.titles[22], JOptionPane.INFORMATION_MESSAGE);
  	    }
  	    else if (view.record.allows(kind)) {
  	      // The kind's default grid size is clipped to the view: the width shrinks to the space
  	      // left minus 5, never below 10. With view width 300 and default width 100, a drop at x
  	      // 250 gives width 45 and a drop at x 295 gives 10.
  	      Rectangle bounds = new Rectangle(e.getLocation(), 
  	          GridSizes.sizeOf(kind));
          Rectangle viewBounds = view.getBounds();
          if (bounds.x + bounds.width > viewBounds.width) {
            bounds.width = Math.max(10, viewBounds.width - bounds.x - 5);
          }
          if (bounds.y + bounds.height > viewBounds.height) {
            bounds.height = Math.max(10, viewBounds.height - bounds.y - 5);
          }
  	      Controller.editor().addElement(kind, view, bounds, null);
  	    }
        e.dropComplete(true);
  	  } 
      catch (Exception ex) {
  	    ex.printStackTrace();
  	  }
  	}
    else if (ResourceLoader.hasFlavorNamed(ColorTransfer.flavor.getHumanPresentableName(), e.getCurrentDataFlavorsAsList())) {
      //dropped color swatch
      try { 
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        Transferable tr = e.getTransferable();
        Color color = (Color)tr.getTransferData(ColorTransfer.flavor);
        // Only records carrying value11 take a color; the undo edit records the old value11 and
        // value12 before value11 is set to 1 and value12 to the new color.
        if (view.record.has(value11)) {
          Controller.editor().undoManager.addEdit(new ColorChangeEdit(view.record, view.record.getByte(value11), view.record.getColor(value12), color));
          App.propertyEditor.setValue(view.record, value11, new Byte((byte) 1));
          App.propertyEditor.setValue(view.record, value12, color);
          AppContext.viewRefresher.refresh();
        }
        e.dropComplete(true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (ResourceLoader.hasFlavorNamed(DraggableToggleButton.toggleFlavor.getHumanPresentableName(), e.getCurrentDataFlavorsAsList())) {
      //handed on to the palette handler
      Point pos = e.getLocation();
      pos.setLocation(SwingUtilities.convertPoint(view, pos, 
          AppContext.paletteHandler));
      // The whole event is handed to the palette handler, which accepts or rejects it itself.
      AppContext.paletteHandler.drop(e);
    }
    else if (ResourceLoader.hasFlavorNamed(TreeTransfer.flavor.getHumanPresentableName(), e.getCurrentDataFlavorsAsList())) {
      dropOnTree(e);
    }
  
    // Every path after the enabled check ends here, including the early returns inside dropOnTree,
    // so the overlay never stays visible after a drop.
    dragOverlay.hide(container);
    container.repaint();
  }
  
  /**
   * Handles a TreePath dropped from a tree: a template node adds a kind-16 element, and for a
   * record with a value87 group a file, page or property set node is linked or applied. Kind 15
   * and 14 records are redirected to their parent, as in getTarget.
   */
  private void dropOnTree(DropTargetDropEvent e) {
    try {
      e.acceptDrop(DnDConstants.ACTION_LINK);
      
      Record target = view.record;
      if (target.getKind() == 15 || target.getKind() == 14) {
        target = target.parent();
      }
      byte targetKind = target.getKind();
      Transferable tr = e.getTransferable(); 
      TreePath path = (TreePath)tr.getTransferData(TreeTransfer.flavor);
      e.dropComplete(true);
      Object object = path.getLastPathComponent();
      
      // The template branch checks view.record, not the redirected target; a template already
      // present on the current page is refused with message 2.
      if (object instanceof TemplateNode) {
        if (view.record.canEdit()) {
          // Only the page, whose owner address (value2) is empty with index -1, takes a template drop.
          if (view.record.lookup((Object) value2).index >= 0) return;
          
          SelectionEvent history = Controller.editor().currentPage;
          Template template = ((TemplateNode)object).template;
          if (history.hasTemplate(template.id)) {
           JOptionPane.showMessageDialog(AppContext.mainFrame, DemoMessages.messages[2], DemoMessages.titles[2], JOptionPane.INFORMATION_MESSAGE);
           return;
          }
          Rectangle bounds = new Rectangle(e.getLocation());
          bounds.setSize(200, 200);
          // The template is stored in Controller.pendingComponent before the kind-16 element is
          // added.
          Controller.pendingComponent = template;
          Controller.editor().addElement((byte) 16, view, bounds, null);
        }
      } 
      else if (target.has(value87) && object instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)object;
        Object object2 = treeNode.getUserObject();
        if (object2 instanceof FileNode) {
          FileNode node = (FileNode)object2;
          // For a kind-19 target the path is built by walking up the tree and prepending each
          // ancestor name, with "files/" in place of the root's name: root, "media", "clip.mp4"
          // gives "files/media/clip.mp4". A node with no parent keeps its bare name.
          if (target.getKind() == 19) {
            //set the model path
            String path2 = node.toString();
            TreeNode parent = treeNode.getParent(); 
            while (parent != null) {
              treeNode = (DefaultMutableTreeNode)parent;
              if (treeNode.isRoot()) {
                path2 = "files/" + path2;
                break;
              }
              path2 = treeNode.toString() + "/" + path2;
              parent = treeNode.getParent(); 
            }
            target.set(IntConstants.overlayTextField, path2);
            AppContext.viewRefresher.refresh();
          }
          else {
            //link the selected file in the timeline
            CellGrid slots = target.getGroup(value87);
            // Slot 4 is preferred over slot 2; when neither is enabled nothing is linked.
            int slot = -1;
            if (slots.isSlotEnabled((byte) 4)) {
              slot = 4;
            }
            else if (slots.isSlotEnabled((byte) 2)) {
              slot = 2;
            }
            if (slot >= 0) {
              ElementNode slotRow = slots.getSlot((byte) slot);
              // The entry is numbered one past the row's current size and appended; the link's
              // flag is true only for target kinds 7 and 24.
              TimelineEntry entry = new TimelineEntry(slotRow, slotRow.size() + 1, (byte)4);
              Link link = new Link(node.id, targetKind == 7 || targetKind == 24);
              entry.action = link;
              slotRow.add(entry);
              // The record is marked changed before the commit callback runs.
              target.markChanged();
              EditCallback.commit(target);
            }
          }
        }
        else if (object2 instanceof SelectionEvent) {
          //link the page of the selected item in the timeline
          if (target.component.sel == 0) {
            Controller.document.ensureLoaded(target.component, true, true);
          }
          SelectionEvent history = (SelectionEvent)object2;
          CellGrid slots = target.getGroup(value87);
          int slot = -1;
          if (slots.isSlotEnabled((byte) 4)) {
            slot = 4;
          }
          else if (slots.isSlotEnabled((byte) 2)) {
            slot = 2;
          }
          if (slot >= 0) {
            ElementNode slotRow = slots.getSlot((byte) slot);
            TimelineEntry entry = new TimelineEntry(slotRow, slotRow.size() + 1, (byte)4);
            Link link = new Link(history.getKey(), targetKind == 7 || targetKind == 24);
            entry.action = link;
            slotRow.add(entry);
            target.markChanged();
            EditCallback.commit(target);
          }
        }
        else if (object2 instanceof NamedProperties) {
          //apply the properties to every matching item of the document
          if (target.component.sel == 0) {
            Controller.document.ensureLoaded(target.component, true, true);
          }
          NamedProperties added = (NamedProperties)object2;
          ItemList items = Controller.document.items;
          // Every document item whose kind matches the target's under idMatcher receives the
          // properties.
          for (int i = 0; i < items.size; i++) {
            Record others = items.get(i).entry;
            // Properties apply to every document item whose kind matches the target's, not just
            // the target.
            if (App.idMatcher.equalIds(others.getKind(), targetKind)) {
              ObjectUpdater.apply(others, added);
            }
          }
          AppContext.viewRefresher.refresh();
        }
      }
    } 
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The drag-source callbacks are empty; all visible feedback comes from the drop-target side.
   */
  public final void dragEnter(DragSourceDragEvent dsde) {
  }

  public final void dragOver(DragSourceDragEvent dsde) {
  }

  public final void dropActionChanged(DragSourceDragEvent dsde) {
  }

  public final void dragExit(DragSourceEvent dse) {
  }

  public final void dragDropEnd(DragSourceDropEvent e) {
  }
  
  //implements Transferable
  public final DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }
  
  //implements Transferable
  public final boolean isDataFlavorSupported(DataFlavor df) {
    // The component flavor is matched by presentable name, so the loop skips index 0 and compares
    // only the remaining flavors with equals().
    if (df.getHumanPresentableName().equals(componentFlavor.getHumanPresentableName())) return true;
    for (int i = 1; i < flavors.length; i++) {
      if (flavors[i].equals(df)) {
        return true;
      }
    }
    return false;
  }
      
  //implements Transferable
  public final Object getTransferData(DataFlavor df) 
      throws UnsupportedFlavorException, IOException {
    // Compared by reference, so only the static componentFlavor itself returns this handler.
    if (df == componentFlavor) {
      return this;
    } 
    else if (df.equals(DataFlavor.imageFlavor)) {
      // Only a kind-5 view has an image to give; any other kind returns null.
      if (view.record.getKind() == 5) {
        return ((ImageComponent)view).image;
      }
      return null;
    }
    else if (df.equals(DataFlavor.stringFlavor)) {
      // A textKey string is preferred over the value83 styled text, which is flattened with
      // toString().
      if (view.record.has(IntConstants.textKey)) {
        return view.record.getString(IntConstants.textKey);
      }
      else if (view.record.has(value83)) {
        return view.record.getText(value83).toString();
      }
      return null;
    }
    throw new UnsupportedFlavorException(df);
  }
    
  // Methods for DragGestureListener interface
  public final void dragGestureRecognized(DragGestureEvent e) {
    try {
      if (view != null && view.sel == 1 && Controller.document.count() == 1 &&
          e.getTriggerEvent().isAltDown()) {
        byte kind = view.record.getKind();
        // Kinds 15, 14 and 0 never start a drag directly; the return is reached even for them, so
        // they skip the parent check below.
        if (kind != 15 && kind != 14 && kind != 0) {
          shiftDown =  e.getTriggerEvent().isShiftDown();
          e.startDrag(DragSource.DefaultMoveDrop, this);
        }
        return;
      }
      //selections and cells are dragged through their parent
      if (view == null || view.record.getKind() != 15 && view.record.getKind() != 14 ||
          view.record.parent().component.sel != 1 || Controller.document.count() != 1 ||
          !e.getTriggerEvent().isAltDown()) return;
      // Reached only for kind 15 or 14 views whose parent component has sel 1, so the drag carries
      // this handler but represents the parent.
      shiftDown =  e.getTriggerEvent().isShiftDown();
      e.startDrag(DragSource.DefaultMoveDrop, this);
      return;
    }
    catch (Exception ex) {
      ;
    }
  }
  
  /**
   * Kind 15 and 14 views resolve to their parent's component, matching how dragging and tree drops
   * treat them.
   */
  public final BaseComponent getTarget() {
    byte kind = view.record.getKind();
    if (kind != 15 && kind != 14) return view;
    return view.record.parent().component;
  }
}
