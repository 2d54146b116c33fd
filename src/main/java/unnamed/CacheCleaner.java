package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Empties the work folder (App.settings.path): the folders of projects that are no longer open and
 * the loose files left there. The folders of open projects, the undo snapshots in tmp and
 * xengine.jar stay.
 */
public final class CacheCleaner {

	private CacheCleaner() {
	}

	/**
	 * Cleans the work folder and then tells the user, over owner, how much space was freed.
	 */
	public static void clean(Component owner) {
		long freed = 0;
		File[] files = new File(App.settings.path).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if (files[i].getName().equals("tmp") || isOpenWorkDir(files[i])) continue;
					freed += sizeOf(files[i]);
					App.fileManager.deleteDirectory(files[i]);
				} else if (!files[i].getName().equals("xengine.jar")) {
					freed += files[i].length();
					files[i].delete();
				}
			}
		}
		JOptionPane.showMessageDialog(owner, "Der Zwischenspeicher wurde geleert (" + App.fileManager.formatSize(freed) + " frei).", "Zwischenspeicher", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Whether folder is the work folder of an open project. */
	private static boolean isOpenWorkDir(File folder) {
		for (int i = 0; i < Controller.projects.size(); i++) {
			File workDir = ((Project) Controller.projects.get(i)).workDir;
			if (workDir != null && workDir.getAbsoluteFile().equals(folder.getAbsoluteFile())) return true;
		}
		return false;
	}

	private static long sizeOf(File file) {
		if (!file.isDirectory()) return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) size += sizeOf(files[i]);
		}
		return size;
	}
}
