/*
 * Table model over the dialog's live rectangle list: column 0 the 1-based number, 1 the rectangle
 * as text, 2 the step count (gridX) and 3 the per-frame delay (gridY), with only 2 and 3 editable.
 * Rows are read from the list on every call, so changes to the list must be followed by
 * fireTableDataChanged, which here also refreshes the step table whose row count comes from the
 * same list.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.table.AbstractTableModel;

public final class RectTableModel extends AbstractTableModel {
 private String columnNames[];
 public final RectEditorDialog owner;
 
 /*
  * Constructor
  */
 public RectTableModel(RectEditorDialog rectEditorDialog) {
  owner = rectEditorDialog;
  columnNames = new String[4];
  columnNames[0] = StringTableA.entries[20];
  columnNames[1] = StringTableA.entries[21];
  columnNames[2] = StringTableA.entries[22];
  columnNames[3] = StringTableA.entries[23];
 }


 /*
  * Interface implementations
  */
 public final int getRowCount() {
  return RectEditorDialog.getRects(owner).size();
 }

 public final int getColumnCount() {
  return columnNames.length;
 }

 public final String getColumnName(int column) {
  return columnNames[column];
 }

 public final Object getValueAt(int row, int column) {
  Placement r = (Placement)RectEditorDialog.getRects(owner).get(row);
  switch(column) {
   case 0:
    return new Integer(row + 1);

   case 1:
    Rectangle rect = r.rect;
    // In relative mode the text is the delta from the previous row, the canvas for row 0; e.g.
    // canvas (10,10,100,50) and rectangle (15,20,80,50) show "5,10 | -20x0".
    if(RectEditorDialog.getRelativeBox(owner).isSelected()) {
     Rectangle cur = null;
     cur = row == 0 ? RectEditorDialog.getCanvasBounds(owner) : ((Placement)RectEditorDialog.getRects(owner).get(row - 1)).rect;
     return (new StringBuffer()).append(rect.x - cur.x).append(",").append(rect.y - cur.y).append(" | ").append(rect.width - cur.width).append("x").append(rect.height - cur.height).toString();
    } else {
     return (new StringBuffer()).append(rect.x).append(",").append(rect.y).append(" | ").append(rect.width).append("x").append(rect.height).toString();
    }

   case 2:
    return new Integer(r.gridX);

   case 3:
    return new Integer(r.gridY);

   default:
    return "";
  }
 }

 public final void setValueAt(Object val, int row, int column) {
  // Rows past the end of the live list are ignored.
  if(row >= RectEditorDialog.getRects(owner).size()) {
   return;
  }
  Placement rect = (Placement)RectEditorDialog.getRects(owner).get(row);
  switch(column) {
   case 2:
    rect.gridX = Short.parseShort(val.toString());
    return;

   case 3:
    rect.gridY = Short.parseShort(val.toString());
    return;
  }
 }

 /**
  * Every column but 1 reports Short, which makes the table use the StepCellEditor registered for
  * Short.class on columns 2 and 3.
  */
 public final Class getColumnClass(int column) {
  if(column == 1) {
   return String.class;
  } else {
   return Short.class;
  }
 }

 public final boolean isCellEditable(int row, int column) {
  if(column > 1) {
   return true;
  } else {
   return false;
  }
 }
 
 public final void fireTableDataChanged() {
     super.fireTableDataChanged();
     RectEditorDialog.getStepModel(owner).fireTableDataChanged();
 }
}
