package unnamed;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Holds the program's shared objects; main carries out the program's start.
 */
public final class App {

	public static FileManager fileManager;

	/**
	 * Starts the program: working folders, then the editor's main window.
	 */
	public static void main(String[] args) {
		// FileManager wipes wrk/, which must exist
		new File("wrk").mkdirs();
		fileManager = new FileManager();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppContext.mainFrame = new EditorFrame();
				AppContext.mainFrame.setVisible(true);
			}
		});
	}

}
