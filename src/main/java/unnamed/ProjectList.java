package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The open projects of the main window (AppContext.projectList). A project adds itself when it is
 * made and removes itself when it is closed; choosing one makes it the current project.
 */
public final class ProjectList extends JComboBox implements ActionListener {

	public ProjectList() {
		addActionListener(this);
	}

	/** Adds the project and shows it as chosen; the project activates itself. */
	public final void add(Project project) {
		removeActionListener(this);
		addItem(project);
		setSelectedItem(project);
		addActionListener(this);
	}

	/**
	 * Removes the project; with activateFirst the first of the remaining projects becomes the
	 * current one.
	 */
	public final void remove(Project project, boolean activateFirst) {
		removeActionListener(this);
		removeItem(project);
		addActionListener(this);
		if (activateFirst && getItemCount() > 0) {
			setSelectedIndex(0);
			((Project) getItemAt(0)).activate();
		}
	}

	/** The chosen project becomes the current one. */
	public final void actionPerformed(ActionEvent e) {
		Project project = (Project) getSelectedItem();
		if (project != null && !project.isActive()) {
			project.activate();
		}
	}
}
