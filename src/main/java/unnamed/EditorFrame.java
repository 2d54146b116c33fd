package unnamed;

import javax.swing.JFrame;

/**
 * The editor's main window.
 */
public final class EditorFrame extends JFrame {

	public EditorFrame() {
		super("Homepage Editor");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

}
