/*
 * Undoable edit that adds an int delta to each record. Redo adds deltas[i] to the int that
 * targets.get(i) holds for instance, and undo subtracts it. Each record then gets notifyChanged
 * and ObjectUpdater.update. deltas is paired with the targets by index and needs at least
 * targets.size entries.
 */
package unnamed;

public class IntAdjustEdit extends AbstractEdit {
   public RecordList targets;
   public int[] deltas;
   public Object instance;

   public IntAdjustEdit(RecordList targets, int[] deltas, Object instance) {
      this.targets = targets;
      this.deltas = deltas;
      this.instance = instance;
   }

   public void undo() {
      super.undo();

      for(int i = 0; i < this.targets.size; ++i) {
         // For example, a value of 10 with a delta of 3 becomes 13 on redo and goes back to 10 on
         // undo.
         this.targets.get(i).setInt(this.instance, this.targets.get(i).getInt(this.instance) - this.deltas[i]);
         this.targets.get(i).notifyChanged();
         ObjectUpdater.update(this.targets.get(i), true);
      }

   }

   public void redo() {
      super.redo();

      for(int i = 0; i < this.targets.size; ++i) {
         this.targets.get(i).setInt(this.instance, this.targets.get(i).getInt(this.instance) + this.deltas[i]);
         this.targets.get(i).notifyChanged();
         ObjectUpdater.update(this.targets.get(i), true);
      }

   }

   public String getPresentationName() {
      return StringTable.strings[9];
   }

   public void notifyEdit(Record record, Object target) {
      this.targets.replace(record);
   }

   public void die() {
      super.die();
      // Empties the targets so the edit no longer holds its records.
      this.targets.clear();
   }
}
