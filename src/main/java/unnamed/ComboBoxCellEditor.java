/*
 * A borderless combo box that edits a small index in a table cell. Values go in and out as Byte
 * indexes into a fixed item list. Every item event, selection or deselection, calls
 * stopCellEditing on the table editor given to the constructor, so a single pick commits the edit.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;
import javax.swing.table.TableCellEditor;

public final class ComboBoxCellEditor extends JComboBox
  implements ValueEditor, ItemListener
{
  private ItemListModel model = new ItemListModel();
  private TableCellEditor editor;
  
  // fixed item list; adding and removing elements is ignored
  private final class ItemListModel extends AbstractListModel implements MutableComboBoxModel
  {
    private Object selected;
    private Object[] objects;

      public ItemListModel()
      {
          this.objects = new Object[0];
      }

      @Override
      public final void setSelectedItem(Object object) {
          // Fires only when the selection really changes, comparing with equals and treating two
          // nulls as equal; the -1,-1 range is how combo box models signal a selection change.
          if (this.selected != null && !this.selected.equals(object) || this.selected == null && object != null) {
              this.selected = object;
              this.fireContentsChanged(this, -1, -1);
          }

      }

      public final void setSelectedIndex(int index) {
          // Indexes outside the list, including -1, leave the selection as it was.
          if (index >= 0 && index < this.objects.length) {
              this.selected = this.objects[index];
              this.fireContentsChanged(this, -1, -1);
          }

      }

      public final void addElement(Object object) {
      }

      public final Object getSelectedItem() {
          return this.selected;
      }

      public final void insertElementAt(Object object, int n) {
      }

      public final void removeElementAt(int n) {
      }

      public final void removeElement(Object object) {
      }

      public final int getSize() {
          return this.objects.length;
      }

      public final Object getElementAt(int n) {
          return n >= 0 && n < this.objects.length ? this.objects[n] : null;
      }

      public final void setItems(Object[] objectArray) {
          // Keeps the given array itself and clears the selection, so a value must be set again
          // after new items.
          this.objects = objectArray;
          this.selected = null;
          this.fireContentsChanged(this, 0, this.objects.length);
      }

  }
  
  public ComboBoxCellEditor(TableCellEditor tableCellEditor)
  {
    this.setModel(this.model);
    this.setBorder(BorderFactory.createEmptyBorder());
    // Swing's basic combo box UI reads this property to treat the box as a table cell editor.
    this.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
    this.editor = tableCellEditor;
    this.addItemListener(this);
  }
  public final void setItems(Object[] objects) {
      this.model.setItems(objects);
  }

  public final Component getComponent() {
    return this;
  }
  
  public final void setValue(Object object) {
    // Expects a Byte holding an item index; an out-of-range index keeps the current selection.
    this.model.setSelectedIndex(((Byte)object).byteValue());
  }
  
  public final Object getEditorValue() {
    // No selection gives -1, and indexes above 127 wrap, so 200 would come back as -56.
    return new Byte((byte)this.getSelectedIndex());
  }
  
  public final void itemStateChanged(ItemEvent itemEvent)
  {
    this.editor.stopCellEditing();
  }
}
