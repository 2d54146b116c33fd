package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Starts a project from a pattern: the chosen project file is read into a new project that has no
 * file yet, so saving it asks for a name and leaves the pattern unchanged.
 */
public final class PatternChooser {

	private JFileChooser chooser;

	/** The chooser is made on first use, once the look and feel is set. */
	private void createChooser() {
		chooser = ChooserSupport.createChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileFilter() {
			public final boolean accept(File file) {
				return file.isDirectory() || file.getName().toUpperCase().endsWith(".XPG");
			}

			public final String getDescription() {
				return LabelTable.values[5];
			}
		});
	}

	/**
	 * Lets the user choose a pattern and opens it as a new project with its first page shown. A
	 * cancelled choice does nothing.
	 */
	public final void loadPatterns() {
		if (chooser == null) {
			createChooser();
		}
		ChooserSupport.restoreState(chooser, "PATTERN_OPEN");
		File file = null;
		if (chooser.showOpenDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
		}
		ChooserSupport.storeState(chooser, "PATTERN_OPEN");
		App.documentHandler.openProject(file, true, true);
	}
}
