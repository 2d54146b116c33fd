/*
 * Keeps one change of a record's image path as an undo step. Undo and redo write the old or new
 * text to the record under IMAGE_PATH through App.propertyEditor, then refresh the editor view.
 * The record sits in a RecordList so that notifyEdit can swap in the record that replaces it. die
 * empties that list and drops both texts.
 */
package unnamed;

/**
 * Undoable change of a record's image path. Undo puts the old path back, redo the new one.
 */
public final class TextChangeEdit extends AbstractEdit implements IntConstants {
   private RecordList target;
   private String oldText;
   private String newText;

   public TextChangeEdit(Record record, String oldText, String newText) {
      this.target = new RecordList(record);
      this.oldText = oldText;
      this.newText = newText;
   }

   public final void undo() {
      super.undo();
      App.propertyEditor.setValue(this.target.get(0), IMAGE_PATH, this.oldText);
      AppContext.editorView.refresh();
   }

   public final void redo() {
      super.redo();
      App.propertyEditor.setValue(this.target.get(0), IMAGE_PATH, this.newText);
      AppContext.editorView.refresh();
   }

   public final String getPresentationName() {
      return new StringBuffer(String.valueOf(StringTable.strings[9])).append(": ").append(App.propertyNames.getName(IMAGE_PATH)).toString();
   }

   public final void notifyEdit(Record record, Object source) {
      // Later undo and redo calls then write to the new record, which get(0) returns.
      this.target.replace(record);
   }

   public final void die() {
      super.die();
      if(this.target != null) {
          this.target.clear();
      }

      this.oldText = null;
      this.newText = null;
   }
}
