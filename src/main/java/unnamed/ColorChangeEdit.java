/*
 * Undoable change of one record's fill color. Undo restores the saved color-mode byte and the old
 * color through App.propertyEditor. Redo sets color mode 1 and the new color. Both then refresh
 * AppContext.editorView. notifyEdit swaps in a replacement record, so later undo or redo acts on
 * the current record.
 */
package unnamed;

import java.awt.Color;

public final class ColorChangeEdit extends AbstractEdit implements IntConstants {
   private RecordList target;
   private Byte previousValue;
   private Color oldColor;
   private Color newColor;

   public ColorChangeEdit(Record record, byte value, Color oldColor, Color newColor) {
      this.target = new RecordList(record);
      this.previousValue = new Byte(value);
      this.oldColor = oldColor;
      this.newColor = newColor;
   }

   public final void undo() {
      super.undo();
      App.propertyEditor.setValue(this.target.get(0), COLOR_MODE, this.previousValue);
      App.propertyEditor.setValue(this.target.get(0), FILL_COLOR, this.oldColor);
      AppContext.editorView.refresh();
   }

   public final void redo() {
      super.redo();
      // Redo writes mode 1 whatever the mode was before. The earlier mode is only restored by
      // undo.
      App.propertyEditor.setValue(this.target.get(0), COLOR_MODE, new Byte((byte)1));
      App.propertyEditor.setValue(this.target.get(0), FILL_COLOR, this.newColor);
      AppContext.editorView.refresh();
   }

   public final String getPresentationName() {
      return new StringBuffer(String.valueOf(StringTable.strings[7])).append(": ").append(App.propertyNames.getName(FILL_COLOR)).toString();
   }

   public final void notifyEdit(Record record, Object source) {
      this.target.replace(record);
   }

   /**
    * Empties the target list and drops the byte and both colors. The null check guards the list.
    */
   public final void die() {
      super.die();
      if(this.target != null) {
          this.target.clear();
      }

      this.previousValue = null;
      this.oldColor = null;
      this.newColor = null;
   }
}
