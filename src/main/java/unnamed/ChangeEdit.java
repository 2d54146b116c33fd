/*
 * An undoable edit that moves one record through App.project.moveTo. Redo repeats the stored
 * direction and undo moves it the other way.
 */
package unnamed;

public final class ChangeEdit extends AbstractEdit
{
    private RecordList target;
    private int direction;
    
    public ChangeEdit(Record record, int direction)
    {
        target = new RecordList(record);
        this.direction = direction;
    }
    
    public final void undo()
    {
        super.undo();
        // Direction 0 is undone with 1, and any other direction is undone with 0.
        App.project.moveTo(target.get(0), direction == 0 ? 1 : 0, false);
    }
    
    public final void redo()
    {
        super.redo();
        App.project.moveTo(target.get(0), direction, false);
    }
    
    public final String getPresentationName()
    {
        return StringTable.strings[13];
    }
    
    public final void notifyEdit(Record updated, Object object)
    {
        // The tracked record is replaced, so later undo and redo act on the updated record.
        target.setRecord(updated);
    }
}
