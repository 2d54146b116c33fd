package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Renders each list entry with its label and icon.
 */
public final class RecordCellRenderer extends DefaultListCellRenderer
{
  /** This method is called by Swing each time a cell needs to be rendered.
   */
  public final Component getListCellRendererComponent
    (JList list, Object value, int index, boolean isSelected, boolean cellFocus)
  {
    // The super call sets selection colours, font and focus border; text and icon are then
    // replaced.
    super.getListCellRendererComponent(list, value, index, isSelected, cellFocus);
    // Every list value must be a ListEntry or this cast throws.
    ListEntry entry = (ListEntry)value;
    setText(entry.label);
    setIcon(entry.icon);
    
    return this;
  }
}
