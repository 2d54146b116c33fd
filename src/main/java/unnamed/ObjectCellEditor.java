/*
 * A cell editor for a key that refers to a record, shown as an icon and name with a delete button
 * and a browse button. Clearing, by right-clicking the name or pressing delete, stores an empty
 * key and ends the edit at once. Browsing switches the application into object picking mode with
 * this editor as the selection target. selectWithConfirm then asks for confirmation and takes the
 * picked record's key. getEditorValue returns whichever key was set last.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public final class ObjectCellEditor extends CellEditorBase implements MouseListener, ValueEditor, SelectionTarget, IntConstants {

    /**
     * The owning editor. Calling stopCellEditing on it commits the current value to the table.
     */
    private TableCellEditor editor;
    private JLabel valueLabel;
    private JLabel browseLabel;
    private JLabel deleteLabel;
    private Icon emptyIcon;
    /**
     * Starts as an empty key, so getEditorValue before any setValue returns an empty key rather
     * than null.
     */
    private ImageKey value;

    public ObjectCellEditor(TableCellEditor editor) {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory
                .createEmptyBorder(0, 0, 0, 2));
        this.editor = editor;
        browseLabel = ComponentFactory.createBrowseLabel();
        browseLabel.addMouseListener(this);
        deleteLabel = new JLabel(ResourceLoader.loadIcon("delete_small.gif"));
        deleteLabel.setBorder(BorderFactory.createEmptyBorder());
        deleteLabel.setPreferredSize(new Dimension(14, 14));
        deleteLabel.setFocusable(false);
        deleteLabel.addMouseListener(this);
        emptyIcon = ResourceLoader.loadIcon("empty.gif");
        valueLabel = new JLabel("-");
        valueLabel.setIcon(emptyIcon);
        valueLabel.addMouseListener(this);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        contentPanel.add(valueLabel, "Center");
        contentPanel.add(deleteLabel, "East");
        add(contentPanel, "Center");
        add(browseLabel, "East");
        value = new ImageKey(false);
    }

    public final void mousePressed(MouseEvent event) {

        if (event.getSource().equals(valueLabel)) {

            // right click clears the current reference
            if (SwingUtilities.isRightMouseButton(event) && !value.isEmpty()) {

                // A right click on an already empty value does nothing. Otherwise the edit ends at
                // once, so the cleared key is committed.
                setValue(new ImageKey(false));
                editor.stopCellEditing();
            }
        } else if (event.getSource().equals(deleteLabel)) {

            setValue(new ImageKey(false));
            editor.stopCellEditing();
        } else {

            // browse: enter object picking mode with this editor as target
            Controller.setActionStates(false, true, true, true,
                    true, true, true, true,
                    true, true, true, true,
                    true, true, false, false,
                    true, true, true, false);
            CommandDispatcher.setMode((byte) 3);
            // The edit stays open while picking; this assignment makes the next picked record
            // arrive at selectWithConfirm.
            AppContext2.selectionTarget = this;
        }
    }

    public final void mouseExited(MouseEvent mouseevent) {
    }

    public final void mouseEntered(MouseEvent mouseevent) {
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    }

    public final void mouseClicked(MouseEvent mouseevent) {
    }

    /**
     * Option type 2 is OK_CANCEL_OPTION and a result of 0 is OK_OPTION. Every "#" in the message
     * is replaced with the record's value3 text. On cancel, both the value and the edit are left
     * unchanged.
     */
    public final void selectWithConfirm(Record o) {

        boolean isConfirmed = JOptionPane.showConfirmDialog(AppContext2.mainFrame,
                DemoMessages.messages[20]
                        .replace("#", o
                                .getString(value3)),
                DemoMessages.titles[20],
                2) == 0;

        if (isConfirmed) {
            applySelection(o);
            editor.stopCellEditing();
        }
    }

    public final Component getComponent() {
        return this;
    }

    /**
     * Anything other than a ImageKey throws ClassCastException. An empty value, or one that no
     * longer resolves to a cell, shows "-" with the blank icon.
     */
    public final void setValue(Object newValue) {

        value = (ImageKey) newValue;
        Record cell;

        if (value.isEmpty()) {

            valueLabel.setText("-");
            valueLabel.setIcon(emptyIcon);
        } else if ((cell = Controller.getInstance().findObject(
                value)) == null) {

            valueLabel.setText("-");
            valueLabel.setIcon(emptyIcon);
        } else {

            // The key's type indexes IconSet.icons, and the text comes from the record that was
            // found.
            valueLabel.setIcon(IconSet.icons[value.type]);
            valueLabel.setText(cell
                    .getString(value3));
        }
    }

    /**
     * Takes the key from the record's value1 column. Unlike setValue, it does not look the record
     * up again.
     */
    private void applySelection(Record o) {
        value = o.getColumn((Object) value1);
        valueLabel.setIcon(IconSet.icons[value.type]);
        valueLabel.setText(o.getString(value3));
    }

    /**
     * Returns the stored key object itself, not a copy.
     */
    public final Object getEditorValue() {
        return value;
    }
}
