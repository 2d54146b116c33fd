/*
 * Restores or reapplies the position and size of a list of records as one undoable step. The
 * records sit at the same indexes as two rectangle lists: one with the bounds before the change
 * and one with the bounds after. undo and redo write one rectangle into each record's values under
 * value4, value5, value7 and value8, then refresh that record's layout and bounds. Records of type
 * 16 also move their template, and the canvas is refreshed once at the end. die empties all three
 * lists.
 */
package unnamed;

public final class BoundsUndoableEdit extends AbstractEdit implements NumberConstants
{
  private RecordList shapes;
  private RectangleList originalBounds;
  private RectangleList newBounds;

  public BoundsUndoableEdit(final RecordList objects,
                            final RectangleList originalBounds, final RectangleList newBounds)
  {
    shapes = objects;
    this.originalBounds = originalBounds;
    this.newBounds = newBounds;
  }

  public final void undo()
  {
    super.undo();

    // shapes, originalBounds and newBounds are read at the same index i, so the three lists must
    // hold the same count in the same order.
    for (int i = 0; i < shapes.size; i++)
    {
      shapes.get(i).setValue(value4, originalBounds.get(i).x);
      shapes.get(i).setValue(value5, originalBounds.get(i).y);
      shapes.get(i).setValue(value7, originalBounds.get(i).width);
      shapes.get(i).setValue(value8, originalBounds.get(i).height);

      shapes.get(i).refreshLayout();
      shapes.get(i).updateBounds();

      // A type 16 record carries a template id in the attribute under value1; when a movable
      // Template has that id, its bounds take the same rectangle so it moves with the record.
      if (shapes.get(i).getType() == 16)
      {
        Template template = Controller.getInstance().elements.findItemById(shapes.get(i).getAttribute((Object)value1).subId);
        if (template != null && template.isMovable())
          template.bounds.setBounds(originalBounds.get(i));
      }

      ObjectUpdater.update(shapes.get(i), true);
    }

    // The canvas is refreshed once after the loop rather than once per record.
    AppContext.canvas.refreshAll();
  }

  public final void redo()
  {
    super.redo();

    for (int i = 0; i < shapes.size; i++)
    {
      shapes.get(i).setValue(value4, newBounds.get(i).x);
      shapes.get(i).setValue(value5, newBounds.get(i).y);
      shapes.get(i).setValue(value7, newBounds.get(i).width);
      shapes.get(i).setValue(value8, newBounds.get(i).height);

      shapes.get(i).refreshLayout();
      shapes.get(i).updateBounds();

      if (shapes.get(i).getType() == 16)
      {
        Template template = Controller.getInstance().elements.findItemById(shapes.get(i).getAttribute((Object)value1).subId);
        if (template != null && template.isMovable())
          template.bounds.setBounds(newBounds.get(i));
      }

      ObjectUpdater.update(shapes.get(i), true);
    }

    AppContext.canvas.refreshAll();
  }

  public final String getPresentationName()
  {
    return StringTable.strings[8];
  }

  public final void notifyEdit(final Record shape, final Object bounds)
  {
    shapes.replace(shape);
  }

  public final void die()
  {
    super.die();

    // Once the edit is discarded, all three lists are emptied together so they stay the same
    // length.
    shapes.clear();
    originalBounds.clear();
    newBounds.clear();
  }
}
