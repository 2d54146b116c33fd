package unnamed;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Collects the regions of components that need painting; Swing paints them together.
 */
public final class RepaintQueue {

	public final void add(JComponent c, int x, int y, int w, int h) {
		RepaintManager.currentManager(c).addDirtyRegion(c, x, y, w, h);
	}

}
