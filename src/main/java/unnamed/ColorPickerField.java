/*
 * Table cell editor for a list of colours, showing a label, a clickable swatch and a pipette icon.
 * setValue keeps the list and passes the same object to a ColorListDialog, so edits committed
 * there are what getEditorValue returns. Pressing the swatch opens the dialog. Pressing the
 * pipette registers this field as the pipette target and dispatches command 2; a colour reported
 * through colorChanged is then appended before editing stops.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ColorPickerField extends CellEditorBase implements MouseListener, ValueEditor, ColorListener {
    
    private StoppableEditor cellEditor;
    private JLabel label;
    private JLabel colorSwatch;
    private JLabel pipetteIcon;
    private ColorListDialog colorDialog;
    private ArrayList colors;

    public ColorPickerField(StoppableEditor cellEditor) {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        this.cellEditor = cellEditor;

        colorSwatch = ComponentFactory.createColorSwatch();
        colorSwatch.addMouseListener(this);
        pipetteIcon = new JLabel(ResourceLoader.loadIcon("pipette.gif"));
        pipetteIcon.setPreferredSize(new Dimension(14, 14));
        pipetteIcon.addMouseListener(this);
        
        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.setOpaque(false);
        controlPanel.add(colorSwatch, BorderLayout.CENTER);
        controlPanel.add(pipetteIcon, BorderLayout.EAST);
        
        label = new JLabel(MessageTable.messages[15]);
        add(label, BorderLayout.CENTER);
        add(controlPanel, BorderLayout.EAST);
        
        // Built once per field and given the same cell editor, so closing the dialog through its
        // buttons also ends this edit.
        colorDialog = new ColorListDialog(this.cellEditor, AppContext.mainWindow);
    }

    public final void mousePressed(MouseEvent event) {
        if (event.getSource().equals(pipetteIcon)) {
            // Set before dispatching, so AppContext holds this field as the pipette target while
            // command 2 runs.
            AppContext.pipetteTarget = this;
            CommandDispatcher.dispatch((byte)2);
        } else {
            // The dialog is modal. Only the swatch and the pipette register this listener, so any
            // press that is not from the pipette comes from the swatch.
            colorDialog.show();
        }
    }
    
    public final void mouseExited(MouseEvent event) {
    }
    
    public final void mouseEntered(MouseEvent event) {
    }
    
    public final void mouseReleased(MouseEvent event) {
    }
    
    public final void mouseClicked(MouseEvent event) {
    }

    public final Component getComponent() {
        return this;
    }

    public final void setValue(Object value) {
        // The list is kept by reference and shared with the dialog, so a commit there changes what
        // getEditorValue hands back.
        colors = (ArrayList)value;
        colorDialog.setColors(colors);
    }

    public final Object getEditorValue() {
        return colors;
    }

    /**
     * Needs an earlier setValue, since this appends to that list before ending the edit.
     */
    public final void colorChanged(Color color) {
        colors.add(color);
        cellEditor.stopCellEditing();
    }

}
