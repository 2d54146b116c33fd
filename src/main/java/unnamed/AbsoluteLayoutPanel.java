/*
 * Plain AWT container with a null layout, so each child keeps whatever bounds its caller sets.
 */
package unnamed;

import java.awt.Container;

public class AbsoluteLayoutPanel extends Container {
	
	public AbsoluteLayoutPanel() {
		setLayout(null);
	}

}
