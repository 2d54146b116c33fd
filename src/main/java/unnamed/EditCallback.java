package unnamed;

import javax.swing.JDialog;

/**
 * The window that lists an element's actions. The action dialogs open over it and report back:
 * add with a new entry, update when an entry was changed in place.
 */
public abstract class EditCallback extends JDialog
{
	/**
	 * The list window, if one was made, and the element whose actions it shows.
	 */
	static EditCallback shown;
	protected Record record;

	/**
	 * Takes a new entry into the list.
	 */
	public abstract void add(TimelineEntry entry);

	/**
	 * An entry of the list was changed in place.
	 */
	public abstract void update();

	/**
	 * Closes the window; a pick of its own that still waits ends with it.
	 */
	public abstract void close();

	/**
	 * Pushes a change of the record's actions made outside the list to the record's views, and
	 * to the list window while it shows that record.
	 */
	public static void commit(Record record)
	{
		if (shown != null && shown.isVisible() && shown.record == record)
			shown.update();
		else
			ObjectUpdater.update(record, true);
	}
}
