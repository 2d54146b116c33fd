package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class AppContext2 {

	public static final GridConstraints constraints = AppContext.constraints;

	/** The editor's main window (AppContext.mainFrame). */
	public static EditorFrame mainFrame, mainWindow;

	/** The shared colours (AppContext.colors). */
	public static final UiColors palette = AppContext.colors;





	/** False while a backdrop or target view paints into its image. */
	public static boolean imageBusy;

}
