/*
 * Swing action whose trigger calls the shared Notifier's show with a null image and null text.
 */
package unnamed;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ClearAction extends BaseAction {
	public ClearAction(String name, Icon icon, String description) {
		super(name, icon, description);
	}

	public final void actionPerformed(ActionEvent e) {
		Notifier.getInstance().show((Image) null, (String) null);
	}

}
