package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class ActionDispatcher {

	/** The FTP window's shared parts, the same ThemeFrame as Actions.fileActions. */
	public static final ThemeFrame fileActions = Actions.fileActions, contextActions = Actions.fileActions, dialogMessages = Actions.fileActions, sizeFormatter = Actions.fileActions, pathFormatter = Actions.fileActions, state = Actions.fileActions;

	/** The FTP window's remote view; set by AppMain.showWindow. */
	public static ThemeTable current;

	/** The FTP window's server session; set by AppMain.showWindow. */
	public static ThemeTree shell;

}
