package unnamed;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The player's right-click menu, shown where an element has no script of its own for the right
 * button: it goes back to the start page.
 */
public final class Theme extends PopupMenu implements ActionListener {

	public Theme() {
		MenuItem home = new MenuItem("Zur Startseite");
		home.addActionListener(this);
		add(home);
	}

	public final void actionPerformed(ActionEvent e) {
		Globals.manager.requestPage(Globals.tickCount);
	}
}
