package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the panel editors the property table shows in a value cell.
 */
public abstract class CellEditorBase extends JPanel {

	public CellEditorBase(LayoutManager layout) {
		super(layout);
	}

	/**
	 * The "..." label that acts as the button opening an editor's dialog, as PropertyEditorDialog
	 * draws it.
	 */
	protected static JLabel createEllipsis(MouseListener listener) {
		JLabel button = new JLabel("...");
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setPreferredSize(new Dimension(15, 14));
		button.setFocusable(false);
		button.addMouseListener(listener);
		return button;
	}

	/** The editor is this panel. */
	public Component getComponent() {
		return this;
	}

	// The mouse events the "..." label's editors leave alone.

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}
}
