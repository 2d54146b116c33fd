/*
 * Wraps one shared JFileChooser that lists only directories and files whose names end in .dfp, in
 * any letter case. chooseSaveFile and chooseOpenFile each restore the chooser's saved state under
 * their own key before showing it and store it again afterwards, so the save and open dialogs
 * remember separate states. Both return null when the user cancels.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** This singleton class provides access to
 *  a file chooser dialog, showing only directories and
 *  those files that have the ".dfp" extension.
 */
public final class DfpFileChooser
{
  private static DfpFileChooser instance = null;
  private JFileChooser chooser = ChooserSupport.createChooser();


  /**
   * Creates the instance on the first call; every later call returns that same chooser.
   */
  public static DfpFileChooser getInstance()
  {
    if (instance == null)
    {
      instance = new DfpFileChooser();
    }

    return instance;
  }


  public DfpFileChooser()
  {
    chooser.setAcceptAllFileFilterUsed(false);

    chooser.setFileFilter(new FileFilter()
    {
      public final boolean accept(File file)
      {
        // Upper-casing the name makes the match case-insensitive, so "plan.Dfp" is listed too.
        if ((file.isDirectory()) ||
          (file.getName().toUpperCase().endsWith(".DFP")))
        {
          return true;
        }
        else
        {
          return false;
        }
      }


      public final String getDescription()
      {
        return LabelTable.values[3];
      }
    });
  }


  public final File chooseSaveFile(Component parent)
  {
    // Every restoreState is paired with a storeState under the same key, including on cancel.
    ChooserSupport.restoreState(chooser, "CP_SAVE");
      
    File selectedFile = null;
        
    if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
    {
      if (chooser.getSelectedFile() != null)
      {
        String selected = chooser.getSelectedFile().getPath();

        // A missing extension is appended: "plan" becomes "plan.dfp", while "Plan.DFP" is kept as
        // typed.
        if (!selected.toUpperCase().endsWith(".DFP"))
        {
          selected += ".dfp";
        }
          
        selectedFile = new File(selected);
      }
    }
            
    ChooserSupport.storeState(chooser, "CP_SAVE");
		return selectedFile;
  }


  public final File chooseOpenFile(Component parent)
  {
    ChooserSupport.restoreState(chooser, "CP_OPEN");

    File selectedFile = null;

    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
    {
      // Unlike saving, no extension is added here.
      selectedFile = chooser.getSelectedFile();
    }

    ChooserSupport.storeState(chooser, "CP_OPEN");
	  return selectedFile;
  }
}
