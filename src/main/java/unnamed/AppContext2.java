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

	/** The editor that waits for an element picked on the canvas; ObjectCellEditor sets it. */
	public static SelectionTarget selectionTarget;

	/** Applies the property table's edits to the selection (App.documentStore). */
	public static final PropertySetter editor = App.documentStore;

	/** The page canvas (AppContext.canvas); made with the main window. */
	public static CanvasScrollPane workspace;

	/** The editor selection and controller (Controller.instance). */
	public static final EditorController controller = Controller.instance;

	/** False while a backdrop or target view paints into its image. */
	public static boolean imageBusy;

}
