/*
 * List renderer that keeps the default selection and focus look but replaces the cell text with
 * the label App.kinds gives for the key.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class KeyCellRenderer extends DefaultListCellRenderer {

    public final Component getListCellRendererComponent(JList list, Object 
            value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(App.kinds.labelOf(value));
        return this;
    }

}
