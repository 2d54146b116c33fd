/*
 * Edits a table cell holding a Link by showing its text beside a button label. Pressing that label
 * opens a ChooserDialog for the current Link and then ends editing. One panel and label pair is
 * reused for every edited cell, and getCellEditorValue hands the table whatever item holds when
 * editing stops.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class PopupCellEditor extends AbstractCellEditor implements TableCellEditor, MouseListener
{
    private JPanel panel;
    private JLabel label;
    private JLabel iconLabel;
    private Link item;
    private RowEditorDialog source;

    public PopupCellEditor(RowEditorDialog source)
    {
        this.source = source;
        this.panel = new JPanel(new BorderLayout());
        this.panel.setOpaque(false);
        this.panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

        this.iconLabel = ComponentFactory.createButtonLabel();
        this.iconLabel.addMouseListener(this);

        label = new JLabel(MessageTable.messages[46]);
        this.panel.add(label, BorderLayout.CENTER);
        this.panel.add(iconLabel, BorderLayout.EAST);
    }

    public final Object getCellEditorValue()
    {
        return item;
    }

    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // A non-Link value is printed and leaves item and the label text as they were. The
        // previous Link is then returned when editing stops.
        if (value instanceof Link)
		{
            item = (Link) value;
            label.setText(item.toString());
        }
		else System.out.println(value);
        return panel;
    }

    /**
     * Only iconLabel has this listener, so only a press on it opens the chooser. stopCellEditing
     * runs after show returns.
     */
    public final void mousePressed(MouseEvent e)
	{
        ChooserDialog.create(null, item, false, false, source).show();
        stopCellEditing();
    }

    public final void mouseExited(MouseEvent e)
	{
    }

    public final void mouseEntered(MouseEvent e)
	{
    }

    public final void mouseReleased(MouseEvent e)
	{
    }

    public final void mouseClicked(MouseEvent e)
	{
    }
}
