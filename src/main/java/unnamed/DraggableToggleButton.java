/*
 * Tab-like toggle component with a cut top-right corner; it can be dragged to move it and offers a
 * popup item that drops it on its owner's current page. The outline and inner highlight are built
 * once in the constructor from the label font's metrics. paint fills and strokes them according to
 * the selected, hovered and rollover flags, and shapeAt and highlightAt hand out translated copies
 * for drawing at other positions. A drag starts AppContext.dragState, records this button as the
 * dragged one and transfers the button itself; dragDropEnd undoes both, whatever the drop result.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class DraggableToggleButton extends JComponent implements Transferable, DragGestureListener, DragSourceListener, ActionListener {

    /**
     * A JVM-local object reference flavor, so a drop inside the same JVM receives this component
     * object itself.
     */
    public static final DataFlavor toggleFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "ToggleButton");

    private DataFlavor[] flavors = {toggleFlavor};
    public PageBase owner;
    private DragSource dragSource;
    private boolean selected = false;
    private boolean hovered = false;
    private boolean rollover = false;
    public String text;
    public Dimension preferredSize;
    private JPopupMenu popupMenu;
    private JMenuItem menuItem;
    private int baseline = 0;

    /**
     * The top-right corner is cut by a diagonal from (width - 5, 0) down to (width, 7).
     */
    private int cornerCut = 5;
    private int cornerY = 7;

    private Area shape;
    private Area highlightShape;

    public DraggableToggleButton(String name, PageBase owner) {
        text = name;
        this.owner = owner;
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

        Font font = new JLabel().getFont();;
        setFont(font);
        FontMetrics fm = getFontMetrics(font);
        // The text baseline sits 3 pixels below the font's maximum ascent; for example, an ascent
        // of 12 gives 15.
        baseline = fm.getMaxAscent() + 3;
        // Pads the text: a 40-pixel label at font height 16 gives 55 by 25.
        preferredSize = new Dimension(fm.stringWidth(name) + 15, fm.getHeight() + 9);
        Polygon polygon = new Polygon();
        Polygon highlightPolygon = new Polygon();
        
        // With that 55 by 25 size, the outline runs (0,25), (0,0), (50,0), (55,7), (55,25). The
        // highlight follows the same left, top and diagonal edges one pixel inside, starting and
        // ending 3 pixels above the bottom.
        highlightPolygon.addPoint(0, preferredSize.height);
        highlightPolygon.addPoint(0, preferredSize.height - 3);
        
        polygon.addPoint(0, preferredSize.height);
        
        highlightPolygon.addPoint(1, preferredSize.height - 3);
        polygon.addPoint(0, 0);
        
        highlightPolygon.addPoint(1, 1);
        polygon.addPoint(preferredSize.width - cornerCut, 0);
        
        highlightPolygon.addPoint(preferredSize.width - cornerCut, 1);
        polygon.addPoint(preferredSize.width, cornerY);
        
        highlightPolygon.addPoint(preferredSize.width - 1, cornerY);
        polygon.addPoint(preferredSize.width, preferredSize.height);
        
        highlightPolygon.addPoint(preferredSize.width - 1, preferredSize.height - 3);

        highlightPolygon.addPoint(preferredSize.width, preferredSize.height - 3);
        highlightPolygon.addPoint(preferredSize.width, preferredSize.height);

        shape = new Area();
        shape.add(new Area(polygon));
        highlightShape = new Area();
        highlightShape.add(new Area(highlightPolygon));

        // Width grows by one only after the shapes are built, so the shapes keep the old width.
        // The 55-wide example becomes a preferred width of 56 and a component width of 57.
        preferredSize.width++;
        setSize(preferredSize.width + 1, preferredSize.height);

        menuItem = new JMenuItem(Messages3.labels[2]);
        menuItem.addActionListener(this);
        popupMenu = new JPopupMenu();
        popupMenu.add(menuItem);
    }

    public final Area shapeAt(int x, int y) {
        // Copies the cached area, so the translation never moves the shape that paint uses.
        Area shape = new Area(this.shape);
        shape.transform(AffineTransform.getTranslateInstance(x, y));
        return shape;
    }
    
    public final Area highlightAt(int x, int y) {
        Area highlightShape = new Area(this.highlightShape);
        highlightShape.transform(AffineTransform.getTranslateInstance(x, y));
        return highlightShape;
    }

    public final void setSelected(boolean flag) {
        selected = flag;
        repaint();
    }
    
    public final void setHovered(boolean flag) {
        hovered = flag;
        repaint();
    }
    
    public final void setRollover(boolean flag) {
        rollover = flag;
        repaint();
    }

    public final void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D)graphics;
        App.renderer.applyHints(g2);
        
        int offset = 0;
        if (selected) {
            g2.setPaint(getColor(hovered ? "controlHighlight" : "control"));
            g2.fill(shape);
            g2.setPaint(UIManager.getColor("controlDkShadow").darker());
            g2.draw(shape);
            g2.setPaint(UIManager.getColor("controlHighlight"));
            g2.draw(highlightShape);
        } else {
            offset = 1;
            g2.setPaint(getColor("control"));
            g2.fill(shape);
            // While rolled over, the outline and highlight both take the "_rollover" UI colour
            // instead of their usual shades.
            g2.setPaint(UIManager.getColor(rollover ? "_rollover" : "controlDkShadow"));
            g2.draw(shape);
            g2.setPaint(UIManager.getColor(rollover ? "_rollover" : "controlHighlight"));
            g2.draw(highlightShape);
            g2.setColor(UIManager.getColor("controlDkShadow").darker());
            g2.drawLine(0, preferredSize.height - 4, preferredSize.width, preferredSize.height - 4);
            g2.setColor(UIManager.getColor("controlHighlight"));
            g2.drawLine(0, preferredSize.height - 3, preferredSize.width, preferredSize.height - 3);
        }
        
        g2.setFont(getFont());
        g2.setColor(UIManager.getColor("controlText"));
        // Text starts at x 10, leaving the left edge for the dot grip.
        g2.drawString(text, 10, baseline + (selected ? 0 : 1));
        // Six dots form a triangular grip in the top-left corner: three in the first row, two in
        // the second and one in the third, 3 pixels apart.
        drawDot(g2, 2, 2, offset);
        drawDot(g2, 5, 2, offset);
        drawDot(g2, 8, 2, offset);
        drawDot(g2, 2, 5, offset);
        drawDot(g2, 5, 5, offset);
        drawDot(g2, 2, 8, offset);
    }
    
    private Color getColor(String key) {
        Color color = UIManager.getColor(key);
        // Keeps the UI colour's RGB, with alpha 255 when selected and 150 otherwise.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), selected ? 255 : 150);
    }

    private static void drawDot(Graphics graphics, int x, int y, int offset) {
        graphics.setColor(UIManager.getColor("controlDkShadow"));
        // A line with equal ends draws one pixel. This gives a dark dot at (x, y) with light
        // pixels below and to the right of it, for a raised look.
        graphics.drawLine(x + offset, y + offset, x + offset, y + offset);
        graphics.setColor(UIManager.getColor("controlHighlight"));
        graphics.drawLine(x + offset, y + 1 + offset, x + 1 + offset, y + 1 + offset);
        graphics.drawLine(x + 1 + offset, y + offset, x + 1 + offset, y + 1 + offset);
    }

    public final void update(Graphics graphics) {
        paint(graphics);
    }

    public final void dragGestureRecognized(DragGestureEvent event) {
        // The drag state is sized from the owner's view before the button is registered. The drag
        // then starts with this button as both the transferable and the source listener.
        AppContext.dragState.begin(owner.view.getSize());
        AppContext.dragState.draggedButton = this;
        dragSource.startDrag(event, DragSource.DefaultMoveDrop, this, this);
    }
    
    public final void dragDropEnd(DragSourceDropEvent event) {
        // Runs for completed and cancelled drops alike, so the drag state, hover flag and
        // dragged-button reference are reset either way.
        AppContext.dragState.endDrag();
        setHovered(false);
        AppContext.dragState.draggedButton = null;
    }
    
    public final void dragEnter(DragSourceDragEvent event) {
    }
    
    public final void dragExit(DragSourceEvent event) {
    }

    public final void dragOver(DragSourceDragEvent event) {
    }

    public final void dropActionChanged(DragSourceDragEvent event) {
    }
    
    public final synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Identity test: only the toggleFlavor instance itself yields data.
        if (flavor == toggleFlavor) {
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }
    
    public final DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matches by presentable name only, so any flavor named "ToggleButton" is reported as
        // supported.
        return flavor.getHumanPresentableName().equals(toggleFlavor.getHumanPresentableName());
    }

    public final void showPopup(int x, int y) {
        // Coordinates are relative to this button.
        popupMenu.show(this, x, y);
    }
    
    public final void actionPerformed(ActionEvent event) {
        AppContext.dragState.drop(owner.currentPage, false);
    }
    
    public final void updateUI() {
        // The popup is not in this component's tree, so a look-and-feel change must update it
        // explicitly. The null check covers calls made before the constructor creates the menu.
        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
        super.updateUI();
    }

}
