/*
 * Shared wrapper around one JFileChooser limited to directories and files ending in .XPP in any
 * case. The save and open dialogs each restore and store the chooser's state under their own key,
 * so they keep separate remembered state. Each returns null when the user does not approve.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class XppFileChooser {

	/**
	 * Runs after the fileChooser field initializer, so the chooser already exists here.
	 */
	private XppFileChooser() {
	  fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new FileFilter() {
      public final boolean accept(File f) {
        // Case-insensitive: "page.xpp" and "PAGE.XPP" both pass.
        if (f.isDirectory() || f.getName().toUpperCase().endsWith(".XPP")) {
          return true;
        }
        return false;
      }
      public final String getDescription() {
        return LabelTable.values[6];
      }			
		});
 	} 
 	private static XppFileChooser instance;
 	 
 
  public static XppFileChooser getInstance() {
    if (instance == null) {
      instance = new XppFileChooser();
    }
    return instance;
  }
  

  
	public JFileChooser fileChooser = ChooserSupport.createChooser();

  public static void updateUI() {
    if (instance != null) {
      instance.fileChooser.updateUI();
    }
  }
  
  
	public final File chooseSaveFile(Component parent) {
		File file = null;
    ChooserSupport.restoreState(fileChooser, "XPP_SAVE");
		int returnVal = fileChooser.showSaveDialog(parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			if (fileChooser.getSelectedFile() != null) {
			  String s;
				// Adds the extension when missing: "report" becomes "report.XPP", while
				// "report.xpp" is kept as is.
				if (!(s = fileChooser.getSelectedFile().getPath()).toUpperCase().endsWith(".XPP")) {
					s += ".XPP";
				}
				file = new File(s);
			}
		}
    // Stored whether or not the user approved.
    ChooserSupport.storeState(fileChooser, "XPP_SAVE");
		return file;
	}
	
	public final File chooseOpenFile(Component parent) {
		File file = null;
    ChooserSupport.restoreState(fileChooser, "XPP_OPEN");
		int returnVal = fileChooser.showOpenDialog(parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Returned as selected, with no extension added.
			file = fileChooser.getSelectedFile();
		}
    ChooserSupport.storeState(fileChooser, "XPP_OPEN");
		return file;
	}
	
}
