package unnamed;

import java.io.File;

import javax.swing.tree.DefaultTreeModel;

/**
 * The open projects as the project loader sees them: it finds a project already open from a file,
 * reaches the current project, and drops a project whose file could not be read.
 */
public final class Projects {

	private Projects() {
	}

	/** The current project (Controller.getProject()), into which templates and archives are imported. */
	public static Project getApp() {
		return Controller.getProject();
	}

	/**
	 * The open project that was loaded from file, or null. Files are compared by their absolute
	 * paths, as Project keeps them.
	 */
	public static Project findOpenProject(File file) {
		File wanted = file.getAbsoluteFile();
		for (int i = 0; i < Controller.projects.size(); i++) {
			Project project = (Project) Controller.projects.get(i);
			if (wanted.equals(project.file)) return project;
		}
		return null;
	}

	/**
	 * Drops a project whose load failed, without asking to save it: its work folder is deleted and
	 * it no longer counts as open. When it was already the current project, the views are cleared
	 * and no project is current. The caller takes it out of the project list.
	 */
	public static void discardProject(Project project) {
		if (project == null) return;
		if (project.isActive()) {
			AppContext.pageTree.setPageModel((DefaultTreeModel) null);
			AppContext.pageTree.setFileModel(null, false);
			AppContext.elementsView.setElements((ItemTreeModel) null);
			Controller.setProject(null);
		}
		App.fileManager.deleteDirectory(project.workDir);
		Controller.unregister(project);
	}
}
