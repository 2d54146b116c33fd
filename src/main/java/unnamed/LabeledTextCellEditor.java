/*
 * Edits a LabeledText inside a table cell: an empty panel fills the left and a checkbox with a
 * label sits at the right. setValue loads the value; ticking the box writes checked and ends
 * editing on the wrapped cell editor. Pressing the label of a checked value opens a text editor
 * through CommandDispatcher with this object as the Document, whose content is the value's text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for a LabeledText, showing a checkbox and a label at the right edge.
 */
public final class LabeledTextCellEditor extends CellEditorBase
    implements ValueEditor, ItemListener, MouseListener, Document
{

    public LabeledTextCellEditor(TableCellEditor ed)
    {
        super(new BorderLayout());
        // While updating is true, checkbox changes are written into the value; setValue clears it
        // around its own changes so that setSelected neither writes back nor stops editing.
        updating = true;
        cellEditor = ed;
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createEmptyBorder());
        checkBox.addItemListener(this);
        label = ComponentFactory.createLabel();
        label.addMouseListener(this);
        JPanel left = new JPanel();
        left.setOpaque(false);
        JPanel right = new JPanel(new BorderLayout(2, 0));
        right.setOpaque(false);
        right.add(checkBox, "West");
        right.add(label, "Center");
        add(left, "Center");
        add(right, "East");
    }

    public final Component getComponent()
    {
        return this;
    }

    /**
     * o must be a LabeledText; null fails at value.checked.
     */
    public final void setValue(Object o)
    {
        updating = false;
        value = (LabeledText)o;
        // The label is opaque only while the value is unchecked.
        label.setOpaque(!value.checked);
        checkBox.setSelected(value.checked);
        validate();
        repaint();
        updating = true;
    }

    public final Object getEditorValue()
    {
        return value;
    }

    public final void setContent(String text)
    {
        // Changes text on the same object that getEditorValue returns.
        value.text = text;
    }

    public final String getContent()
    {
        return value.text;
    }

    public final String getTitle()
    {
        return DialogStrings3.labels[98];
    }

    public final void itemStateChanged(ItemEvent ev)
    {
        if(updating)
        {
            // Changes the shared value object in place, then ends editing.
            value.checked = checkBox.isSelected();
            cellEditor.stopCellEditing();
        }
    }

    public final void mousePressed(MouseEvent e)
    {
        // For an unchecked value, presses on the label do nothing.
        if(value.checked)
        {
            CommandDispatcher.getInstance().open(this);
            cellEditor.stopCellEditing();
        }
    }

    public final void mouseExited(MouseEvent mouseevent)
    {
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
    }

    public final void mouseClicked(MouseEvent mouseevent)
    {
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
    }

    private TableCellEditor cellEditor;
    private JCheckBox checkBox;
    private JLabel label;
    private LabeledText value;
    private boolean updating;
}
