package unnamed;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JFileChooser;

/**
 * Makes the program's file choosers and remembers, per use (a key such as "XPT_OPEN"), the folder
 * the chooser was last in, so each use opens where it was left.
 */
public final class ChooserSupport {

	/** The last folder per key. */
	private static final Hashtable folders = new Hashtable();

	private ChooserSupport() {
	}

	public static JFileChooser createChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		return chooser;
	}

	/**
	 * Before a chooser is shown: moves it to the folder last used under key and clears the
	 * selection.
	 */
	public static void restoreState(JFileChooser chooser, String key) {
		File folder = (File) folders.get(key);
		if (folder != null && folder.isDirectory()) {
			chooser.setCurrentDirectory(folder);
		}
		chooser.setSelectedFile(new File(""));
	}

	/**
	 * After a chooser was shown, cancelled or not: remembers its folder under key.
	 */
	public static void storeState(JFileChooser chooser, String key) {
		if (chooser.getCurrentDirectory() != null) {
			folders.put(key, chooser.getCurrentDirectory());
		}
	}
}
