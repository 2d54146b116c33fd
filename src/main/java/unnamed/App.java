package unnamed;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Holds the program's shared objects; main carries out the program's start.
 */
public final class App {

	public static FileManager fileManager;

	/**
	 * Starts the program: working folders, then the editor's main window.
	 */
	public static void main(String[] args) {
		// FileManager wipes wrk/, which must exist
		new File("wrk").mkdirs();
		fileManager = new FileManager();
		fileReader = io = imageFiles = fileInfo = fileUtils = byteReader = formatter = iconLookup = fileSystemView = recentFiles = streamReader = fileManager;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppContext.mainFrame = new EditorFrame();
				AppContext.mainFrame.setVisible(true);
			}
		});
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



	/** Makes the values ExpressionCellEditor edits (App.kinds). */
	public static final PropertyKeys valueFactory = kinds;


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















}
