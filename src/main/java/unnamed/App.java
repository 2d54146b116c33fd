package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Holds the program's shared objects; main carries out the program's start.
 */
public final class App {

	public static FileManager fileManager;

	/**
	 * Starts the program: product and language, working folders, texts and images, one running
	 * instance, then the editor's main window, the licence prompt and the start dialog.
	 */
	public static void main(final String[] args) throws Exception {
		ProductInfo.initialize();
		// A later start hands its project file to the running instance and ends, before wrk/ is emptied.
		if (AppDebug.isSingleInstance()
				&& StartupService.handOver(args.length > 0 ? new File(args[0]).getAbsolutePath() : "XIS_INSTANCE_HANDSHAKE")) {
			System.exit(0);
		}
		// FileManager wipes wrk/, which must exist
		new File("wrk").mkdirs();
		fileManager = new FileManager();
		fileReader = io = imageFiles = fileInfo = fileUtils = byteReader = formatter = iconLookup = fileSystemView = recentFiles = streamReader = fileManager;
		resources = images = loader = fontHelper = new ResourceLoader();
		AppContext.resources = Globals.resources = resources;
		new StartupService().start();
		clipboard = importer = AppContext.clipboard = new ClipboardManager();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				openMainWindow(args);
			}
		});
	}

	/**
	 * Makes the action registry and the editor's main window with its parts, shows it, then runs the
	 * licence prompt and opens the project named on the command line or the start dialog.
	 */
	private static void openMainWindow(String[] args) {
		ActionRegistry registry = new ActionRegistry();
		actions = menus = menuActions = tools = panels = toolbox = commands = mainWindow = registry;
		navigator = dispatcher = actionDispatcher = actionHandler = dialogs = registry;
		Globals.chatService = registry;
		Ui.panels = registry;
		AppContext.statusBar = new StatusRow();

		EditorFrame frame = new EditorFrame();
		frame.setTitle(ProductInfo.getName() + " " + ProductInfo.getVersion());
		AppContext.mainFrame = AppContext.frame = AppContext.window = AppContext.mainWindow = AppContext.globals = frame;
		AppContext2.mainFrame = AppContext2.mainWindow = Gui.mainWindow = frame;
		AppContext.progress = AppContext.progressDialog = Gui.progressDialog = new ProgressHost(frame);
		AppContext.dragState = AppContext.paletteHandler = frame.dock;
		AppContext.mainComponent = AppContext.mainView = AppContext.mainPanel = frame.canvasPlace;
		AppContext.optionalPanel = frame.optionalPanel;
		AppContext.toolBar = frame.toolboxPlace;
		// the element tools of this edition; -1 entries of the code list are separators
		JPanel elementTools = new JPanel(new GridLayout(0, 6, 1, 1));
		byte[] codes = ProductInfo.getPrimaryKeyCodes();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] >= 0 && IconSet.buttons[codes[i]] != null) elementTools.add(IconSet.buttons[codes[i]].createButton());
		}
		frame.setPart(frame.toolboxPlace, elementTools);

		MainToolBar toolBar = new MainToolBar();
		AppContext.topBar = toolBar;
		frame.setPart(frame.toolBarPlace, toolBar);
		CanvasScrollPane canvas = new CanvasScrollPane();
		AppContext.canvas = AppContext.selectionOverlay = AppContext.tracker = AppContext.overlays = AppContext2.workspace = canvas;
		frame.setPart(frame.canvasPlace, canvas);
		AppContext.pageTree = new PageTreePanel();
		frame.setPart(frame.pageTreePlace, AppContext.pageTree);
		AppContext.elementsView = new ElementsView();
		frame.setPart(frame.elementsViewPlace, AppContext.elementsView);
		AppContext.projectList = new ProjectList();
		AppContext.settingsView = new SettingsPanel();

		MediaCatalogue catalogue = new MediaCatalogue();
		catalogue.loadConfig();
		AppContext.fileOpener = AppContext.navigator = catalogue;
		frame.dock.dock(catalogue);
		AppContext.elementTree = new ElementTree();
		frame.dock.dock(AppContext.elementTree);
		AppContext.rowMenu = new EditorToolBar();
		frame.dock.dock(AppContext.rowMenu);
		AppContext.rowTable = new RowTable();
		frame.setPart(frame.propertyTablePlace, new JScrollPane(AppContext.rowTable));

		frame.setVisible(true);
		textEngine = AppContext.layout = new TextLayoutEngine(frame);
		AppContext.textStyleDialog = new TextStyleDialog();
		AppContext.defaultRepainter = AppContext.textStyleDialog;

		AppDebug.getInstance().attach(frame);
		if (args.length > 0) documentHandler.openProject(new File(args[0]), true, false);
		else new StartupDialog(frame).show();
	}

	/** The file manager under the other names its callers use; App.main sets each to fileManager. */
	public static FileManager fileReader, io, imageFiles, fileInfo, fileUtils, byteReader, formatter, iconLookup, fileSystemView, recentFiles, streamReader;

	/** The preferences, under every name their readers use. */
	public static final Preferences settings = new Preferences();
	public static final Preferences config = settings, options = settings, preferences = settings, appConfig = settings, helpState = settings, state = settings, activeDialog = settings, pageDefaults = settings;

	/** The rendering hints of painted elements, under the names the paint code uses. */
	public static final RenderHints theme = new RenderHints();
	public static final RenderHints renderHints = theme, renderer = theme;

	/** The default screen configuration. */
	public static final Display display = new Display();


	/** The command dispatcher under the names its callers use; App.main sets them to the action registry (App.commands). */
	public static CommandDispatcher navigator, dispatcher, actionDispatcher, actionHandler, dialogs;

	/** The property keys and their kinds (G20), one object under the names its callers use. */
	public static final PropertyKeys kinds = new PropertyKeys();
	public static final PropertyKeys labels = kinds, propertyNames = kinds, typeLookup = kinds;

	/** The project reader (ProjectLoader) under the names its callers use. */
	public static final ProjectLoader documentHandler = new ProjectLoader();
	public static final ProjectLoader fileActions = documentHandler, documentManager = documentHandler;

	/** The editor's action registry under the names the code uses; App.main sets them and the dispatcher names above to one object. */
	public static ActionRegistry actions, menus, menuActions, tools, panels, toolbox, commands, mainWindow;

	/** Makes the values ExpressionCellEditor edits (App.kinds). */
	public static final PropertyKeys valueFactory = kinds;

	/** The text layout engine (G15, also AppContext.layout); App.main makes it once the main window shows. */
	public static TextLayoutEngine textEngine;

	/** Paint regions of text views. */
	public static final RepaintQueue repaintQueue = new RepaintQueue();

	/** The shades of the colour popup. */
	public static final ColorShades palette = new ColorShades();

	/** Compares record ids, under the names its callers use. */
	public static final IdMatcher idRegistry = new IdMatcher(), idMatcher = idRegistry;

	/** Objects refreshed on request (usage tracking). */
	public static final java.util.Vector refreshables = new java.util.Vector();

	public static void addRefreshable(Refreshable r) {
		refreshables.add(r);
	}

	/** Writes property values into elements (TextStyleDialog). */
	public static final PropertySetter documentStore = new PropertySetter();

	/** The page store: writes page files and project files (ProjectLoader reads them). */
	public static final PageStore pageLoader = new PageStore();

	/** The site exporter, under the names its callers use. */
	public static final SiteExporter exporter = new SiteExporter(), siteExporter = exporter;

	/** The clipboard, under the names its callers use; App.main makes it (it opens the system clipboard). */
	public static ClipboardManager clipboard, importer;

	/** The resource loader (data/core.dat), under the names its callers use; App.main makes it and sets all four. */
	public static ResourceLoader resources, images, loader, fontHelper;

	/** The editor selection and its operations (Controller.instance). */
	public static final EditorController editor = Controller.instance, editActions = Controller.instance;

	/** The project reader also reads the records of a page (readPageFor, readPageFile). */
	public static final ProjectLoader pageBuilder = documentHandler, layoutBuilder = documentHandler, recordBuilder = documentHandler;

	/** The property writer (documentStore) under the name the colour and text edits use. */
	public static final PropertySetter propertyEditor = documentStore;

	/** Builds the component of each element record (BaseComponent subclass by kind). */
	public static final ElementFactory elementFactory = new ElementFactory();

	/** Runs to-front and to-back for their undo steps (Controller.instance). */
	public static final EditorController project = Controller.instance;

	/** Distributes the selection from left to right (AllotPanel2). */
	public static final ElementDistributor allotter = new ElementDistributor(true);

	/** Makes the values of a project style from an element (ProjectData.addItem). */
	public static final RecordConverter recordConverter = new RecordConverter();

	/** Pastes and drops elements at the pointer on the page (CanvasDragDropHandler). */
	public static final PointerHandler pointerHandler = new PointerHandler();

	/** Distributes the selection from top to bottom (AllotPanel). */
	public static final ElementDistributor verticalAllotter = new ElementDistributor(false);

}
