/*
 * Modal dialog for editing the ordered rectangles (Placements) of a TimelineEntry, plus the
 * entry's canvas rectangle, on a large scrollable canvas. loadRecord copies the entry's rectangles
 * into rects, adds a RectBox per rectangle to the DrawingLayer and captures images of the target,
 * the page backdrop and the capture source. Spinners, the rectangle table, box drags and
 * resize-edge callbacks all go through selectRect, updateRect and setCanvasRect, which keep the
 * list, the boxes, the tables and the spinners in agreement. Playback runs on its own thread and
 * moves the overlay via the event thread; OK writes the rectangles back, as deltas when relative
 * mode is on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The dialog is also the listener for its buttons, combo, checkbox, spinners and window events,
 * and the Runnable run by the playback thread.
 */
public final class RectEditorDialog extends JDialog implements ActionListener, ChangeListener, Runnable, WindowListener, IntConstants {

    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;

    /**
     * The entry's base rectangle in model coordinates, shown by selectionOverlay. The same object
     * is handed out by getCanvasBounds and updated in place by setCanvasRect; while playing it is
     * left unchanged, which lets run restore it at the end.
     */
    private Rectangle canvasBounds;
    /**
     * Record painted into selectionOverlay's image; RectOverlay.refreshImage resizes it to the
     * canvas size for the capture and then restores its size.
     */
    private Record captureSource;
    /**
     * Resolved from the entry; painted as the still target, and its bounds, with ancestor offsets
     * added, fix where the target view and backdrop sit.
     */
    private Record targetSource;
    /**
     * Side of the square canvas the layer grows to in scrollToOrigin, and the bound of every
     * spinner's range.
     */
    private int canvasSize = 10000;
    /**
     * Canvas x of model x 0, which is the target's left edge: (canvasSize - target width) / 2,
     * e.g. 4800 for a 400-px-wide target. Boxes, the overlay and guide lines add it to model
     * coordinates, and mouse handlers subtract it.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Ordered Placements; the order is the playback order, the table's row order and the number
     * drawn on each box.
     */
    private ArrayList rects;
    /**
     * null when the canvas rectangle is selected instead of a Placement.
     */
    private Placement selectedRect;

    private DrawingLayer layers;
    private JScrollPane layerScroll;
    /**
     * Component on the palette layer that stands for canvasBounds; playback moves it through the
     * rectangles.
     */
    private RectOverlay selectionOverlay;
    private TargetView targetView;
    private BackdropView backdropView;

    private JLabel titleLabel;
    private JLabel timeLabel;
    private JLabel positionLabel;
    private JLabel sizeLabel;
    private JCheckBox relativeBox;
    private JComboBox modeCombo;
    private RectTable rectTable;
    private RectTableModel rectModel;
    private JTable stepTable;
    private StepListModel stepModel;
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JToggleButton playButton;
    private JToggleButton stopButton;
    private ButtonGroup playGroup;
    private IconButton deleteButton;
    private IconButton moveUpButton;
    private IconButton moveDownButton;
    private ButtonBar modeToggle;
    
    private EditCallback host;
    private TimelineEntry entry;
    /**
     * Set by loadRecord; chooses the starting canvas rectangle and, on OK, whether host.add or
     * host.update runs.
     */
    private boolean useWidgetBounds;

    /**
     * Volatile because the playback thread and ElapsedTimer read it in their loops while the event
     * thread sets and clears it.
     */
    private volatile boolean playing;
    /**
     * selectRect sets it to true exactly when it clears selectedRect; the spinner handler then
     * edits canvasBounds.
     */
    private boolean canvasSelected;
    /**
     * The playback thread, or null once its restore has run on the event thread. Only touched on
     * the event thread.
     */
    private Thread playThread;
    /**
     * True lets stateChanged apply spinner events; selectRect and updateRect set it false while
     * they write the spinners themselves, so those writes are not applied back as edits.
     */
    private boolean ignoreChanges;

    /**
     * Index of the first rectangle run animates to; set by startPlayback before the thread starts.
     */
    private int startIndex;

    /*
     * Constructor
     */
    public RectEditorDialog(EditCallback host) {
        // Modal, owned by the main window.
        super(AppContext2.mainWindow, StringTableA.entries[39], true);
        
        playing = false;
        canvasSelected = false;
        ignoreChanges = true;
        this.host = host;
        rects = new ArrayList();
        titleLabel = new JLabel();
        positionLabel = new JLabel();
        sizeLabel = new JLabel();

        String[] items = {
            StringTableA.entries[11],
            StringTableA.entries[12],
            StringTableA.entries[13]
        };
        modeCombo = new JComboBox(items);
        modeCombo.setSelectedIndex(0);
        modeCombo.addActionListener(this);

        relativeBox = new JCheckBox(StringTableA.entries[14]);
        relativeBox.addActionListener(this);

        stepModel = new StepListModel(this);
        stepTable = new javax.swing.JTable(stepModel);
        // The step table's only column is drawn by HighlightRenderer and edited by PlayCellEditor,
        // so each row shows a play button.
        TableColumn group = stepTable.getColumnModel().getColumn(0);
        group.setCellRenderer(new HighlightRenderer());
        group.setCellEditor(new PlayCellEditor(this, new JCheckBox()));
        group.setPreferredWidth(20);

        rectModel = new RectTableModel(this);
        rectTable = new RectTable(this, rectModel);
        
        JScrollPane tableScroll = new JScrollPane(rectTable);
        tableScroll.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        
        // The step table becomes the rectangle table's row header, so its play buttons scroll
        // vertically with the rectangle rows, and its header fills the upper-left corner.
        JViewport numberPort = new JViewport();
        numberPort.setView(stepTable);
        numberPort.setPreferredSize(stepTable.getPreferredSize());
        tableScroll.setRowHeaderView(numberPort);
        tableScroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, stepTable.getTableHeader());

        // All four spinners take -canvasSize..canvasSize, since relative deltas and positions left
        // of or above the target are negative.
        xSpinner = new JSpinner(new SpinnerNumberModel(0, -canvasSize, canvasSize, 1));
        xSpinner.addChangeListener(this);
        xSpinner.setPreferredSize(new Dimension(50, xSpinner.getPreferredSize().height));
        ySpinner = new JSpinner(new SpinnerNumberModel(0, -canvasSize, canvasSize, 1));
        ySpinner.addChangeListener(this);
        ySpinner.setPreferredSize(new Dimension(50, xSpinner.getPreferredSize().height));
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, -canvasSize, canvasSize, 1));
        widthSpinner.addChangeListener(this);
        widthSpinner.setPreferredSize(new Dimension(50, xSpinner.getPreferredSize().height));
        heightSpinner = new JSpinner(new SpinnerNumberModel(0, -canvasSize, canvasSize, 1));
        heightSpinner.addChangeListener(this);
        heightSpinner.setPreferredSize(new Dimension(50, xSpinner.getPreferredSize().height));

        // The same action instance backs the delete button and the Delete key bound at the end of
        // the constructor.
        DeleteAction deleteAction = new DeleteAction(this);
        deleteButton = new IconButton(deleteAction);

        moveUpButton = new IconButton("arrow_up.gif", this);
        moveDownButton = new IconButton("arrow_down.gif", this);

        JPanel arrowPanel = new JPanel(new GridBagLayout());

        AppContext2.constraints.set(1, 1, 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0);
        arrowPanel.add(tableScroll, AppContext2.constraints);
        AppContext2.constraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        arrowPanel.add(deleteButton, AppContext2.constraints);
        AppContext2.constraints.set(2, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        arrowPanel.add(moveUpButton, AppContext2.constraints);
        AppContext2.constraints.set(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        arrowPanel.add(moveDownButton, AppContext2.constraints);
        AppContext2.constraints.set(2, 4, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(1,1,1,1), 0, 0);
        arrowPanel.add(new JPanel(), AppContext2.constraints);

        playButton = new JToggleButton(ResourceLoader.loadIcon("play.gif"), false);
        playButton.setToolTipText(StringTableA.entries[15]);
        playButton.addActionListener(this);
        // Stop starts selected; the ButtonGroup lets only one of the two toggles be selected, and
        // run's final task selects stop again.
        stopButton = new JToggleButton(ResourceLoader.loadIcon("stop.gif"), true);
        stopButton.setToolTipText(StringTableA.entries[16]);
        stopButton.addActionListener(this);
        playGroup = new ButtonGroup();
        playGroup.add(playButton);
        playGroup.add(stopButton);
        timeLabel = new JLabel();

        JPanel playPanel = new JPanel(new GridBagLayout());
        playPanel.setBorder(BorderFactory.createTitledBorder(StringTableA.entries[17]));

        AppContext2.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        playPanel.add(playButton, AppContext2.constraints);
        AppContext2.constraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        playPanel.add(stopButton, AppContext2.constraints);
        AppContext2.constraints.set(3, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1,10,1,1), 0, 0);
        playPanel.add(timeLabel, AppContext2.constraints);

        modeToggle = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, false);

        JPanel buttonPanel = new JPanel(new GridBagLayout());

        AppContext2.constraints.set(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        buttonPanel.add(new JPanel(), AppContext2.constraints);
        AppContext2.constraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        buttonPanel.add(modeToggle, AppContext2.constraints);

        JPanel sidePanel = new JPanel(new GridBagLayout());

        AppContext2.constraints.set(1, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(titleLabel, AppContext2.constraints);
        AppContext2.constraints.set(1, 2, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(positionLabel, AppContext2.constraints);
        AppContext2.constraints.set(1, 3, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(sizeLabel, AppContext2.constraints);
        AppContext2.constraints.set(1, 4, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,1,1,1), 0, 0);
        sidePanel.add(new javax.swing.JLabel(StringTableA.entries[18]), AppContext2.constraints);
        AppContext2.constraints.set(1, 5, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(modeCombo, AppContext2.constraints);
        AppContext2.constraints.set(1, 6, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,1,1,1), 0, 0);
        sidePanel.add(new JLabel(StringTableA.entries[19]), AppContext2.constraints);
        AppContext2.constraints.set(1, 7, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(arrowPanel, AppContext2.constraints);
        AppContext2.constraints.set(1, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(xLabel = new JLabel(DialogStrings3.labels[1]), AppContext2.constraints);
        AppContext2.constraints.set(2, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(xSpinner, AppContext2.constraints);
        AppContext2.constraints.set(1, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(yLabel = new JLabel(DialogStrings3.labels[2]), AppContext2.constraints);
        AppContext2.constraints.set(2, 9, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0);
        sidePanel.add(ySpinner, AppContext2.constraints);
        AppContext2.constraints.set(3, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,10,1,1), 0, 0);
        sidePanel.add(widthLabel = new JLabel(DialogStrings3.labels[4]), AppContext2.constraints);
        AppContext2.constraints.set(4, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,10,1,1), 0, 0);
        sidePanel.add(widthSpinner, AppContext2.constraints);
        AppContext2.constraints.set(3, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,10,1,1), 0, 0);
        sidePanel.add(heightLabel = new JLabel(DialogStrings3.labels[5]), AppContext2.constraints);
        AppContext2.constraints.set(4, 9, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,10,1,1), 0, 0);
        sidePanel.add(heightSpinner, AppContext2.constraints);
        AppContext2.constraints.set(1, 10, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,1,1,1), 0, 0);
        sidePanel.add(relativeBox, AppContext2.constraints);
        AppContext2.constraints.set(1, 11, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,1,1,1), 0, 0);
        sidePanel.add(playPanel, AppContext2.constraints);
        AppContext2.constraints.set(1, 12, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,1,1,1), 0, 0);
        sidePanel.add(buttonPanel, AppContext2.constraints);
        // Fixed preferred width of 210 for the side panel; its height stays what the layout
        // computes.
        sidePanel.setPreferredSize(new Dimension(210, sidePanel.getPreferredSize().height));

        // Target and backdrop share the default layer with the target at position 0, so it paints
        // above the backdrop; the overlay sits on the palette layer above both, and boxes are
        // later added on the modal layer above the overlay.
        selectionOverlay = new RectOverlay();
        targetView = new TargetView(this);
        backdropView = new BackdropView(this);

        layers = new DrawingLayer();
        layers.add(targetView, JLayeredPane.DEFAULT_LAYER, 0);
        layers.add(backdropView, JLayeredPane.DEFAULT_LAYER, 1);
        layers.add(selectionOverlay, JLayeredPane.PALETTE_LAYER);

        // Only an initial width; scrollToOrigin later sets the preferred size to the full
        // canvasSize square.
        layers.setPreferredSize(new Dimension(400, layers.getPreferredSize().height));

        JPanel rootPanel = new JPanel(new BorderLayout(10, 10));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        rootPanel.add(layerScroll = new JScrollPane(layers), "Center");
        rootPanel.add(sidePanel, "East");
        setContentPane(rootPanel);
        setResizable(true);

        // The dialog covers the screen size minus the insets reported for the main window's
        // graphics configuration.
        Dimension screenSize = getToolkit().getScreenSize();
        Insets screenInsets = getToolkit().getScreenInsets(AppContext2.mainWindow.graphicsConfig);
        setBounds(screenInsets.left,
                  screenInsets.top,
                  screenSize.width - screenInsets.left - screenInsets.right,
                  screenSize.height - screenInsets.top - screenInsets.bottom);

        //bind delete key
        KeyStroke deleteStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        // Bound in the WHEN_IN_FOCUSED_WINDOW map, so Delete triggers the action while any
        // component of the dialog has focus, unless that component consumes the key itself.
        layers.getActionMap().put("DELETE", deleteAction);
        layers.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(deleteStroke, "DELETE");

        addWindowListener(this);
        canvasBounds = new Rectangle();
    }

    /**
     * Loads one entry for editing: targetSource is resolved from the entry and painted as the
     * still target, record becomes captureSource, the image painted into the overlay, and supplies
     * the title's name and icon, and useBounds picks record's bounds over entry.bounds as the
     * starting canvas. It then positions the views, recaptures the three images and rebuilds rects
     * and their boxes from entry.getRects().
     */
    public final void loadRecord(TimelineEntry entry, boolean useBounds, Record record) {
        Rectangle bounds;
        this.entry = entry;

        useWidgetBounds = useBounds;
        captureSource = record;
        targetSource = entry.resolveValue();
        canvasBounds.setBounds(entry.bounds);
        bounds = targetSource.getBounds();
        // For a non-zero type, each ancestor's x and y are added up to the nearest PopupCanvas, or
        // up to the top when there is none; e.g. bounds at (5,5) inside a panel at (20,30) become
        // (25,35).
        if (targetSource.type() != 0) {
            for (Container parent = targetSource.component.getParent(); parent != null && !(parent instanceof PopupCanvas); parent = parent.getParent()) {
                bounds.x += parent.getX();
                bounds.y += parent.getY();
            }
        }
        // Centres the target on the canvas: a 400x300 target gives offsets (10000 - 400) / 2 =
        // 4800 and (10000 - 300) / 2 = 4850.
        offsetX = (canvasSize - bounds.width) / 2;
        offsetY = (canvasSize - bounds.height) / 2;
        // setRelative selects the canvas and, in absolute mode, reruns setCanvasRect, which
        // recaptures the overlay from captureSource and canvasBounds; both are assigned above.
        setRelative(entry.active);
        titleLabel.setText(record.getString(nameProperty));
        titleLabel.setIcon(IconSet.icons[record.type()]);
        // Removes the boxes of a previously loaded entry; other children of the layer stay.
        Component[] components = layers.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof RectBox) {
                layers.remove(components[i]);
            }
        }
        Rectangle rootBounds = AppContext.getInstance().currentPage.pageComponent.record.getBounds();
        // The backdrop is shifted left and up by the target's position, so the target's spot on
        // the page lands at (offsetX, offsetY), where targetView is placed.
        backdropView.setBounds(offsetX - bounds.x, offsetY - bounds.y, rootBounds.width, rootBounds.height);
        targetView.setBounds(offsetX, offsetY, bounds.width, bounds.height);
        selectionOverlay.setBounds(offsetX, offsetY, canvasBounds.width, canvasBounds.height);
        // canvasBounds already holds entry.bounds; with useWidgetBounds it is replaced by record's
        // bounds, and updateSpinners true loads the chosen rectangle into the spinners.
        setCanvasRect(useWidgetBounds ? record.getBounds() : entry.bounds, true);
        // Captured after the canvas is set, since RectOverlay.refreshImage sizes its image from
        // canvasBounds.
        backdropView.refreshImage();
        targetView.refreshImage();
        selectionOverlay.refreshImage();
        rects.clear();

        Placement placementArray[];
        int placements = (placementArray = entry.getRects()).length;
        // addRect selects each rectangle it adds, so the last one ends up selected; with none, the
        // canvas is selected instead.
        if (placementArray.length > 0) {
            if (entry.active) {
                // stored rectangles are relative; accumulate them into absolute ones
                for (int i = 0; i < placements; i++) {
                    int hSum = 0;
                    int wSum = 0;
                    int ySum = 0;
                    int xSum = 0;
                    // r = -1 stands for the canvas bounds, so rectangle i is the canvas plus
                    // deltas 0..i: canvas (10,10,100,50) with deltas (5,0,10,0) and (0,5,0,-20)
                    // yields (15,10,110,50) then (15,15,110,30). Widths and heights below 1 are
                    // raised to 1.
                    for (int r = -1; r <= i; r++) {
                        Rectangle rec = r >= 0 ? placementArray[r].rect.getBounds() : canvasBounds.getBounds();
                        xSum += rec.x;
                        ySum += rec.y;
                        wSum += rec.width;
                        hSum += rec.height;
                    }
                    addRect(new Placement(
                        new Rectangle(xSum, ySum,
                                      Math.max(1, wSum),
                                      Math.max(1, hSum)), placementArray[i].gridX, placementArray[i].gridY));
                }
            } else {
                for (int j = 0; j < placements; j++) {
                    addRect(placementArray[j].copy());
                }
            }
        } else {
            selectRect(null, false);
        }
    }

    /**
     * Runs on every activation, so the view scrolls back to the target each time the dialog is
     * reactivated, not only when it first opens.
     */
    public final void windowActivated(WindowEvent w) {
        scrollToOrigin();
    }

    public final void windowOpened(WindowEvent w) {
        scrollToOrigin();
    }

    /**
     * Sets the layer's preferred size to the full canvasSize square and scrolls so (offsetX,
     * offsetY), model (0,0) and the target's top-left, is at the viewport's top-left.
     */
    private void scrollToOrigin() {
        layers.setPreferredSize(new Dimension(canvasSize, canvasSize));
        layerScroll.revalidate();
        layerScroll.getVerticalScrollBar().setValue(offsetY);
        layerScroll.getHorizontalScrollBar().setValue(offsetX);
        layerScroll.validate();
        layerScroll.repaint();
    }

    public final void windowClosing(WindowEvent w) {
    }

    public final void windowClosed(WindowEvent w) {
    }

    public final void windowIconified(WindowEvent w) {
    }

    public final void windowDeiconified(WindowEvent w) {
    }

    public final void windowDeactivated(WindowEvent w) {
    }

    /**
     * Appends rect, wraps it in a RectBox (whose constructor sets rect.anchor) on the modal layer,
     * refreshes both tables and selects it. The box is 3 px larger on each side, the margin its
     * outline and handles are drawn in: rect (10,20,100,50) with offsets 4800 and 4900 gives box
     * (4807,4917,106,56).
     */
    private void addRect(Placement rect) {
        rects.add(rect);
        RectBox box = new RectBox(rect);
        Rectangle bounds = rect.rect;
        box.setBounds(
            bounds.x - 3 + offsetX,
            bounds.y - 3 + offsetY,
            bounds.width + 6,
            bounds.height + 6);
        layers.add(box, JLayeredPane.MODAL_LAYER);
        rectModel.fireTableDataChanged();
        selectRect(rect, true);
    }

    /**
     * Makes rect the selection, or the canvas rectangle when rect is null, and loads the spinners,
     * the delete and arrow buttons and the box or overlay highlight to match; checkTable also
     * moves the table's row selection. ignoreChanges stays false throughout so the spinner writes
     * are not applied back; an exception is printed and the flag is still restored.
     */
    private void selectRect(Placement rect, boolean checkTable) {
        ignoreChanges = false;
        try {
            if (selectedRect != null) {
                selectedRect.anchor.setSelected(false);
            }
            canvasSelected = rect == null;
            selectedRect = rect;

            boolean enabled = rect != null || canvasSelected;
            xSpinner.setEnabled(enabled);
            ySpinner.setEnabled(enabled);
            widthSpinner.setEnabled(enabled);
            heightSpinner.setEnabled(enabled);
            if (rect != null && !canvasSelected) {
                selectionOverlay.setSelected(false);
                rect.anchor.setSelected(true);
                // Brings the box to the front of the modal layer so it paints and takes the mouse
                // above boxes that overlap it.
                layers.moveToFront(rect.anchor);
                int index = rects.indexOf(rect);
                if (checkTable) {
                    // Selecting the row triggers RectTable.valueChanged, which calls back here
                    // with checkTable false, so the round trip stops there.
                    rectTable.getSelectionModel().setSelectionInterval(index, index);
                }
                if (relativeBox.isSelected()) {
                    //rect values relative to previous rect
                    int i;
                    // Index 0 is measured from the canvas bounds; e.g. previous (10,10,100,50) and
                    // rect (15,20,80,50) give spinners 5, 10, -20, 0.
                    Rectangle prevRect = (i = rects.indexOf(rect)) != 0
                                         ? ((Placement) rects.get(i - 1)).rect
                                         : canvasBounds;

                    xSpinner.setValue(new Integer(rect.rect.x - prevRect.x));
                    ySpinner.setValue(new Integer(rect.rect.y - prevRect.y));
                    widthSpinner.setValue(new Integer(rect.rect.width - prevRect.width));
                    heightSpinner.setValue(new Integer(rect.rect.height - prevRect.height));
                } else {
                    //rect values are actual positions
                    xSpinner.setValue(new Integer(rect.rect.x));
                    ySpinner.setValue(new Integer(rect.rect.y));
                    widthSpinner.setValue(new Integer(rect.rect.width));
                    heightSpinner.setValue(new Integer(rect.rect.height));
                }
                deleteButton.setEnabled(true);
                // Up only past the first rectangle, down only before the last.
                moveUpButton.setEnabled(index > 0);
                moveDownButton.setEnabled(index < rects.size() - 1);
            } else { //canvas bounds rectangle selected
                selectionOverlay.setSelected(true);

                xSpinner.setValue(new Integer(canvasBounds.x));
                ySpinner.setValue(new Integer(canvasBounds.y));
                widthSpinner.setValue(new Integer(canvasBounds.width));
                heightSpinner.setValue(new Integer(canvasBounds.height));

                // Both tables refresh; in relative mode row 0's text is measured from the canvas
                // bounds just shown.
                rectModel.fireTableDataChanged();

                deleteButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(false);
            }
            layers.repaint();
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        ignoreChanges = true;
    }

    /**
     * Sets rect to (x, y, width, height) in model coordinates, moves its box with the same 3 px
     * margin and offsets as addRect, refreshes the tables and repaints. Spinners are written first
     * with ignoreChanges false so they are not applied back; in relative mode they show deltas
     * from the previous rectangle or the canvas. Spinner edits, box drags, right clicks and the
     * edge callbacks all end here.
     */
    private void updateRect(Placement rect, int x, int y, int width, int height) {
        ignoreChanges = false;
        if (relativeBox.isSelected()) {
            //spinners show values relative to the previous rect
            int i;
            Rectangle prevRect = (i = rects.indexOf(rect)) != 0
                               ? ((Placement) rects.get(i - 1)).rect
                               : canvasBounds;

            xSpinner.setValue(new Integer(x - prevRect.x));
            ySpinner.setValue(new Integer(y - prevRect.y));
            widthSpinner.setValue(new Integer(width - prevRect.width));
            heightSpinner.setValue(new Integer(height - prevRect.height));
        } else { //update absolute rect measures
            xSpinner.setValue(new Integer(x));
            ySpinner.setValue(new Integer(y));
            widthSpinner.setValue(new Integer(width));
            heightSpinner.setValue(new Integer(height));
        }
        ignoreChanges = true;
        rect.rect = new Rectangle(x, y, width, height);
        rect.anchor.setBounds(
            x - 3 + offsetX,
            y - 3 + offsetY,
            width + 6,
            height + 6);

        rectModel.fireTableDataChanged();
        layers.repaint();
    }

    /**
     * Returns new Placements holding copies of each Rectangle with the same gridX and gridY, so
     * the caller can change the result, as actionPerformed does before saving, without moving the
     * dialog's rectangles.
     */
    private Placement[] cloneRects() {
        int n;
        Placement rectsClone[] = new Placement[n = rects.size()];
        for (int i = 0; i < n; i++) {
            Placement rect;
            rectsClone[i] = new Placement(new Rectangle((rect = (Placement) rects.get(i)).rect), rect.gridX, rect.gridY);
        }
        return rectsClone;
    }

    /**
     * OK and CANCEL are matched by action command; every other event is matched by its source.
     */
    public final void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("OK")) {
            // Playback is stopped first. canvasBounds still holds the pre-playback rectangle,
            // because setCanvasRect leaves it unchanged while playing.
            stopPlayback();

            Placement rectsClone[] = cloneRects();
            if (relativeBox.isSelected()) {
                //make measures relative before applying to entry
                int n;
                // Every delta is computed into temp before any rectangle is overwritten, because
                // delta i needs rectangle i - 1 still absolute; this is the inverse of
                // loadRecord's accumulation. E.g. canvas (10,10,100,50) and rectangle
                // (15,20,80,50) is saved as (5,10,-20,0).
                Rectangle temp[] = new Rectangle[n = rectsClone.length];
                for (int i = 0; i < n; i++) {
                    Rectangle r1 = i != 0 ? rectsClone[i - 1].rect.getBounds() : canvasBounds.getBounds();
                    Rectangle r2 = rectsClone[i].rect.getBounds();
                    temp[i] = new Rectangle(r2.x - r1.x, r2.y - r1.y, r2.width - r1.width, r2.height - r1.height);
                }
                for (int i = 0; i < n; i++) {
                    rectsClone[i].rect.setBounds(temp[i]);
                }
            }
            entry.setRects(rectsClone);
            entry.active = relativeBox.isSelected();
            entry.setBounds(canvasBounds);
            // Only with useWidgetBounds does host.add receive the entry; otherwise
            // host.update is called. Either way the entry has been changed above.
            if (useWidgetBounds) {
                host.add(entry);
            } else {
                host.update();
            }
            // Hiding the modal dialog returns control to the code that showed it.
            setVisible(false);
        } else if (ae.getActionCommand().equals("CANCEL")) {
            stopPlayback();
            setVisible(false);
        } else if (ae.getSource().equals(playButton)) {
            // Ignored while a playback thread exists; playThread is cleared only by run's final
            // event-thread task, so a restart waits for that restore.
            if (playThread == null) {
                startPlayback(0);
            }
        } else if (ae.getSource().equals(stopButton)) {
            stopPlayback();
        } else if (ae.getSource().equals(modeCombo)) {
            // The combo only affects DrawingLayer.paint's guide lines, so a repaint is all that
            // changes.
            layers.repaint();
        } else if (ae.getSource().equals(moveUpButton)) {
            // Moves the selected rectangle one place earlier (the next branch, one later);
            // selectRect then refreshes the spinners, whose relative values depend on the new
            // predecessor, and the arrow buttons.
            int i;
            if (selectedRect != null && (i = rects.indexOf(selectedRect)) > 0) {
                rects.remove(selectedRect);
                rects.add(i - 1, selectedRect);
                rectModel.fireTableDataChanged();
                selectRect(selectedRect, true);
            }
        } else if (ae.getSource().equals(moveDownButton)) {
            int i;
            if (selectedRect != null && (i = rects.indexOf(selectedRect)) < rects.size() - 1) {
                rects.remove(selectedRect);
                rects.add(i + 1, selectedRect);
                rectModel.fireTableDataChanged();
                selectRect(selectedRect, true);
            }
        } else if (ae.getSource().equals(relativeBox)) {
            setRelative(relativeBox.isSelected());
        }
    }

    /**
     * Applies a spinner edit to the canvas rectangle when canvasSelected, otherwise to the
     * selected rectangle, keeping the other three values from its current rectangle. Events while
     * ignoreChanges is false, raised by the dialog's own spinner writes, are dropped. In relative
     * mode the spinner holds a delta from the previous rectangle (the canvas for index 0), so it
     * is added back: previous x 10 and spinner 5 give absolute x 15. Exceptions are printed and
     * the edit is skipped.
     */
    public final void stateChanged(ChangeEvent ce) {
        if (!ignoreChanges) {
            return;
        }
        try {
            Rectangle prevRect;
            int index;
            // prevRect is null outside relative mode and when the canvas is selected, since
            // indexOf(null) is -1; neither case reads it.
            prevRect = relativeBox.isSelected() &&
                       (index = rects.indexOf(selectedRect)) >= 0
                       ? index != 0
                       ? ((Placement) rects.get(index - 1)).rect
                       : canvasBounds
                       : null;

            // A copy, so the three unchanged values are taken from the state before this edit.
            Rectangle curRect = canvasSelected ?
                                canvasBounds.getBounds()
                                : selectedRect.rect.getBounds();

            if (ce.getSource().equals(xSpinner)) {
                int xval = Integer.parseInt(xSpinner.getValue().toString());
                if (canvasSelected) {
                    setCanvasRect(new Rectangle(xval, curRect.y, curRect.width, curRect.height), false);
                } else {
                    //calculate absolute x value if checkbox is on
                    if (relativeBox.isSelected()) {
                        xval += prevRect.x;
                    }
                    updateRect(selectedRect, xval, curRect.y, curRect.width, curRect.height);
                }
            } else if (ce.getSource().equals(ySpinner)) {
                int yval = Integer.parseInt(ySpinner.getValue().toString());
                if (canvasSelected) {
                    setCanvasRect(new Rectangle(curRect.x, yval, curRect.width, curRect.height), false);
                } else {
                    //calculate absolute y value if checkbox is on
                    if (relativeBox.isSelected()) {
                        yval += prevRect.y;
                    }
                    updateRect(selectedRect, curRect.x, yval, curRect.width, curRect.height);
                }
            } else if (ce.getSource().equals(widthSpinner)) {
                int wval = Integer.parseInt(widthSpinner.getValue().toString());
                if (canvasSelected) {
                    setCanvasRect(new Rectangle(curRect.x, curRect.y, wval, curRect.height), false);
                } else {
                    if (relativeBox.isSelected()) {
                        wval += prevRect.width;
                    }
                    updateRect(selectedRect, curRect.x, curRect.y, wval, curRect.height);
                }
            } else if (ce.getSource().equals(heightSpinner)) {
                int hval = Integer.parseInt(heightSpinner.getValue().toString());
                if (canvasSelected) {
                    setCanvasRect(new Rectangle(curRect.x, curRect.y, curRect.width, hval), false);
                } else {
                    if (relativeBox.isSelected()) {
                        hval += prevRect.height;
                    }
                    updateRect(selectedRect, curRect.x, curRect.y, curRect.width, hval);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets playing before the thread starts, so run's loop and the views see it at once. Both
     * callers check first: the play button needs playThread null, PlayCellEditor needs playing
     * false.
     */
    private void startPlayback(int start) {
        startIndex = start;
        // Also selects the play toggle, which a start from a step-table row does not otherwise do.
        playButton.setSelected(true);
        playing = true;
        playThread = new Thread(this);
        playThread.start();
    }

    /**
     * Only clears the flag; run notices it between frames, and its final event-thread task
     * restores the overlay, the boxes and the buttons.
     */
    private void stopPlayback() {
        playing = false;
    }

    /**
     * Moves the overlay to r on the event thread, as long as playback is still running.
     */
    private void showStep(final Rectangle r) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (playing) {
                    // While playing, setCanvasRect only moves the overlay component and leaves
                    // canvasBounds and the labels alone.
                    setCanvasRect(r, false);
                }
            }
        });
    }

    /**
     * Playback thread: hides every rectangle box, starts an ElapsedTimer, then for each rectangle
     * from startIndex animates the overlay from the previous rectangle (the saved canvas for index
     * 0) to it, sleeping gridY ms per frame. All Swing changes go through invokeLater. When the
     * list ends or playing is cleared, one final event-thread task resets the buttons and flag,
     * restores the canvas overlay, shows the boxes and clears playThread.
     */
    public final void run() {
        // Taken once so the same boxes hidden here are shown again at the end.
        final Component steps[] = layers.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < steps.length; i++) {
                    steps[i].setVisible(false);
                }
            }
        });

        int curIndex = startIndex;
        // Snapshot of canvasBounds: the start point for the first rectangle and the rectangle
        // restored at the end.
        final Rectangle start = canvasBounds.getBounds();
        ElapsedTimer timer = new ElapsedTimer(this);
        timer.start();
        while (playing && curIndex < rects.size()) {
            Placement cur;
            Rectangle rect = (cur = ((Placement) rects.get(curIndex))).rect;
            Rectangle prev = curIndex == 0 ? start.getBounds() : ((Placement) rects.get(curIndex - 1)).rect;
            short gRes;
            // gridX is the step count: gRes - 1 interpolated frames, then the rectangle itself,
            // e.g. gridX 4 from x 0 to 100 shows 25, 50, 75 and 100. gridX 1 takes the else
            // branch; 0 or less shows only the rectangle too, because the loop starts at z = 1.
            if ((gRes = cur.gridX) != 1) {
                double xIncrement = (rect.getX() - prev.getX()) / (double) gRes;
                double yIncrement = (rect.getY() - prev.getY()) / (double) gRes;
                double wIncrement = (rect.getWidth() - prev.getWidth()) / (double) gRes;
                double hIncrement = (rect.getHeight() - prev.getHeight()) / (double) gRes;
                for (double z = 1.0D; z < (double) gRes; z++) {
                    int x = (int) Math.round(prev.getX() + xIncrement * z);
                    int y = (int) Math.round(prev.getY() + yIncrement * z);
                    int width = (int) Math.round(prev.getWidth() + wIncrement * z);
                    int height = (int) Math.round(prev.getHeight() + hIncrement * z);
                    // Checked per frame, so a stop is noticed within one frame delay.
                    if (!playing) {
                        break;
                    }
                    showStep(new Rectangle(x, y, width, height));
                    try {
                        // gridY is the delay in milliseconds after each frame.
                        Thread.sleep(cur.gridY);
                    } catch (InterruptedException _ex) {
                    }
                }
                showStep(rect);
                try {
                    Thread.sleep(cur.gridY);
                } catch (InterruptedException _ex) {
                }
            } else {
                showStep(rect);
                try {
                    Thread.sleep(cur.gridY);
                } catch (InterruptedException _ex) {
                }
            }
            curIndex++;
        }
        // invokeLater tasks run in order, so this runs after every showStep already queued. It
        // clears playing for the case where the list ran out, then restores the saved canvas,
        // which setCanvasRect now applies in full because playing is false.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                stopButton.setSelected(true);
                playing = false;
                setCanvasRect(start, false);
                for (int s = 0; s < steps.length; s++) {
                    steps[s].setVisible(true);
                }
                layers.repaint();
                playThread = null;
            }
        });
    }

    /**
     * Switches the spinners and table between absolute values and deltas from the previous
     * rectangle, swaps the label icons and selects the canvas, whose spinners always show absolute
     * values. In absolute mode setCanvasRect(canvasBounds, true) reruns the canvas update,
     * recapturing the overlay image and reloading the spinners. Both tables are refreshed last,
     * since the rectangle column's text depends on the mode.
     */
    private void setRelative(boolean is) {
        relativeBox.setSelected(is);
        selectRect(null, true);
        if (is) {
            xLabel.setIcon(ResourceLoader.loadIcon("rel_x.gif"));
            yLabel.setIcon(ResourceLoader.loadIcon("rel_y.gif"));
            widthLabel.setIcon(ResourceLoader.loadIcon("rel_width.gif"));
            heightLabel.setIcon(ResourceLoader.loadIcon("rel_height.gif"));
        } else {
            setCanvasRect(canvasBounds, true);
            xLabel.setIcon(ResourceLoader.loadIcon("abs_x.gif"));
            yLabel.setIcon(ResourceLoader.loadIcon("abs_y.gif"));
            widthLabel.setIcon(ResourceLoader.loadIcon("abs_width.gif"));
            heightLabel.setIcon(ResourceLoader.loadIcon("abs_height.gif"));
        }
        rectModel.fireTableDataChanged();
    }

    /**
     * Moves the canvas rectangle to r. When not playing, canvasBounds takes r's values and the
     * position and size labels update; in relative mode the tables refresh, whose text depends on
     * the canvas, otherwise the overlay image is recaptured at the new size. While playing only
     * the overlay component moves, which is how playback animates without touching canvasBounds.
     * updateSpinners also writes r into the spinners.
     */
    private void setCanvasRect(Rectangle r, boolean updateSpinners) {
        if (!playing) {
            // Copies r into the existing object, so holders of getCanvasBounds see the change;
            // passing canvasBounds itself as r, as setRelative does, leaves it as is.
            canvasBounds.setBounds(r);
            if (relativeBox.isSelected()) {
                rectModel.fireTableDataChanged();
            } else {
                selectionOverlay.refreshImage();
            }
            positionLabel.setText((new StringBuffer()).append(DialogStrings3.labels[1]).append(": ").append(r.x).append(", ").append(DialogStrings3.labels[2]).append(": ").append(r.y).toString());
            sizeLabel.setText((new StringBuffer()).append(DialogStrings3.labels[4]).append(": ").append(r.width).append(", ").append(DialogStrings3.labels[5]).append(": ").append(r.height).toString());
        }
        // Same 3 px margin as the rectangle boxes: r at (0,0) with offsets 4800 and 4850 places
        // the overlay at (4797,4847).
        selectionOverlay.setBounds(
            r.x - 3 + offsetX,
            r.y - 3 + offsetY,
            r.width + 6,
            r.height + 6);
        layers.repaint();
        // When the canvas is selected, each spinner write reaches stateChanged, which calls this
        // method again with the same values and updateSpinners false.
        if (updateSpinners) {
            xSpinner.setValue(new Integer(r.x));
            ySpinner.setValue(new Integer(r.y));
            widthSpinner.setValue(new Integer(r.width));
            heightSpinner.setValue(new Integer(r.height));
        }
    }

    /**
     * Returns the largest distance, rounded, between matching corners (top-left with top-left, and
     * so on) of the two rectangles. It caps a rectangle's step count in StepCellEditor and,
     * divided by 8, sets the default step count of new rectangles. E.g. (0,0,10,10) to
     * (30,40,10,10) gives 50 for every corner.
     */
    private static short maxCornerDistance(Rectangle current, Rectangle previous) {
        double initial;
        double axis;
        initial = Math.max(Math.abs((new Point(current.getLocation())).distance(new Point(previous.getLocation()))),
                           Math.max(Math.abs((new Point(current.x + current.width, current.y)).distance(new Point(previous.x + previous.width, previous.y))),
                                    Math.max(Math.abs((new Point(current.x, current.y + current.height)).distance(new Point(previous.x, previous.y + previous.height))), Math.abs((new Point(current.x + current.width, current.y + current.height)).distance(new Point(previous.x + previous.width, previous.y + previous.height)))))); //largest distance between corresponding corners

        axis = (double) Math.round(initial);
        return (short) (int) axis;
    }

    /**
     * Static accessors through which the other classes reach the dialog's private state and
     * methods; each returns or forwards to the given dialog's member, except cornerDistance.
     */
    public static JLabel getTimeLabel(RectEditorDialog dialog) {
        return dialog.timeLabel;
    }

    public static boolean isPlaying(RectEditorDialog dialog) {
        return dialog.playing;
    }

    public static Placement getSelectedRect(RectEditorDialog dialog) {
        return dialog.selectedRect;
    }

    public static DrawingLayer getLayers(RectEditorDialog dialog) {
        return dialog.layers;
    }

    /**
     * The live list, not a copy: DeleteAction removes from it directly and the table models read
     * rows from it.
     */
    public static ArrayList getRects(RectEditorDialog dialog) {
        return dialog.rects;
    }

    public static void selectRectFrom(RectEditorDialog dialog, Placement rect, boolean checkTable) {
        dialog.selectRect(rect, checkTable);
    }

    public static JCheckBox getRelativeBox(RectEditorDialog dialog) {
        return dialog.relativeBox;
    }

    /**
     * The live object that setCanvasRect updates in place.
     */
    public static Rectangle getCanvasBounds(RectEditorDialog dialog) {
        return dialog.canvasBounds;
    }

    public static StepListModel getStepModel(RectEditorDialog dialog) {
        return dialog.stepModel;
    }

    /**
     * The dialog argument is not used.
     */
    public static short cornerDistance(RectEditorDialog dialog, Rectangle current, Rectangle previous) {
        return maxCornerDistance(current, previous);
    }

    public static RectTableModel getRectModel(RectEditorDialog dialog) {
        return dialog.rectModel;
    }

    public static void startPlaybackAt(RectEditorDialog dialog, int start) {
        dialog.startPlayback(start);
    }

    public static JComboBox getModeCombo(RectEditorDialog dialog) {
        return dialog.modeCombo;
    }

    public static Placement[] cloneRectsOf(RectEditorDialog dialog) {
        return dialog.cloneRects();
    }

    public static int getOffsetX(RectEditorDialog dialog) {
        return dialog.offsetX;
    }

    public static int getOffsetY(RectEditorDialog dialog) {
        return dialog.offsetY;
    }

    public static void addRectOf(RectEditorDialog dialog, Placement rect) {
        dialog.addRect(rect);
    }

    public static Record getCaptureSource(RectEditorDialog dialog) {
        return dialog.captureSource;
    }

    public static void setCanvasRectOf(RectEditorDialog dialog, Rectangle r, boolean updateSpinners) {
        dialog.setCanvasRect(r, updateSpinners);
    }

    public static Record getTargetSource(RectEditorDialog dialog) {
        return dialog.targetSource;
    }

    public static RectOverlay getSelectionOverlay(RectEditorDialog dialog) {
        return dialog.selectionOverlay;
    }

    public static void updateRectOf(RectEditorDialog dialog, Placement rect, int x, int y, int width, int height) {
        dialog.updateRect(rect, x, y, width, height);
    }


    /*
     * Inner class definitions
     */
    final class StepCellEditor extends JSpinner implements TableCellEditor, ChangeListener {

        private SpinnerNumberModel model;
        private int row;
        private int column;
        /**
         * False only while getTableCellEditorComponent loads the cell, so loading its value into
         * the spinner is not written back as an edit.
         */
        private boolean updating;
        private ArrayList listeners;
        public final RectEditorDialog owner;


        /*
         * Constructor
         */
        public StepCellEditor() {
            // The spinner starts at 1 with range 1..10; getTableCellEditorComponent replaces the
            // maximum per cell. Each spinner change is written straight into the rectangle table
            // model by stateChanged, so an edit takes effect before editing stops.
            super(new SpinnerNumberModel(1, 1, 10, 1));
            owner = RectEditorDialog.this;
            row = 0;
            column = 0;
            updating = true;
            listeners = new ArrayList();
            model = (SpinnerNumberModel) getModel();
            setBorder(BorderFactory.createEmptyBorder());
            addChangeListener(this);
        }


        /*
         * Overridden methods
         */
        public final Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int r, int c) {
            // Column 2 (steps) is capped by maxCornerDistance between the row's rectangle and its
            // predecessor, the canvas for row 0, and a stored gridX above the cap is lowered in
            // place; e.g. 50 px between matching corners allows 1..50 steps. Column 3 (delay in
            // ms) allows up to 60000. Other columns keep the previous settings.
            int maxValue;
            row = r;
            column = c;
            updating = false;
            Placement placement = (Placement) RectEditorDialog.getRects(owner).get(r);
            switch (c) {
                case 2:
                    Rectangle compareTo = null;
                    compareTo = r == 0 ? RectEditorDialog.getCanvasBounds(owner) : ((Placement) RectEditorDialog.getRects(owner).get(r - 1)).rect;
                    maxValue = cornerDistance(owner, placement.rect, compareTo);
                    if (placement.gridX > maxValue) {
                        placement.gridX = (short) maxValue;
                    }
                    model.setMaximum(new Integer(maxValue));
                    model.setValue(new Integer(placement.gridX));
                    break;

                case 3:
                    model.setMaximum(new Integer(60000));
                    model.setValue(new Integer(placement.gridY));
                    break;

                default:
                    break;
            }
            updating = true;
            return this;
        }

        public final Object getCellEditorValue() {
            return model.getValue();
        }

        public final boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        /**
         * Only notifies listeners. JTable handles editingStopped by reading getCellEditorValue and
         * passing it to setValueAt, which repeats the write stateChanged already made, then
         * removes the editor.
         */
        public final boolean stopCellEditing() {
            for (int i = 0; i < listeners.size(); i++) {
                CellEditorListener listener;
                (listener = (CellEditorListener) listeners.get(i)).editingStopped(new ChangeEvent(this));
            }
            return true;
        }

        public final void cancelCellEditing() {
            for (int i = 0; i < listeners.size(); i++) {
                CellEditorListener listener;
                (listener = (CellEditorListener) listeners.get(i)).editingCanceled(new ChangeEvent(this));
            }
        }

        public final boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Writes each change of the spinner's value to the edited cell while updating is true.
         */
        public final void stateChanged(ChangeEvent ce) {
            if (updating) {
                RectEditorDialog.getRectModel(owner).setValueAt(getValue(), row, column);
            }
        }


        /*
         * "Interface" implementations
         */
        public final void addCellEditorListener(CellEditorListener l) {
            listeners.add(l);
        }

        public final void removeCellEditorListener(CellEditorListener l) {
            listeners.remove(l);
        }

    }

    /**
     * Draws every step-table cell as a play button, in the controlLtHighlight colour on the row
     * whose index equals the selected rectangle's and in the control colour elsewhere; with the
     * canvas selected, indexOf returns -1, so no row is highlighted.
     */
    private final class HighlightRenderer extends JButton implements TableCellRenderer {

        public final RectEditorDialog owner;


        /*
         * Constructor
         */
        public HighlightRenderer() {
            super(ResourceLoader.loadIcon("play.gif"));
            owner = RectEditorDialog.this;
        }


        /*
         * Overridden methods
         */
        public final Component getTableCellRendererComponent(JTable t, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
            setBackground(
            RectEditorDialog.getRects(owner).indexOf(RectEditorDialog.getSelectedRect(owner)) == row
            ? UIManager.getColor("controlLtHighlight")
            : UIManager.getColor("control"));
            return this;
        }

    }

    /**
     * Layered pane holding the target, backdrop, canvas overlay and rectangle boxes. It paints
     * guide lines between consecutive rectangles and turns a click or drag on its own area into a
     * new rectangle; presses on a box or the overlay go to their own listeners instead. Mouse
     * handling is skipped while playing.
     */
    final class DrawingLayer extends JLayeredPane implements MouseInputListener {

        private PopupLayer popup;
        private Point pressPoint;
        public final RectEditorDialog owner;


        /*
         * Constructor
         */
        public DrawingLayer() {
            owner = RectEditorDialog.this;
            pressPoint = new Point();
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            // Zero-size until a drag; its bounds track the drag rectangle between press and
            // release and are reset to zero after.
            popup = new PopupLayer();
            popup.setBounds(0, 0, 0, 0);
            popup.attach(this, POPUP_LAYER);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        /*
         * Overridden methods
         */
        public final void paint(Graphics g) {
            super.paint(g);
            // Guide lines are drawn over the children only when not playing and the mode combo is
            // past entry 0: from the canvas to the first rectangle, then between neighbours, with
            // the segment into the selected rectangle in red. The list comes from cloneRectsOf, so
            // entries are matched to the selection with sameAs rather than by identity.
            if (!playing && RectEditorDialog.getModeCombo(owner).getSelectedIndex() > 0) {
                Placement rects[];
                if ((rects = RectEditorDialog.cloneRectsOf(owner)).length > 0) {
                    Rectangle canvas = RectEditorDialog.getCanvasBounds(owner);
                    Rectangle firstRect = rects[0].rect;
                    g.setColor(RectEditorDialog.getSelectedRect(owner) != null && rects[0].sameAs(RectEditorDialog.getSelectedRect(owner)) ? Color.red : Color.black);
                    drawSegment(g, canvas, firstRect);
                    for (int i = 0; i < rects.length - 1; i++) {
                        Rectangle rect1 = rects[i].rect;
                        Rectangle rect2 = rects[i + 1].rect;
                        g.setColor(RectEditorDialog.getSelectedRect(owner) != null && rects[i + 1].sameAs(RectEditorDialog.getSelectedRect(owner)) ? Color.red : Color.black);
                        drawSegment(g, rect1, rect2);
                    }
                }
            }
        }


        /*
         * Local methods
         */
        private void drawSegment(Graphics g, Rectangle start, Rectangle end) {
            // Model coordinates plus the offsets. Combo entry 1 draws only this top-left line;
            // entry 2 adds the top-right, bottom-left and bottom-right lines.
            g.drawLine(
                start.x + RectEditorDialog.getOffsetX(owner),
                start.y + RectEditorDialog.getOffsetY(owner),
                end.x + RectEditorDialog.getOffsetX(owner),
                end.y + RectEditorDialog.getOffsetY(owner));
            if (RectEditorDialog.getModeCombo(owner).getSelectedIndex() == 2) {
                g.drawLine(
                    start.x + start.width + RectEditorDialog.getOffsetX(owner),
                    start.y + RectEditorDialog.getOffsetY(owner),
                    end.x + end.width + RectEditorDialog.getOffsetX(owner),
                    end.y + RectEditorDialog.getOffsetY(owner));
                g.drawLine(
                    start.x + RectEditorDialog.getOffsetX(owner),
                    start.y + start.height + RectEditorDialog.getOffsetY(owner),
                    end.x + RectEditorDialog.getOffsetX(owner),
                    end.y + end.height + RectEditorDialog.getOffsetY(owner));
                g.drawLine(
                    start.x + start.width + RectEditorDialog.getOffsetX(owner),
                    start.y + start.height + RectEditorDialog.getOffsetY(owner),
                    end.x + end.width + RectEditorDialog.getOffsetX(owner),
                    end.y + end.height + RectEditorDialog.getOffsetY(owner));
            }
        }


        /*
         * Interface implementations
         */

        public final void mouseClicked(MouseEvent me) {
            // A click adds a rectangle of the canvas size with its top-left at the click, in model
            // coordinates; its step count is the corner distance to the last rectangle (the canvas
            // if none) divided by 8, and its delay 50 ms. E.g. a distance of 100 gives 12 steps,
            // and one under 8 gives 0. A drag is not also reported as a click, so a drag adds only
            // once.
            if (!playing) {
                Rectangle r = new Rectangle(me.getX(), me.getY(), RectEditorDialog.getCanvasBounds(owner).width, RectEditorDialog.getCanvasBounds(owner).height);
                r.setLocation(r.x - RectEditorDialog.getOffsetX(owner), r.y - RectEditorDialog.getOffsetY(owner));
                short gRes;
                Rectangle previousRect;
                int previousRects;
                previousRect = (previousRects = RectEditorDialog.getRects(owner).size()) == 0 ? RectEditorDialog.getCanvasBounds(owner) : ((Placement) RectEditorDialog.getRects(owner).get(previousRects - 1)).rect;
                gRes = (short) (cornerDistance(owner, r, previousRect) / (short) 8);
                RectEditorDialog.addRectOf(owner, new Placement(r, gRes, (short) 50));
            }
        }

        public final void mouseEntered(MouseEvent me) {
        }

        public final void mouseExited(MouseEvent me) {
        }

        public final void mousePressed(MouseEvent me) {
            if (!playing) {
                // Places the popup at the press point; its size stays 0 until mouseDragged, so a
                // release without a drag adds nothing.
                pressPoint = me.getPoint();
                popup.setLocation(pressPoint);
            }
        }

        public final void mouseReleased(MouseEvent me) {
            // cur, built from popup.bounds, and r are both the dragged rectangle in model
            // coordinates; cur only feeds the step count, computed as in mouseClicked.
            if (!playing && popup.getWidth() > 0 && popup.getHeight() > 0) {
                Rectangle cur;
                (cur = new Rectangle(popup.bounds)).setLocation(cur.x - RectEditorDialog.getOffsetX(owner), cur.y - RectEditorDialog.getOffsetY(owner));
                short gRes;
                int previousRects;
                Rectangle previousRect;
                previousRect = (previousRects = RectEditorDialog.getRects(owner).size()) == 0 ? RectEditorDialog.getCanvasBounds(owner) : ((Placement) RectEditorDialog.getRects(owner).get(previousRects - 1)).rect;
                gRes = (short) (cornerDistance(owner, cur, previousRect) / (short) 8);
                Rectangle r = new Rectangle(popup.getX() - RectEditorDialog.getOffsetX(owner), popup.getY() - RectEditorDialog.getOffsetY(owner), popup.getWidth(), popup.getHeight());
                RectEditorDialog.addRectOf(owner, new Placement(r, gRes, (short) 50));
                // Back to zero size, so the next plain release adds nothing.
                popup.setBounds(0, 0, 0, 0);
            }
        }

        public final void mouseDragged(MouseEvent me) {
            if (!playing) {
                // add(pressPoint) grows the zero-size rectangle at the mouse to include the press
                // point, so dragging up or left still gives positive sizes: press (100,100) and
                // mouse (60,80) give (60,80,40,20).
                Rectangle r = new Rectangle(me.getX(), me.getY(), 0, 0);
                r.add(pressPoint);
                popup.setBounds(r);
            }
        }

        public final void mouseMoved(MouseEvent me) {
        }

    }

    /**
     * Component standing for the canvas rectangle: paints the capture source's image scaled into
     * its box, an outline, and, when selected, its eight resize handles. The IndexListener
     * callbacks each move one edge of canvasBounds (first the top, second the bottom, third the
     * left, fourth the right), and a press selects the canvas; these go through setCanvasRect with
     * spinner update.
     */
    final class RectOverlay extends JComponent implements MouseInputListener, IndexListener {

        /**
         * Read by TargetView and BackdropView, which draw it during playback.
         */
        public Image image;
        public Point dragStart;
        public boolean selected;
        public ResizeHandle topHandle;
        public ResizeHandle topRightHandle;
        public ResizeHandle rightHandle;
        public ResizeHandle bottomRightHandle;
        public ResizeHandle bottomHandle;
        public ResizeHandle bottomLeftHandle;
        public ResizeHandle leftHandle;
        public ResizeHandle topLeftHandle;


        /*
         * Constructor
         */
        public RectOverlay() {
            image = null;
            dragStart = new Point();
            selected = false;
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            addMouseListener(this);
            addMouseMotionListener(this);

            topHandle = new VerticalResizeHandle(this);
            add(topHandle);

            topRightHandle = new DragResizeHandler(this);
            add(topRightHandle);

            rightHandle = new RightHandle(this);
            add(rightHandle);

            bottomRightHandle = new BottomRightHandle(this);
            add(bottomRightHandle);

            bottomHandle = new DragResizeHandler2(this);
            add(bottomHandle);

            bottomLeftHandle = new BottomLeftHandle(this);
            add(bottomLeftHandle);

            leftHandle = new LeftHandle(this);
            add(leftHandle);

            topLeftHandle = new DragResizer(this);
            add(topLeftHandle);
        }


        /*
         * Local methods
         */
        public final void refreshImage() {
            // Captures captureSource at the canvas size: if its size differs, its width and height
            // properties are set to the canvas size and laid out, it is painted into a translucent
            // image of at least 1x1, and its prior size is restored. E.g. a 200x100 component with
            // canvas 300x150 is painted at 300x150 and set back to 200x100.
            Rectangle priorCapture; boolean sizeChanged = false;
            if((priorCapture = captureSource.getBounds()).width != canvasBounds.width || priorCapture.height != canvasBounds.height) {  
                sizeChanged = true;
                //temporarily resize the component to the canvas bounds
                captureSource.setInt(widthProperty, canvasBounds.width);
                captureSource.setInt(heightProperty, canvasBounds.height);
                captureSource.refreshLayout();
            }
            image = AppContext2.mainWindow.graphicsConfig.createCompatibleImage(Math.max(1, canvasBounds.width), Math.max(1, canvasBounds.height), Transparency.TRANSLUCENT);
            captureSource.component.paint(image.getGraphics());
            
            if(sizeChanged) {
                //restore size
                captureSource.setInt(widthProperty, priorCapture.width);
                captureSource.setInt(heightProperty, priorCapture.height);
                captureSource.refreshLayout();
            }
            repaint();
        }

        /*
         * Overridden methods
         */
        public final void paint(Graphics g) {
            if (image != null) {
                // Drawn inside the 3 px margin and scaled to the box.
                g.drawImage(image, 3, 3, getWidth() - 6, getHeight() - 6, this);
            }
            // While playing only the image is drawn, without outline or handles.
            if (!playing) {
                g.setColor(selected ? Color.red : Color.black);
                g.drawRect(3, 3, getWidth() - 6 - 1, getHeight() - 6 - 1);
                if (selected) {
                    // Handles are placed on each paint before super.paint draws them as children;
                    // e.g. a box 106 px wide puts the top-right handle at x 99 and the top-middle
                    // one at x 50.
                    topLeftHandle.setLocation(0, 0);
                    topHandle.setLocation(getWidth() / 2 - 3, 0);
                    topRightHandle.setLocation(getWidth() - 7, 0);
                    rightHandle.setLocation(getWidth() - 7, getHeight() / 2 - 3);
                    bottomRightHandle.setLocation(getWidth() - 7, getHeight() - 7);
                    bottomHandle.setLocation(getWidth() / 2 - 3, getHeight() - 7);
                    bottomLeftHandle.setLocation(0, getHeight() - 7);
                    leftHandle.setLocation(0, getHeight() / 2 - 3);
                    super.paint(g);
                }
            }
        }


        /*
         * Interface implementations
         */
        public void onFirstEvent(int offset) {
            // Top edge: the offset moves y and shrinks height by the same amount so the bottom
            // edge stays; y 10, height 50 and offset 5 give y 15, height 45.
            setCanvasRect(new Rectangle(canvasBounds.x, canvasBounds.y + offset, canvasBounds.width, canvasBounds.height - offset), true);
        }

        public void onSecondEvent(int offset) {
            setCanvasRect(new Rectangle(canvasBounds.x, canvasBounds.y, canvasBounds.width, canvasBounds.height + offset), true);
        }

        public void onThirdEvent(int offset) {
            setCanvasRect(new Rectangle(canvasBounds.x + offset, canvasBounds.y, canvasBounds.width - offset, canvasBounds.height), true);
        }

        public void onFourthEvent(int offset) {
            setCanvasRect(new Rectangle(canvasBounds.x, canvasBounds.y, canvasBounds.width + offset, canvasBounds.height), true);
        }

        public final void mouseClicked(MouseEvent me) {
        }

        public final void mouseEntered(MouseEvent me) {
        }

        public final void mouseExited(MouseEvent me) {
        }

        /**
         * A press selects the canvas, deselecting any rectangle, and records where the drag
         * started inside the overlay.
         */
        public final void mousePressed(MouseEvent me) {
            dragStart = me.getPoint();
            selectRect(null, false);
            setSelected(true);
        }

        public final void mouseReleased(MouseEvent me) {
        }

        public final void mouseDragged(MouseEvent me) {
            int x = getX() + me.getX() - dragStart.x;
            int y = getY() + me.getY() - dragStart.y;
            setCanvasRect(new Rectangle(x - offsetX, y - offsetY, canvasBounds.width, canvasBounds.height), true);
        }

        public final void mouseMoved(MouseEvent me) {
        }

        public final void setSelected(boolean select) {
            selected = select;
            repaint();
        }
    }

    /**
     * Box for one Placement on the modal layer: paints a translucent white fill, a red outline
     * when it matches the selected rectangle (black otherwise), its 1-based position in rects, and
     * its resize handles when selected. Its edge callbacks, drags and right clicks change the
     * dialog's selected rectangle through updateRect.
     */
    public final class RectBox extends JComponent implements MouseInputListener, IndexListener {

        private Point dragStart;
        private boolean selected;
        private Placement rect;
        private ResizeHandle topHandle;
        private ResizeHandle topRightHandle;
        private ResizeHandle rightHandle;
        private ResizeHandle bottomRightHandle;
        private ResizeHandle bottomHandle;
        private ResizeHandle bottomLeftHandle;
        private ResizeHandle leftHandle;
        private ResizeHandle topLeftHandle;
        private Color fillColor;
        private FontMetrics metrics;
        public final RectEditorDialog owner;

        
        /*
         * Constructor
         */
        private RectBox(Placement rect) {
            owner = RectEditorDialog.this;
            dragStart = new Point();
            selected = false;

            if (rect != null) {
                this.rect = rect;
                // The back link that selectRect, updateRect and DeleteAction use to reach this box
                // from its Placement.
                rect.anchor = this;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            addMouseListener(this);
            addMouseMotionListener(this);

            topHandle = new VerticalResizeHandle(this);
            add(topHandle);

            topRightHandle = new DragResizeHandler(this);
            add(topRightHandle);

            rightHandle = new RightHandle(this);
            add(rightHandle);

            bottomRightHandle = new BottomRightHandle(this);
            add(bottomRightHandle);

            bottomHandle = new DragResizeHandler2(this);
            add(bottomHandle);

            bottomLeftHandle = new BottomLeftHandle(this);
            add(bottomLeftHandle);

            leftHandle = new LeftHandle(this);
            add(leftHandle);

            topLeftHandle = new DragResizer(this);
            add(topLeftHandle);
            fillColor = new Color(255, 255, 255, 100);
        }

        /*
         * Overridden methods
         */
        public final void paint(Graphics g) {
            g.setColor(fillColor);
            g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
            g.setColor(RectEditorDialog.getSelectedRect(owner) != null && RectEditorDialog.getSelectedRect(owner).sameAs(rect) ? Color.red : Color.black);
            g.drawRect(3, 3, getWidth() - 6 - 1, getHeight() - 6 - 1);
            if (metrics == null) {
                metrics = getFontMetrics(g.getFont());
            }
            // The number is recomputed from rects on each paint, so reordering renumbers the
            // boxes.
            g.drawString((new StringBuffer()).append(rects.indexOf(rect) + 1).toString(), 8, 3 + metrics.getHeight());
            if (selected) {
                topLeftHandle.setLocation(0, 0);
                topHandle.setLocation(getWidth() / 2 - 3, 0);
                topRightHandle.setLocation(getWidth() - 7, 0);
                rightHandle.setLocation(getWidth() - 7, getHeight() / 2 - 3);
                bottomRightHandle.setLocation(getWidth() - 7, getHeight() - 7);
                bottomHandle.setLocation(getWidth() / 2 - 3, getHeight() - 7);
                bottomLeftHandle.setLocation(0, getHeight() - 7);
                leftHandle.setLocation(0, getHeight() / 2 - 3);
                super.paint(g);
            }
        }

        /*
         * Interface implementations
         */
        public void onFirstEvent(int offset) {
            // Like RectOverlay's callbacks, but applied to the selected rectangle through
            // updateRect; e.g. onThirdEvent(4) on (10,10,100,50) gives (14,10,96,50).
            Rectangle r = RectEditorDialog.getSelectedRect(owner).rect;
            updateRect(RectEditorDialog.getSelectedRect(owner), r.x, r.y + offset, r.width, r.height - offset);
        }

        public void onSecondEvent(int offset) {
            Rectangle r = RectEditorDialog.getSelectedRect(owner).rect;
            updateRect(RectEditorDialog.getSelectedRect(owner), r.x, r.y, r.width, r.height + offset);
        }

        public void onThirdEvent(int offset) {
            Rectangle r = RectEditorDialog.getSelectedRect(owner).rect;
            updateRect(RectEditorDialog.getSelectedRect(owner), r.x + offset, r.y, r.width - offset, r.height);
        }

        public void onFourthEvent(int offset) {
            Rectangle r = RectEditorDialog.getSelectedRect(owner).rect;
            updateRect(RectEditorDialog.getSelectedRect(owner), r.x, r.y, r.width + offset, r.height);
        }

        public final void mouseClicked(MouseEvent me) {
            // A right double-click makes the selected rectangle equal to the canvas rectangle,
            // position and size.
            if (SwingUtilities.isRightMouseButton(me) && me.getClickCount() == 2) {
                updateRect(
                    RectEditorDialog.getSelectedRect(owner),
                    RectEditorDialog.getCanvasBounds(owner).x,
                    RectEditorDialog.getCanvasBounds(owner).y,
                    RectEditorDialog.getCanvasBounds(owner).width,
                    RectEditorDialog.getCanvasBounds(owner).height);
            }
        }

        public final void mouseEntered(MouseEvent me) {
        }

        public final void mouseExited(MouseEvent me) {
        }

        /**
         * A press selects this box's rectangle; a right press also resets its size to the canvas
         * size, keeping its position.
         */
        public final void mousePressed(MouseEvent me) {
            dragStart = me.getPoint();
            selectRect(rect, true);
            if (SwingUtilities.isRightMouseButton(me)) {
                Point rloc = RectEditorDialog.getSelectedRect(owner).rect.getLocation();
                updateRect(
                    RectEditorDialog.getSelectedRect(owner),
                    rloc.x,
                    rloc.y,
                    RectEditorDialog.getCanvasBounds(owner).width,
                    RectEditorDialog.getCanvasBounds(owner).height);
            }
        }

        public final void mouseReleased(MouseEvent me) {
        }

        public final void mouseDragged(MouseEvent me) {
            // The box corner after the move, plus the 3 px margin and minus the offset, is the
            // model position: a box at x 4807 dragged 10 px with offset 4800 gives 4817 + 3 - 4800
            // = 20.
            int x = getX() + me.getX() - dragStart.x;
            int y = getY() + me.getY() - dragStart.y;
            short shift;
            updateRect(
                RectEditorDialog.getSelectedRect(owner),
                x + (shift = 3) - RectEditorDialog.getOffsetX(owner),
                y + shift - RectEditorDialog.getOffsetY(owner),
                RectEditorDialog.getSelectedRect(owner).rect.width,
                RectEditorDialog.getSelectedRect(owner).rect.height);
        }

        public final void mouseMoved(MouseEvent me) {
        }


        /*
         * Local methods
         */
        private void setSelected(boolean select) {
            selected = select;
            repaint();
        }

    }

}
