/*
 * Swing action, also bound to Alt+N, that asks how to start a new project and carries out the
 * answer. Outside the professional edition, an open project is closed first, and a refused close
 * stops everything. The three dialog buttons then either create a blank project with one page,
 * load PatternChooserDialog's patterns, or load AppContext.patternChooser's patterns. Dismissing
 * the dialog does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class NewAction extends BaseAction {

	public NewAction(String caption, Icon icon, String description) {
		super(caption, icon, description);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_DOWN_MASK));
	}

	public final void actionPerformed(ActionEvent event) {
		confirmAndCreateNew();
	}

	// ask the user how to start anew
	public static void confirmAndCreateNew() {
		boolean doCreate = true;

		// close the current project first if needed
		if (!ProductInfo.isProfessionalEdition() && Controller.currentProject() != null) doCreate = Controller.currentProject().closeProject(true, true);

		// if no project is open, or it was closed successfully
		if (doCreate) {
			Object[] options = { DialogStrings2.strings[2], DialogStrings2.strings[3], DialogStrings2.strings[4] };
			int result = JOptionPane.showOptionDialog(AppContext.mainWindow, DialogStrings2.strings[1], DialogStrings2.strings[0], JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.loadIcon("new24.gif"), options, options[0]);

			if(result == JOptionPane.YES_OPTION) {
				Project project = new Project();
				project.newPage();
				// Dispatched only after the new project has received its first page.
				CommandDispatcher.dispatch((byte) 0);
			} else if(result == JOptionPane.NO_OPTION) PatternChooserDialog.getInstance().loadPatterns();
			else if(result == JOptionPane.CANCEL_OPTION) AppContext.patternChooser.loadPatterns();
		}
	}

}
