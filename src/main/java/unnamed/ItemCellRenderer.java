/*
 * Renders each list entry as the text of a Link. For every cell it copies the list's orientation,
 * selection colors, font and enabled state, and it uses the focus border only for the focused
 * cell. It returns itself as the one shared cell component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public final class ItemCellRenderer extends DefaultListCellRenderer {
    private ItemCellRenderer(ItemListDialog owner) {
    }
    
    /**
     * Every value must be a Link, or the cast below throws ClassCastException.
     */
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setComponentOrientation(list.getComponentOrientation());
        
        if(isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        
        setText(((Link) value).toString());
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
        return this;
    }
    
    /**
     * The second argument is never read; this constructor only gives outside code a way to reach
     * the private one.
     */
    public ItemCellRenderer(ItemListDialog owner, ItemCellRenderer ignored) {
        this(owner);
    }
}
