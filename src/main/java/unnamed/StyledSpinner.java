/*
 * A JSpinner whose updateUI always installs a fresh SpinnerArrowUI.
 */
package unnamed;

import javax.swing.JSpinner;

public final class StyledSpinner extends JSpinner {

	// specialized UI
	public final void updateUI() {
		setUI(new SpinnerArrowUI());
		invalidate();
	}

}
