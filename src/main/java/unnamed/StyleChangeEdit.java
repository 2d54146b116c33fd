/*
 * Undoable edit on one Record. Undo calls App.commands.restore with the stored index, and redo
 * reruns one of four ObjectUpdater calls chosen by kind, each with false.
 */
package unnamed;

public final class StyleChangeEdit extends AbstractEdit
  implements IntConstants
{
  private Record target;
  private byte kind;
  private int index;

  public StyleChangeEdit(Record r, byte k, int i)
  {
    this.target = r;
    this.kind = k;
    this.index = i;
  }

  public final void undo() {
    super.undo();
    App.commands.restore(this.target, this.index);
  }

  public final void redo() {
    super.redo();
    // A kind outside 0 to 3 makes redo do only the superclass step.
    switch (this.kind) {
    case 0:
      ObjectUpdater.apply(this.target, false);
      return;
    case 1:
      ObjectUpdater.toggle(this.target, false);
      return;
    case 2:
      ObjectUpdater.clear(this.target, false);
      return;
    case 3:
      ObjectUpdater.reset(this.target, false);
      return;
    }
  }

  public final String getPresentationName() {
    return StringTable.strings[11];
  }

  public final void notifyEdit(Record r, Object id)
  {
    // Adopts r as the target only when its id attribute index and key string match those of the
    // current target.
    if ((this.target.getAttribute((Object)this.id).index != r.getAttribute((Object)this.id).index) || (!this.target.getString(this.key).equals(r.getString(this.key))))
    {
      return;
    }
    this.target = r;
  }

  public final void die() {
    super.die();
    // Releases the record once the edit is discarded.
    this.target = null;
  }
}
