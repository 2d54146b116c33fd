/*
 * Builds a toolbar strip in a BorderLayout: the up action on the west, an empty bar in the center,
 * and the home, new-folder, list-view, details-view and refresh actions on the east. Each button
 * takes its tooltip from the toolTip field of its action.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class ToolbarPanel extends JPanel {
	private JToolBar westToolBar;
	private JToolBar eastToolBar = new JToolBar();

	public ToolbarPanel() {
		super(new BorderLayout());
		// Fixed in place and highlighting buttons under the pointer, like the west bar below.
		this.eastToolBar.setFloatable(false);
		this.eastToolBar.setRollover(true);
		this.eastToolBar.add(Actions.fileActions.homeAction).setToolTipText(Actions.fileActions.homeAction.toolTip);
		this.eastToolBar.add(Actions.fileActions.newFolderAction).setToolTipText(Actions.fileActions.newFolderAction.toolTip);
		this.eastToolBar.add(Actions.fileActions.listViewAction).setToolTipText(Actions.fileActions.listViewAction.toolTip);
		this.eastToolBar.add(Actions.fileActions.detailsViewAction).setToolTipText(Actions.fileActions.detailsViewAction.toolTip);
		this.eastToolBar.add(Actions.fileActions.refreshAction).setToolTipText(Actions.fileActions.refreshAction.toolTip);
		this.westToolBar = new JToolBar();
		this.westToolBar.setFloatable(false);
		this.westToolBar.setRollover(true);
		this.westToolBar.add(Actions.fileActions.upAction).setToolTipText(Actions.fileActions.upAction.toolTip);
		// This bar stays empty; in the center slot it stretches to fill the space between the two
		// button bars.
		JToolBar centerToolBar;
		(centerToolBar = new JToolBar()).setFloatable(false);
		this.add(this.westToolBar, "West");
		this.add(centerToolBar, "Center");
		this.add(this.eastToolBar, "East");
	}
}
