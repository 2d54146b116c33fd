/*
 * Table of the dialog's rectangles with single-row selection and fixed column order, using the
 * dialog's StepCellEditor for every Short column. A row selection change first selects that row's
 * rectangle in the dialog, then runs the table's own handling.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

public final class RectTable extends JTable {

 public final RectEditorDialog owner;
 
 /*
  * Constructor
  */
 public RectTable(RectEditorDialog rectEditorDialog, TableModel tablemodel) {
  super(tablemodel);
  owner = rectEditorDialog;
  getTableHeader().setReorderingAllowed(false);
  setDefaultEditor(Short.class, rectEditorDialog.new StepCellEditor());
  getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
  setShowVerticalLines(true);
 }
 
 public final void valueChanged(ListSelectionEvent e) {
  int sel;
  if((sel = getSelectedRow()) >= 0 && RectEditorDialog.getRects(owner).size() > 0) {
   // checkTable false keeps selectRect from setting the table selection again, which would call
   // back here.
   RectEditorDialog.selectRectFrom(owner, (Placement)RectEditorDialog.getRects(owner).get(sel), false);
  }
  super.valueChanged(e);
 }
}
