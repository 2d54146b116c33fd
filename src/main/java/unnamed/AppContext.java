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

	/** The preferences (App.settings). */
	public static final Preferences settings = App.settings;

	/** The editor's main window under the other names the code uses; App.main sets them with mainFrame. */
	public static EditorFrame frame, window, mainWindow, globals;

	/** The toolbar row and the right column, which the view menu shows and hides. */
	public static java.awt.Component toolBar, optionalPanel;

	/** The rendering hints (App.theme). */
	public static final RenderHints renderer = App.theme;

	/** The default screen configuration (App.display). */
	public static final Display display = App.display, screen = App.display;

	/** The dock of the side panels; it also takes their tabs dropped onto the canvas. */
	public static PanelDock dragState, paletteHandler;

	/** The shared colours. */
	public static final UiColors colors = new UiColors();
	public static final UiColors palette = colors, theme = colors;

	/** The editor area of the main window (its canvas place), under the names the code uses. */
	public static java.awt.Component mainComponent, mainView, mainPanel;


	/** The field or toolbar that receives the pipette colour. */
	public static ColorListener pipetteTarget;

	/** The pipette, under the names the mouse handler uses. */
	public static final Pipette activeMode = new Pipette(), hoverTool = activeMode;

	/** Flags of the editor: debug painting, edit mode of handles, printing in progress. */
	public static boolean debugMode, editMode, printing;

	/** Grid step of the canvas in pixels. */
	public static int defaultTileSize = 10;

	/**
	 * The border of the labels in a status row.
	 */
	public static javax.swing.border.Border labelBorder() {
		return javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}










	/** Reports of the chat connections (LoginPanel). */
	public static final StatusDisplay statusDisplay = new StatusDisplay();











}
