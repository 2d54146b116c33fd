package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The player's button (class 7): its labels (class 15 text elements) are kept per state, 0
 * normal, 1 under the mouse, 2 pressed, and the label of the current state shows. The face takes
 * the colour of the state.
 */
public final class ButtonControl extends MouseHandler implements MouseListener {

	private TextImagePanel[] labels = new TextImagePanel[3];
	private int state = 0;

	public ButtonControl(HostWindow host) {
		super(host);
		addMouseListener(this);
	}

	/**
	 * Adds the label of a state; a state outside 0..2 counts as normal.
	 */
	public final void addLabel(TextImagePanel label, byte align) {
		int i = align >= 0 && align < labels.length ? align : 0;
		labels[i] = label;
		add(label);
		attach(label);
		showState();
	}

	/**
	 * Back to the normal state, as when the page is shown again.
	 */
	public final void refresh() {
		state = 0;
		showState();
	}

	private void showState() {
		TextImagePanel shown = labels[state] != null ? labels[state] : labels[0];
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				labels[i].setVisible(labels[i] == shown);
			}
		}
		updateCacheFlags();
		repaint();
	}

	public final void paintContent(Graphics g) {
		Dimension size = getSize();
		Integer key = state == 2 ? pressedColorField : state == 1 ? hoverColorField : normalColorField;
		if (host.has(key)) {
			g.setColor(host.getColor(key));
			g.fillRect(0, 0, size.width, size.height);
		}
		else {
			paintBackground(g, 0, 0, size.width, size.height);
		}
		paintBorder(g, 0, 0, size.width, size.height);
	}

	public final void mouseEntered(MouseEvent e) {
		state = 1;
		showState();
	}

	public final void mouseExited(MouseEvent e) {
		state = 0;
		showState();
	}

	public final void mousePressed(MouseEvent e) {
		state = 2;
		showState();
	}

	public final void mouseReleased(MouseEvent e) {
		Component c = e.getComponent();
		state = c.contains(e.getPoint()) ? 1 : 0;
		showState();
	}

	public final void mouseClicked(MouseEvent e) {
	}
}
