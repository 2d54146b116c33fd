package unnamed;

/**
 * Holds the editor's shared windows and views.
 */
public final class AppContext {

	/** The editor's main window. */
	public static EditorFrame mainFrame;

}
