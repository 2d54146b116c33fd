package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One shared popup with a chooser, a swatch panel and a history list. Every pick is written
 * straight to the current ColorTarget.
 */
public final class ColorPopup implements PopupMenuListener, ListSelectionListener, ActionListener {
    // Singleton class
    private static ColorPopup instance;
    /**
     * Set by updateUI. The look-and-feel update waits until the next show, so a theme change costs
     * nothing while the popup is hidden.
     */
    private static boolean updatePending = false;

    private ColorTarget target;
    private JPopupMenu popup;
    private ColorChooserPanel colorChooser;
    private ColorPicker swatchPanel;
    private JList colorList;
    private Swatch[] swatches;

    private IconButton addButton;
    private JPanel customPanel;

    // Default dimensions
    private int width;
    private int height;

    /**
     * Shows the shared color popup for the given target, creating it on first use.
     */
    public static void show(ColorTarget tgt) {
        // We create the singleton instance lazily
        if (instance == null) {
            // Instantiate the color popup panel
            instance = new ColorPopup();
        } else if (updatePending) {
            // Only an existing instance needs this, because a new one is built with the current
            // look and feel.
            SwingUtilities.updateComponentTreeUI(instance.popup);
        }
        updatePending = false;

        instance.target = tgt;
        instance.colorChooser.setColor(tgt.getColor());
        instance.swatchPanel.setColor(tgt.getColor());
        instance.updateSwatches(tgt.getColor());
        // Clearing the selection lets the same history entry be picked again. JList reports a
        // selection only when it changes.
        instance.colorList.setSelectedIndex(-1);
        instance.refreshCustomSwatches();

        instance.showPopup();
    }

    public static void updateUI() {
        updatePending = true;
    }

    /**
     * Constructor.
     * 
     * The constructor is hidden because clients are supposed to use the
     * <code>show</code> class method to display the color popup panel.
     */
    private ColorPopup() {
        // Fixed popup size in pixels. The close button and inner panel are placed from these
        // values.
        width = 180;
        height = 180;

        // Increase the color palette height if the marker is enabled
        if (ProductInfo.hasMoreColorsMarker()) {
            // The extra 10 pixels make room for the custom row and shade row, which are added only
            // when the marker is enabled.
            height += 10;
        }

        // Initialize the color chooser panel
        colorChooser = new ColorChooserPanel(this);
        swatchPanel = new ColorPicker(this);
        colorList = new JList();
        colorList.setCellRenderer(new ColorCellRenderer());
        colorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        colorList.addListSelectionListener(this);

        customPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {
            public final Dimension getPreferredSize() {
                Dimension ps = super.getPreferredSize();
                // Height fixed at 22 to match a swatch, so the row keeps its height even with no
                // custom colors.
                ps.height = 22;
                return ps;
            }
        };
        addButton = new IconButton("add.gif", this);
        addButton.setToolTipText(MessageTable2.values[18]);

        // The custom swatch panel also contains a small button at its left, so
        // we use a border layout
        JPanel customPanelContainer = new JPanel(new BorderLayout(3, 0));
        customPanelContainer.setBorder(BorderFactory.createTitledBorder(MessageTable2.values[17]));
        customPanelContainer.add(addButton, BorderLayout.WEST);
        customPanelContainer.add(customPanel, BorderLayout.CENTER);

        JPanel chooserContainer = new JPanel(new BorderLayout());
        chooserContainer.add(colorChooser, BorderLayout.CENTER);

        if (ProductInfo.hasMoreColorsMarker()) {
            chooserContainer.add(customPanelContainer, BorderLayout.SOUTH);
        }

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(MessageTable2.values[12], chooserContainer);
        tabbedPane.addTab(MessageTable2.values[13], swatchPanel);
        tabbedPane.addTab(MessageTable2.values[14], new JScrollPane(colorList));

        // Install the close button at the top right corner
        CloseButton closeButton = new CloseButton();
        // Top right corner: x = 180 - 16 = 164 at the default width.
        closeButton.setBounds(width-16, 0, 16, 16);

        JPanel swatchPanelContainer = new JPanel(new GridLayout(1, 8, 0, 0));
        // Eight shade swatches. updateSwatches fills them from getShades.
        swatches = new Swatch[8];
        for (int i=0; i<8; ++i) {
            swatches[i] = new Swatch(false);
            swatchPanelContainer.add(swatches[i]);
        }

        // The bottom panel contains the tabbed pane and the row of small swatches
        JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
        bottomPanel.setOpaque(false);
        bottomPanel.add(tabbedPane, BorderLayout.CENTER);

        if (ProductInfo.hasMoreColorsMarker()) {
            bottomPanel.add(swatchPanelContainer, BorderLayout.SOUTH);
        }

        // Leave room for the etched border of the base panel
        bottomPanel.setBounds(2, 2, width-4, height-4);

        // Place the close button and the bottom panel over the base panel
        JPanel basePanel = new JPanel(null);
        basePanel.setBorder(BorderFactory.createEtchedBorder());
        // The null layout needs explicit bounds. The bottom panel is inset 2 pixels per side,
        // 176x176 at the default size.
        basePanel.setBounds(0, 0, width, height);
        basePanel.add(bottomPanel);
        // Index 0 puts the close button first in z-order, so it paints over the tabbed pane and
        // gets mouse events there.
        basePanel.add(closeButton, 0);

        // Finally, create the popup menu instance
        popup = new JPopupMenu();
        // The popup draws no border because the etched border is on basePanel.
        popup.setBorder(BorderFactory.createEmptyBorder());
        popup.setBorderPainted(false);
        popup.addPopupMenuListener(this);
        popup.add(basePanel);

        // The size of the whole popup menu is fixed
        Dimension dim = new Dimension(width, height);
        popup.setPreferredSize(dim);
        // Preferred and actual size are both set so the popup keeps its fixed size.
        popup.setSize(dim);
    }

    private void showPopup() {
        colorList.clearSelection();
        // The popup's right edge lines up with the target's right edge, just below it: x =
        // component width - 180.
        Component invoker = target.getComponent();
        java.awt.Point p = new java.awt.Point(invoker.getWidth()-width, invoker.getHeight());
        SwingUtilities.convertPointToScreen(p, invoker);
        // A target inside a menu (the cell menu's colour button) hands the popup to the menu's
        // invoker: the menu closes as the popup opens, and a popup left without a window closes
        // at the first click into it.
        for (JPopupMenu menu; (menu = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, invoker)) != null; )
            invoker = menu.getInvoker();
        SwingUtilities.convertPointFromScreen(p, invoker);
        popup.show(invoker, p.x, p.y);
    }

    /**
     * The flags let a caller skip the view the color came from. The shade row and the target are
     * always updated.
     */
    public final void applyColor(Color c, boolean applyToChooser, boolean applyToSwatches) {
        if (applyToChooser) {
            colorChooser.setColor(c);
        }
        if (applyToSwatches) {
            swatchPanel.setColor(c);
        }
        updateSwatches(c);
        target.setColor(c);
    }

    /**
     * getShades must return at most 8 colors, or indexing throws. With fewer, the remaining
     * swatches keep their old colors.
     */
    private void updateSwatches(Color c) {
        Color[] colors = App.palette.getShades(c);
        for (int i=0; i<colors.length; ++i) {
            swatches[i].setBackground(colors[i]);
        }
    }

    private void refreshCustomSwatches() {
        // Rebuilt from scratch, so both added and removed colors show.
        customPanel.removeAll();
        if (Controller.getColorSet() != null) {
            customPanel.setVisible(true);
            Color[] colors = Controller.getColorSet().getColors();
            colorList.setListData(colors);
            for (int i=0; i<colors.length; ++i) {
                Swatch swatch = new Swatch(true);
                swatch.setBackground(colors[i]);
                customPanel.add(swatch);
            }
            customPanel.revalidate();
            customPanel.repaint();
            // The button adds at most six custom colors.
            addButton.setEnabled((colors.length < 6));
        } else {
            customPanel.setVisible(false);
            addButton.setEnabled(false);
        }
    }

    /**
     * Applies the selected list color to the target.
     *
     * @param e ListSelectionEvent
     */
    public final void valueChanged(ListSelectionEvent e) {
        Object selected;
        if ((selected = colorList.getSelectedValue()) != null) {
            applyColor((Color)selected, true, true);
        }
    }

    /**
     * Adds the color of the chooser to the custom colors.
     *
     * @param e ActionEvent
     */
    public final void actionPerformed(ActionEvent e) {
        Controller.getColorSet().addColor(colorChooser.color);
        refreshCustomSwatches();
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public final void popupMenuCanceled(PopupMenuEvent e) {
        // Clicking outside ends here. The close button hides the popup itself and calls
        // popupClosed directly.
        target.popupClosed();
    }

    /**
     * The renderer is its own icon: each cell paints a 25x14 block of its color before "r,g,b"
     * text, e.g. "255,0,0".
     */
    private final class ColorCellRenderer extends DefaultListCellRenderer implements Icon {
        /** The color shown by the icon of the current cell */
        private Color color;

        public ColorCellRenderer() {
            color = Color.white;
            setIcon(this);
        }

        public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setComponentOrientation(list.getComponentOrientation());

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Values must be Colors. The color is kept in a field because paintIcon runs after
            // this method returns.
            color = (Color)value;
            StringBuffer sb = new StringBuffer();
            sb.append(color.getRed());
            sb.append(",");
            sb.append(color.getGreen());
            sb.append(",");
            sb.append(color.getBlue());
            setText(sb.toString());
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }

        /**
         * Draws a rectangle filled with the color of the current cell.
         *
         * @param c The component
         * @param g The graphics context to use for drawing
         * @param x The x coordinate of the upper left corner of the rectangle
         * @param y The y coordinate of the upper left corner of the rectangle
         */
        public final void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, 25, 14);
        }

        /**
         * @return Returns the width of the icon.
         */
        public final int getIconWidth() {
            return 25;
        }

        /**
         * @return Returns the height of the icon.
         */
        public final int getIconHeight() {
            return 14;
        }
    }

    private final class CloseButton extends JPanel implements MouseInputListener {
        public final ColorPopup owner;

        public CloseButton() {
            super(null);
            owner = ColorPopup.this;
            setOpaque(true);
            setBackground(UIManager.getColor("_contrast"));
            setBorder(BorderFactory.createEtchedBorder());

            addMouseListener(this);
            addMouseMotionListener(this);
        }

        public final void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(UIManager.getColor("control"));
            // Two pairs of lines one pixel apart draw a cross two pixels thick, inside a 3-pixel
            // margin.
            g.drawLine(3, 3, getWidth()-6, getHeight()-6);
            g.drawLine(3, getHeight()-6, getWidth()-6, 3);
            g.drawLine(4, 3, getWidth()-5, getHeight()-6);
            g.drawLine(4, getHeight()-6, getWidth()-5, 3);
        }

        public final void mouseExited(MouseEvent e) {
            setBackground(UIManager.getColor("_contrast"));
        }

        public final void mouseEntered(MouseEvent e) {
            setBackground(UIManager.getColor("_highlight"));
        }

        public final void mouseReleased(MouseEvent mouseEvent) {
        }

        public final void mouseClicked(MouseEvent mouseEvent) {
        }

        public final void mouseDragged(MouseEvent mouseEvent) {
        }

        public final void mouseMoved(MouseEvent mouseEvent) {
        }

        /**
         * Closes the popup.
         *
         * @param mouseEvent The mouse event
         */
        public final void mousePressed(MouseEvent mouseEvent) {
            // Hiding directly bypasses popupMenuCanceled, so the target is told here.
            owner.popup.setVisible(false);
            owner.target.popupClosed();
            // Resets the hover color, since no exit event may arrive once the popup is hidden.
            setBackground(UIManager.getColor("_contrast"));
        }
    }

    /**
     * Shade swatches are not removable; custom ones are. Left release applies the color, right
     * release removes a custom color, and a drag carries the color.
     */
    final class Swatch extends JComponent implements MouseListener, DragGestureListener, DragSourceListener {
        private DragSource dragSource;
        private boolean hovered;
        private boolean removable;
        public final ColorPopup owner;

        public Swatch(boolean removable) {
            owner = ColorPopup.this;
            hovered = false;
            this.removable = removable;
            setPreferredSize(new Dimension(22, 22));
            addMouseListener(this);

            // Each swatch has its own drag source, offering a move action only.
            dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        }

        public final void paint(Graphics g) {
            // For a 22-pixel swatch the fill covers 2..18, the outline reaches 19 and the hover
            // border spans 1..20, all inside the component.
            Rectangle drawArea = new Rectangle(2, 2, getWidth()-5, getHeight()-5);

            // Draw the background rectangle
            g.setColor(getBackground());
            g.fillRect(drawArea.x, drawArea.y, drawArea.width, drawArea.height);
            g.setColor(AppContext.theme.control.darker());
            g.drawRect(drawArea.x, drawArea.y, drawArea.width, drawArea.height);
            // If the mouse hovers over the swatch, draw a highlight border
            if (hovered) {
                g.setColor(AppContext.theme.highlight);
                g.drawRect(drawArea.x-1, drawArea.y-1, drawArea.width+2, drawArea.height+2);
            }
        }

        public final void mouseEntered(MouseEvent e) {
            hovered = true;
            repaint();
        }

        public final void mouseExited(MouseEvent e) {
            hovered = false;
            repaint();
        }

        public final void mouseReleased(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                if (removable) {
                    Controller.getColorSet().removeColor(getBackground());
                    owner.refreshCustomSwatches();
                }
            } else {
                owner.applyColor(getBackground(), true, true);
                hovered = false;
                repaint();
            }
        }

        public final void mousePressed(MouseEvent e) {
        }

        public final void mouseClicked(MouseEvent e) {
        }

        public final void dragGestureRecognized(DragGestureEvent event) {
            // The drag cursor and the transferable both carry this swatch's background color.
            dragSource.startDrag(event, CursorFactory.createCursor(getBackground()), new ColorTransferable(getBackground()), this);
        }

        public final void dragDropEnd(DragSourceDropEvent dsde) {
            hovered = false;
            repaint();
        }

        public final void dragOver(DragSourceDragEvent dsde) {
        }

        public final void dropActionChanged(DragSourceDragEvent dsde) {
        }

        public final void dragEnter(DragSourceDragEvent dsde) {
        }

        public final void dragExit(DragSourceEvent dse) {
        }
    }
}
