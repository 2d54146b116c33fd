package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class Gui {

	/** The editor's main window (AppContext.mainFrame). */
	public static EditorFrame mainWindow;

	/** The progress window of long tasks (AppContext.progress). */
	public static ProgressHost progressDialog;

	/** The chooser for .XPG project files. */
	public static final ProjectFileChooser projectChooser = ProjectFileChooser.getInstance();

}
