package unnamed;

/**
 * Holds the editor's shared windows and views.
 */
public final class AppContext {

	/** The shared layout constraints, under the names the dialogs use. */
	public static final GridConstraints constraints = new GridConstraints();
	public static final GridConstraints gridConstraints = constraints;
	public static final GridConstraints layoutConstraints = constraints;
	public static final GridConstraints gbc = constraints;

	/** The editor's main window. */
	public static EditorFrame mainFrame;

}
