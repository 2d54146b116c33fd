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
  public static FileBrowserPanel menuTheme;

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
}
