/*
 * Single-interval property table that sizes its three columns from a given width and reports which
 * edit actions suit the current selection. loadData installs a new model and, when rows exist,
 * selects the first one, which runs valueChanged and pushes the enabled states to the listener.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//////////////////////////////////////////////////////////
///////////////////////  ListTable  //////////////////////
public final class ListTable extends JTable implements ListSelectionListener {
  
  private EditStateListener actions;
  
  public ListTable(EditStateListener actions) {
    super();
    this.actions = actions;
    setAutoscrolls(true);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    getTableHeader().setReorderingAllowed(false);
    setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
    setShowVerticalLines(true);
  }
  
  public final void loadData(ElementNode elements, int width) {
    // Column 0 gets a fixed 30 pixels and the rest is split 30/70; for width 330 that gives 90 and
    // 210.
    width -= 30;
    int colAWidth = (int)(width * .3);
    int colBWidth = (int)(width * .7);
    
    setModel(new PropertyTableModel(elements));
    getColumnModel().getColumn(0).setPreferredWidth(30);
    getColumnModel().getColumn(1).setPreferredWidth(colAWidth);
    getColumnModel().getColumn(2).setPreferredWidth(colBWidth);
    
    if (elements.size() == 0) {
      // With no rows nothing can be selected, so every action is disabled here directly.
      actions.updateState(false, false, false, false, false, false);
    } else {
      setRowSelectionInterval(0, 0);
    }
  }
  
  public final PropertyTableModel getTableModel() {
    return (PropertyTableModel) getModel();
  }
  
  /**
   * The single-row actions need exactly one selected row; up is off on the first row and down on
   * the last. super.valueChanged must still run so JTable repaints the changed rows.
   */
  public final void valueChanged(ListSelectionEvent event) {
    if (actions != null) {
      int selected = getSelectedRowCount();
      boolean sel = selected > 0;
      boolean cutCopy = selected == 1;
      boolean up = false;
      boolean down = false;
      if (sel) {
        up = getSelectedRow() > 0 && cutCopy;
        down = getSelectedRow() < getRowCount() - 1 && cutCopy;
      }
      actions.updateState(sel, cutCopy, cutCopy, up, down, sel);
    }
    super.valueChanged(event);
  }
  
}
