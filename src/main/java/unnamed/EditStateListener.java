package unnamed;

/**
 * Told by ListTable which of the action list's commands the current selection allows.
 */
public interface EditStateListener
{
	void updateState(boolean edit, boolean cut, boolean copy, boolean up, boolean down, boolean delete);
}
