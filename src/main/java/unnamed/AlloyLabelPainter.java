package unnamed;

import com.incors.plaf.alloy.AlloyLabelUI;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Label UI for the Alloy look and feel.
 *
 */
public class AlloyLabelPainter extends AlloyLabelUI {

	/**
	 * Intercept painting request.
	 * @param g The graphics device.
	 * @param c The component to paint.
	 */
	public void paint(Graphics g, JComponent c) {
		// call original paint method
		super.paint(g, c);
	}

	// an instance is created once when the class is loaded
	static {
		// Loading the class is enough to run this. The object is not stored and is dropped at
		// once.
		new AlloyLabelPainter();
	}
}
