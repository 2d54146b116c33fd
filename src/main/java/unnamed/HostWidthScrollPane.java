/*
 * Scroll pane whose preferred and maximum widths always equal the current width of the owner's
 * host component, while the heights come from normal scroll pane sizing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane whose width follows the host component of its owner. */
public final class HostWidthScrollPane extends JScrollPane {

	public HostWidthScrollPane(ScrollHost owner, Component comp) {
		super(comp);
		this.owner = owner;
	}

	public Dimension getMaximumSize() {
		// The host width is read on every call, so the size follows the host as it resizes.
		Dimension d = super.getMaximumSize();
		d.width = ScrollHost.getHost(owner).getWidth();
		return d;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = ScrollHost.getHost(owner).getWidth();
		return d;
	}
	
	public final ScrollHost owner;
	
}
