package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Press handler of a drop-down arrow: the element it belongs to becomes the selected one
 * (Globals.selectedNode), and a drop-down that was open before closes.
 */
public final class ColorClickHandler extends MouseAdapter {

	private ThemeSource node;

	/**
	 * @param palette the element whose arrow it is
	 * @param node the element that opens
	 */
	public ColorClickHandler(HostWindow palette, ThemeSource node) {
		this.node = node;
	}

	public final void mousePressed(MouseEvent e) {
		ThemeSource open = Globals.selectedNode;
		if (open != null && open != node) {
			open.arrowPressed();
		}
		Globals.selectedNode = node;
	}
}
