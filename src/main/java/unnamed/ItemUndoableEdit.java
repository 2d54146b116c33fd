package unnamed;

public final class ItemUndoableEdit extends ObjectListEdit
{
  public ItemUndoableEdit(BaseComponent component)
  {
    super(component);
  }

  public final void undo()
  {
    super.undo();
    saveChanges();
  }

  public final void redo()
  {
    super.redo();
    persist();
  }

  public final String getPresentationName()
  {
    // With exactly one item, the name adds that item's type label after a colon.
    if (size == 1)
      return StringTable.strings[5] + ": " + IconSet.names[items[0].getType()];
    else
      return StringTable.strings[5];
  }
}
