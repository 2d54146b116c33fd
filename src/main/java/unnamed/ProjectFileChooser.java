package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The chooser for .XPG project files (Gui.projectChooser): open, and save with the .XPG ending
 * added where it is missing. Page archives (.XPP) have their own chooser, XppFileChooser.
 */
public final class ProjectFileChooser {

	private static ProjectFileChooser instance;

	private final JFileChooser fileChooser = ChooserSupport.createChooser();

	private ProjectFileChooser() {
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new FileFilter() {
			public final boolean accept(File f) {
				return f.isDirectory() || f.getName().toUpperCase().endsWith(".XPG");
			}

			public final String getDescription() {
				return ProjectManagementNames.names[1] + " (*.xpg)";
			}
		});
	}

	public static ProjectFileChooser getInstance() {
		if (instance == null) {
			instance = new ProjectFileChooser();
		}
		return instance;
	}

	/** The file to save to, with .XPG added; null when cancelled. */
	public final File chooseSaveFile(Component parent) {
		File file = null;
		ChooserSupport.restoreState(fileChooser, "XPG_SAVE");
		if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
			String s = fileChooser.getSelectedFile().getPath();
			file = new File(s.toUpperCase().endsWith(".XPG") ? s : s + ".XPG");
		}
		ChooserSupport.storeState(fileChooser, "XPG_SAVE");
		return file;
	}

	/** The project file to open; null when cancelled. */
	public final File chooseOpenFile(Component parent) {
		File file = null;
		ChooserSupport.restoreState(fileChooser, "XPG_OPEN");
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
		}
		ChooserSupport.storeState(fileChooser, "XPG_OPEN");
		return file;
	}

}
