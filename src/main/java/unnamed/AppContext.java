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

	/** The text layout engine (App.textEngine); App.main sets both. */
	public static TextLayoutEngine layout;

	/** The field or toolbar that receives the pipette colour. */
	public static ColorListener pipetteTarget;

	/** The pipette, under the names the mouse handler uses. */
	public static final Pipette activeMode = new Pipette(), hoverTool = activeMode;

	/** Flags of the editor: debug painting; edit mode, in which the handles show, off while a page is painted for printing. */
	public static boolean debugMode, editMode = true;

	/** Grid step of the canvas in pixels. */
	public static int defaultTileSize = 10;

	/**
	 * The border of the labels in a status row.
	 */
	public static javax.swing.border.Border labelBorder() {
		return javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}

	/** The text style panel (TextStyleDialog); App.main or the main window makes it and sets defaultRepainter to the same object. */
	public static TextStyleDialog textStyleDialog;
	/** Refreshed when a document without its own refresher changes its typing style (the text style panel). */
	public static Refreshable defaultRepainter;

	/** The clipboard (App.clipboard); App.main sets it. */
	public static ClipboardManager clipboard;

	/** The resource loader (App.resources); App.main sets it. */
	public static ResourceLoader resources;

	/** The page canvas, under the names its callers use; made with the main window. */
	public static CanvasScrollPane canvas, selectionOverlay, tracker, overlays;

	/** The editor selection and controller (Controller.instance). */
	public static final EditorController controller = Controller.instance, editor = Controller.instance;

	/** Same as Controller.instance. */
	public static EditorController getMain() {
		return Controller.instance;
	}

	/** The current project (Controller.getProject()). */
	public static Project getProject() {
		return Controller.getProject();
	}

	/** Same as getProject. */
	public static Project getInstance() {
		return Controller.getProject();
	}

	/** The media catalogue: ChooserPanel hands it the chosen images, and its preview returns to its thumbnails through it; App.main sets both. */
	public static MediaCatalogue fileOpener, navigator;

	/** Reports of the chat connections (LoginPanel). */
	public static final StatusDisplay statusDisplay = new StatusDisplay();

	/** The editor view refreshed after an edit or a drop (Controller.instance). */
	public static final EditorController editorView = Controller.instance, viewRefresher = Controller.instance, view = Controller.instance;

	/** The selector field whose object is being picked; SelectorPanel sets it. */
	public static SelectorPanel activeSelector;

	/** The page and file tree and the template tree of the main window; App.main makes them. */
	public static PageTreePanel pageTree;
	public static ElementsView elementsView;
	/** The element tree of the dock, which follows the selection; App.main makes it. */
	public static ElementTree elementTree;

	/** Starts a project from a pattern (NewAction, ApplyAction). */
	public static final PatternChooser patternChooser = new PatternChooser();

	/** The main toolbar above the editing area; TableEditDialog opens just below it. */
	public static MainToolBar topBar;

	/** The open projects (ProjectList); App.main makes it with the main window. */
	public static ProjectList projectList;

	/** The progress window of exports and other long tasks (the same as Gui.progressDialog); App.main sets it. */
	public static ProgressHost progressDialog, progress;

	/** The shop mail settings panel of the main window, bound to the current project; App.main makes it. */
	public static SettingsPanel settingsView;

	/** Refreshed after a project style is added (the editor view, Controller.instance). */
	public static final EditorController itemBrowser = Controller.instance;

	/** The status row under the toolbar; App.main makes it before the toolbar. */
	public static StatusRow statusBar;

	/** The property table of the main window; the selection feeds it its rows. */
	public static RowTable rowTable;

	/** The colour palette panel, which a right click on a colour row of the property table opens. */
	public static EditorToolBar rowMenu;

}
