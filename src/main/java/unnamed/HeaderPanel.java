/*
 * Wraps a component below a header bar built from two images. One image stretches across the free
 * width, the other keeps its natural size on the right, and a thin gray rule sits under both. The
 * four images are loaded once for the class, on the first construction. The two factory methods
 * choose between the full and the small pair.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HeaderPanel extends JPanel {
	private static BufferedImage headerStretch = null;
	private static BufferedImage headerFix = null;
	private static BufferedImage headerStretchSmall = null;
	private static BufferedImage headerFixSmall = null;

	public static HeaderPanel withHeader(Component c) {
		return new HeaderPanel(c, false);
	}

	public static HeaderPanel withSmallHeader(Component c) {
		return new HeaderPanel(c, true);
	}

	private HeaderPanel(Component c, boolean small) {
		super(new BorderLayout());
		// All four fields are filled together, so a null headerStretch means none of them is
		// loaded yet. Each file name carries the product's language suffix.
		if (headerStretch == null) {
			headerStretch = AppContext.resources.loadBufferedImage("window_header_stretch" +
				ProductInfo.getLanguageSuffix() +
				".jpg");
			headerFix = AppContext.resources.loadBufferedImage("window_header_fix" +
				ProductInfo.getLanguageSuffix() +
				".jpg");
			headerStretchSmall = AppContext.resources.loadBufferedImage("window_header_stretch_small" +
				ProductInfo.getLanguageSuffix() +
				".jpg");
			headerFixSmall = AppContext.resources.loadBufferedImage("window_header_fix_small" +
				ProductInfo.getLanguageSuffix() +
				".jpg");
		}
		JPanel p;
		(p = new JPanel(new BorderLayout())).add(
			new HeaderImage(this, small ? headerStretchSmall : headerStretch),
			BorderLayout.CENTER);
		p.add(
			new JLabel(
				new ImageIcon(small ? headerFixSmall : headerFix)),
				BorderLayout.EAST);
		// A strip 2 pixels high whose top row is drawn gray, separating the header from the
		// wrapped content.
		p.add(new JPanel() {
			private Dimension size = new Dimension(1, 2);
			public final Dimension getPreferredSize() {
				return size;
			}
			public final void paint(Graphics g) {
				super.paint(g);
				g.setColor(Color.gray);
				g.drawLine(0, 0, getWidth(), 0);
			}
		}, BorderLayout.SOUTH);
		add(p, BorderLayout.NORTH);
		add(c, BorderLayout.CENTER);
	}
}
