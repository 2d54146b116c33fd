/*
 * One shared JFileChooser for files whose names end in ".xpage.style", in any case. Saving and
 * opening each restore the chooser state saved under their own key before showing the dialog. They
 * store it back afterwards, even on cancel. A save name without the ending gets it appended.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class StyleFileChooser
{
  private static StyleFileChooser instance;

  public static StyleFileChooser getInstance()
  {
    // The first call builds the shared chooser; the constructor is public, so separate instances
    // can also be made.
    if (instance == null)
      instance = new StyleFileChooser();
    return instance;
  }
  
  /**
   * Reapplies the look-and-feel delegates to the chooser only when it has been built.
   */
  public static void updateUI()
  {
    if (instance != null)
      instance.chooser.updateUI();
  }

  private JFileChooser chooser;

  public StyleFileChooser()
  {
    chooser = ChooserSupport.createChooser();

    // Without the accept-all filter, only folders and style files are listed; folders pass so the
    // user can still navigate.
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(new FileFilter()
    {
      public final boolean accept(File file)
      {
        if (!file.isDirectory() && !file.getName().toLowerCase().endsWith(".xpage.style"))
          return false;
        else
          return true;
      }

      public final String getDescription()
      {
        return LabelTable.values[9];
      }
    });
  }

  public final File chooseSaveFile(Component parent)
  {
    ChooserSupport.restoreState(chooser, "STYLE_SAVE");
    File file = null;
    if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
    {
      String path = chooser.getSelectedFile().getPath();
      // The ending is checked case-insensitively and appended when missing, e.g. "theme" becomes
      // "theme.xpage.style", while "Theme.XPAGE.STYLE" is kept as typed.
      if (!path.toLowerCase().endsWith(".xpage.style"))
        path += ".xpage.style";
      file = new File(path);
    }
    ChooserSupport.storeState(chooser, "STYLE_SAVE");
    return file;
  }

  public final File chooseOpenFile(Component parent)
  {
    ChooserSupport.restoreState(chooser, "STYLE_OPEN");
    File file = null;
    // The selection is returned as chosen, with no ending added; cancel gives null.
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
      file = chooser.getSelectedFile();
    ChooserSupport.storeState(chooser, "STYLE_OPEN");
    return file;
  }
}
