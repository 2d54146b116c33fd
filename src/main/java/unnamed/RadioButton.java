/*
 * Draws the player's radio button as a shaded circle with a dot when checked, and on a press
 * checks it while clearing every other checked radio button (kind 12) on the page that has the
 * same GROUP text.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

/**
 * The player's radio button (class 12): pressing it checks it and clears the other radio
 * buttons of its GROUP on the page.
 */
public final class RadioButton extends CheckBoxControl {

	public RadioButton(HostWindow host) {
		super(host);
	}

	public final void drawCheckBox(Graphics g, int x, int y, boolean checked) {
		g.setColor(SystemColor.controlLtHighlight);
		g.fillOval(x, y, 12, 12);
		g.setColor(SystemColor.controlShadow);
		// The shadow arc runs from 45 to 225 degrees, the upper-left half, and the highlight
		// covers the lower-right half.
		g.drawArc(x, y, 12, 12, 45, 180);
		g.setColor(SystemColor.controlLtHighlight);
		g.drawArc(x, y, 12, 12, 225, 180);
		if (checked) {
			g.setColor(SystemColor.controlDkShadow);
			g.fillOval(x + 4, y + 4, 5, 5);
		}
	}

	public final void mousePressed(MouseEvent e) {
		// Pressing a checked button leaves it checked, so a second press cannot clear it.
		if (host.getBoolean(CHECKED)) {
			return;
		}
		String group = host.getString(GROUP);
		HostWindow[] elements = Globals.manager.pageContainer.getOwners();
		for (int i = 0; i < elements.length; i++) {
			HostWindow w = elements[i];
			if (w != host && w.getLocation(ELEMENT_ID).type == 12 && w.getString(GROUP).equals(group) && w.getBoolean(CHECKED)) {
				w.setBoolean(CHECKED, false);
				w.notifyChanged();
			}
		}
		host.setBoolean(CHECKED, true);
		host.fireChanged();
	}
}
