package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Holds shared static UI objects. All fields start null except the border.
 */
public final class AppMain
{
  public static ResultDialog toolbarTheme;
  public static ThemeDialog dialogTheme;
  public static ThemeMenu menuTheme;

  public static ThemeTable tableTheme;
  public static ThemeTree treeTheme;
  public static ThemeTab tabTheme;
  public static ThemeFrame frameTheme;
  public static MainWindow scrollTheme;
  public static ProgressDialog2 buttonTheme;

  /**
   * Standard component border plus 2 pixels of empty padding on every side.
   */
  public static Border standardBorder = BorderFactory.createCompoundBorder(
      AlloyCommonBorderFactory.createStandardComponentBorder(),
      BorderFactory.createEmptyBorder(2, 2, 2, 2));

	/** The FTP window's local view under the names its users read. */
	public static ThemeMenu leftPanel, mainView;

	/** The FTP window's remote view. */
	public static ThemeTable rightPanel, editor;

	/** The FTP window's parts: log below the views, status line, toolbar and the window itself (= scrollTheme). */
	public static ThemeTab mainPanel;
	public static StatusBar statusBar;
	public static javax.swing.JToolBar toolBar;
	public static MainWindow frame;

	/** The menu bar that ProgressDialog2 (buttonTheme) disables while it shows; set where that dialog is built. */
	public static javax.swing.JComponent menuBar;

	/** The FTP window's shared parts, the same ThemeFrame as frameTheme. */
	public static ThemeFrame view, state;

	/**
	 * The FTP window as a program of its own: product, texts and images, then the window. Closing
	 * the window ends this program.
	 */
	public static void main(String[] args) throws Exception {
		ProductInfo.initialize();
		App.resources = App.images = App.loader = App.fontHelper = new ResourceLoader();
		AppContext.resources = Globals.resources = App.resources;
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showWindow();
				scrollTheme.addComponentListener(new java.awt.event.ComponentAdapter() {
					public void componentHidden(java.awt.event.ComponentEvent e) {
						System.exit(0);
					}
				});
			}
		});
	}

	/**
	 * Opens the FTP window, building its parts on the first call; later calls show it again. The
	 * local view starts in the home folder.
	 */
	public static void showWindow() {
		if (scrollTheme == null) {
			frameTheme = Actions.fileActions;
			view = frameTheme;
			state = frameTheme;
			treeTheme = new ThemeTree();
			ActionDispatcher.shell = treeTheme;
			tabTheme = new ThemeTab();
			mainPanel = tabTheme;
			statusBar = new StatusBar();
			leftPanel = new ThemeMenu();
			mainView = leftPanel;
			menuTheme = leftPanel;
			rightPanel = new ThemeTable();
			editor = rightPanel;
			tableTheme = rightPanel;
			ActionDispatcher.current = rightPanel;
			Globals.menuAction = rightPanel;
			toolBar = frameTheme.createToolBar();
			scrollTheme = new MainWindow();
			frame = scrollTheme;
			scrollTheme.setJMenuBar(frameTheme.createMenuBar());
			dialogTheme = new ThemeDialog();
			toolbarTheme = new ResultDialog(scrollTheme);
			scrollTheme.setSize(900, 650);
			scrollTheme.setLocationRelativeTo(null);
			leftPanel.setDirectory(javax.swing.filechooser.FileSystemView.getFileSystemView().getHomeDirectory(), true);
		}
		scrollTheme.setVisible(true);
		scrollTheme.resetLayout();
	}

}
