/*
 * Dockable page holding a toolbar above a ColorSwatchPanel palette. The new, save and add buttons
 * act on the palette, the open button pops up a SwatchPopupMenu built with the same palette, and
 * the pipette dispatches the byte 2 before registering this panel as AppContext.pipetteTarget.
 * colorButton's background is the current color: colorChanged and setSwatchColor set it, and the
 * add button copies it into the palette. Deleting a swatch takes two steps: showContextMenu stores
 * the target, and the delete menu item later removes that stored swatch.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public final class EditorToolBar extends PageBase
        implements ActionListener, ColorConsumer, ColorListener {

    public EditorToolBar() {
        super((byte) 8);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());

        pipetteButton = new JButton(ResourceLoader.loadIcon("pipette.gif"));
        pipetteButton.setMargin(new Insets(0, 0, 0, 0));
        pipetteButton.addActionListener(this);

        newButton = new JButton(ResourceLoader.loadIcon("new.gif"));
        newButton.setToolTipText(MessageTable2.values[1]);
        newButton.setMargin(new Insets(0, 0, 0, 0));
        newButton.addActionListener(this);

        openButton = new JButton(ResourceLoader.loadIcon("open.gif"));
        openButton.setToolTipText(MessageTable2.values[2]);
        openButton.setMargin(new Insets(0, 0, 0, 0));
        openButton.addActionListener(this);

        saveButton = new JButton(ResourceLoader.loadIcon("save.gif"));
        saveButton.setToolTipText(MessageTable2.values[10]);
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.addActionListener(this);

        // colorButton gets no action listener here, and its background is the color the add button
        // stores.
        colorButton = new ColorSwatch2(this);
        colorButton.setMargin(new Insets(0, 0, 0, 0));

        addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
        addButton.setToolTipText(MessageTable2.values[15]);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(this);

        deleteItem = new JMenuItem(MessageTable2.values[16],
                ResourceLoader.loadIcon("delete_small.gif"));
        deleteItem.addActionListener(this);
        contextMenu = new JPopupMenu();
        contextMenu.add(deleteItem);
        add(contextMenu);

        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.add(newButton);
        toolBar.add(openButton);
        toolBar.add(saveButton);
        toolBar.addSeparator();
        toolBar.add(pipetteButton);
        toolBar.add(colorButton);
        toolBar.add(addButton);

        palettePanel = new ColorSwatchPanel();

        add(toolBar, BorderLayout.NORTH);
        add(palettePanel, BorderLayout.CENTER);

        // openMenu receives palettePanel and is placed on the toolbar after the add button.
        openMenu = new SwatchPopupMenu(palettePanel);
        toolBar.add(openMenu);
    }

    /**
     * Updating openMenu's component tree explicitly makes the popup follow a look-and-feel change
     * together with this panel.
     */
    public void updateUI() {
        super.updateUI();
        SwingUtilities.updateComponentTreeUI(openMenu);
    }

    public void colorChanged(Color color) {
        colorButton.setBackground(color);
    }

    public void actionPerformed(ActionEvent e) {
        // Each branch returns after handling its source, so one event triggers at most one action.
        if (e.getSource().equals(pipetteButton)) {
            CommandDispatcher.dispatch((byte) 2);
            // Registers this toolbar in AppContext.pipetteTarget once the pipette has been
            // dispatched.
            AppContext.pipetteTarget = this;
            return;
        }
        if (e.getSource().equals(newButton)) {
            palettePanel.openPalette();
            return;
        }
        if (e.getSource().equals(openButton)) {
            openMenu.show(openButton, 0, openButton.getHeight());
            return;
        }
        if (e.getSource().equals(saveButton)) {
            palettePanel.save();
            return;
        }
        if (e.getSource().equals(addButton)) {
            palettePanel.addColor(colorButton.getBackground());
            return;
        }
        // contextTarget is whatever the last showContextMenu call stored, and it stays set after
        // the removal.
        if (e.getSource().equals(deleteItem)) {
            palettePanel.removeSwatch(contextTarget);
        }
    }

    /**
     * Returns palettePanel's colors model itself, not a copy.
     */
    public DefaultListModel getModel() {
        return palettePanel.colors;
    }

    public void loadRgbPalette() {
        palettePanel.loadPreset("rgb.dfp");
    }

    public void setSwatchColor(Color color) {
        colorButton.setBackground(color);
    }

    /**
     * Must run before the delete item acts, because the delete branch reads the target stored
     * here.
     */
    public void showContextMenu(ColorSwatch target, int x, int y) {
        contextTarget = target;
        contextMenu.show(target, x, y);
    }

    /** Shows this panel on its page of the dock. */
    public final void open() {
        AppContext.mainFrame.dock.select(this);
    }

    /**
     * exit, setDirty and accept have empty bodies, so these calls change nothing on this panel.
     */
    public void exit() {
    }

    public void setDirty(boolean dirty) {

    }

    public void accept(Color color, Object provider) {
    }

    private JButton pipetteButton;
    private JButton newButton;
    private JButton openButton;
    private JButton saveButton;
    private JButton addButton;
    private JMenuItem deleteItem;

    private JPopupMenu contextMenu;
    private ColorSwatch2 colorButton;
    private JToolBar toolBar;
    private ColorSwatchPanel palettePanel;
    private SwatchPopupMenu openMenu;
    private ColorSwatch contextTarget;
}
