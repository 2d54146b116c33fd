package unnamed;

import java.util.Hashtable;
import java.util.Vector;

//////////////////////////////////////////////////////////////
////////////////////////  Globals  ////////////////////////
public final class Globals {
	
	public static PageLoader manager;
  public static Hashtable registry;
  public static int tickCount = 0;
  /**
   * TaskRunner adds itself here on start and removes itself when run ends normally.
   */
  public static Vector runners = new Vector();
  
	public static AppletPanel currentScreen = null;
	public static int currentIndex = -1;
  /**
   * When set, every TaskRunner ends at its next shouldContinue check.
   */
  public static boolean stopRequested = false;
  
  public static Vector pendingRunners = new Vector();
	
	public static ThemeSource selectedNode = null;
	public static MouseHandler activeDialog = null;
  
  public static Theme theme;
  
  /**
   * ARGB values with a fully opaque alpha byte.
   */
  public static int highlightColor = 0xFFD7D7D7;
  public static int shadowColor = 0xFFD2D2D2;
  
  public static boolean animationsEnabled = true;

	/** The preferences (App.settings). */
	public static final Preferences settings = App.settings, options = App.settings;

	/** The FTP window's remote view, whose execute downloads the selection; set by AppMain.showWindow. */
	public static ThemeTable menuAction;

	/** The command dispatcher (App.commands). */
	public static CommandDispatcher chatService;

	/** The property keys and their kinds (App.kinds). */
	public static final PropertyKeys fieldTypes = App.kinds;

	/** The page store (App.pageLoader). */
	public static final PageStore pageLoader = App.pageLoader;

	/** The resource loader (App.resources); App.main sets it. */
	public static ResourceLoader resources;

}
