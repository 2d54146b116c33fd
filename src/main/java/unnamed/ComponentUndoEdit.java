package unnamed;

public final class ComponentUndoEdit extends ComponentEdit
{

    public ComponentUndoEdit(CxObject target)
    {
        super(target);
    }

    /**
     * Persists after the base undo, and saves changes after the base redo.
     */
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
        return UndoNames.names[1];
    }
}
