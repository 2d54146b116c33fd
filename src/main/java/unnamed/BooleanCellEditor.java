/*
 * A table cell editor that shows a check box at the right edge of a transparent panel. Ticking the
 * box ends the edit at once through the owning TableCellEditor. setValue loads a value without
 * ending the edit by clearing the updating flag around its change.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

public final class BooleanCellEditor extends CellEditorBase implements ValueEditor, ItemListener
{
    private TableCellEditor cellEditor;
    private JCheckBox checkBox;
    /**
     * True means item events come from the user. setValue clears it while it sets the box.
     */
    private boolean updating = true;
    
    public BooleanCellEditor(TableCellEditor owner)
    {
        super(new BorderLayout());
        cellEditor = owner;
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createEmptyBorder());
        checkBox.addItemListener(this);
        JPanel panel;
        (panel = new JPanel()).setOpaque(false);
        add(panel, BorderLayout.CENTER);
        add(checkBox, BorderLayout.EAST);
    }
    
    public Component getComponent()
    {
        return this;
    }
    
    public void setValue(final Object value)
    {
        updating = false;
        // The value must be a non-null Boolean, or the cast or unboxing fails.
        final Boolean selected = (Boolean)value;
        checkBox.setSelected(selected.booleanValue());
        updating = true;
    }
    
    public Object getEditorValue()
    {
        return new Boolean(checkBox.isSelected());
    }
    
    public void itemStateChanged(final ItemEvent event)
    {
        if (updating)
            cellEditor.stopCellEditing();
    }
}
