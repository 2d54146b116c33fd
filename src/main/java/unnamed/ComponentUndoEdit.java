/*
 * An ObjectListEdit for one component: after the base undo the state is persisted, and after the
 * base redo saveChanges runs.
 */
package unnamed;

public final class ComponentUndoEdit extends ObjectListEdit
{

    public ComponentUndoEdit(BaseComponent target)
    {
        super(target);
    }

    public final void undo()
    {
        super.undo();
        persist();
    }

    public final void redo()
    {
        super.redo();
        saveChanges();
    }

    public final String getPresentationName()
    {
        return StringTable.strings[1];
    }
}
