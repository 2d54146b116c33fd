package unnamed;

import java.awt.Component;

/**
 * Owner of a HostWidthScrollPane scroll pane: the pane takes its width from the host component.
 */
public final class ScrollHost {

	private final Component host;

	public ScrollHost(Component host) {
		this.host = host;
	}

	/**
	 * Returns the host component whose width the owner's scroll pane follows.
	 */
	public static Component getHost(ScrollHost owner) {
		return owner.host;
	}

}
