/*
 * Holds one shared JFileChooser, created on first use, that lists only directories and .XPT or
 * .XPG files. Save and open each restore the chooser's saved state under their own key before
 * showing it and store it again afterwards, so the two dialogs keep separate states. updateUI
 * refreshes the chooser's look only if it already exists.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class FileChooserHolder
{
  private static FileChooserHolder instance;
  
  private JFileChooser chooser;
  
  public static FileChooserHolder getInstance()
  {
    if (instance == null)
       instance = new FileChooserHolder();
    return instance;
  }
  
  private FileChooserHolder()
  {
    chooser = ChooserSupport.createChooser();
    // With the accept-all filter off, the .XPT and .XPG filter is the only one offered.
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(new FileFilter()
    {
      public final boolean accept(File file)
      {
        // Upper-casing the name makes the match ignore case, so "a.xpt" and "b.Xpg" are both
        // listed.
        return file.isDirectory() || file.getName().toUpperCase().endsWith(".XPT") || file.getName().toUpperCase().endsWith(".XPG");
      }
      
      public final String getDescription()
      {
        return LabelTable.values[5];
      }
    });
  }
  
  /**
   * Does nothing before the first getInstance call, because no chooser exists yet.
   */
  public static void updateUI()
  {
    if (instance != null)
        instance.chooser.updateUI();
  }
  
  public final File chooseSaveFile(Component parent)
  {
    ChooserSupport.restoreState(chooser, "XPT_SAVE");
    File file = null;
    if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
    {
       String path;
       // Only a missing .XPT ending is added. For example, "plan" becomes "plan.XPT", "plan.xpt"
       // stays the same, and "plan.XPG" becomes "plan.XPG.XPT".
       if (!(path = chooser.getSelectedFile().getPath()).toUpperCase().endsWith(".XPT"))
          path += ".XPT";
       file = new File(path);
    }
    // Runs on cancel too, so every restoreState has a matching storeState.
    ChooserSupport.storeState(chooser, "XPT_SAVE");
    return file;
  }
  
  public final File chooseOpenFile(Component parent)
  {
    ChooserSupport.restoreState(chooser, "XPT_OPEN");
    File file = null;
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
       file = chooser.getSelectedFile();
    ChooserSupport.storeState(chooser, "XPT_OPEN");
    return file;
  }
}
