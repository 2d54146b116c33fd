package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class Actions {

	/** The FTP window's shared parts (ThemeFrame): actions, texts, size texts, file facts and window state. */
	public static final ThemeFrame fileActions = new ThemeFrame();
	public static final ThemeFrame fileSystemView = fileActions, formatter = fileActions, messages = fileActions, state = fileActions, dialogs = fileActions, handler = fileActions;

}
