/*
 * Tree selection model that, while AppDebug.mode is 3, ignores requests to add or remove selection
 * paths; otherwise it behaves as the default model.
 */
package unnamed;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public final class LockedTreeSelectionModel extends DefaultTreeSelectionModel {
	
	public final void addSelectionPaths(TreePath[] paths) {
		if (AppDebug.mode == 3)
			return;
		
		super.addSelectionPaths(paths);
	}

	public final void removeSelectionPaths(TreePath[] paths) {
		if (AppDebug.mode == 3)
			return;
			
		super.removeSelectionPaths(paths);
	}

}
