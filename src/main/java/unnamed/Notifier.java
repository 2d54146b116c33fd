package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A small window at the bottom right of the screen that shows an image with a line of text, for
 * example the image last copied for editing. A click on it or show(null, null) closes it.
 */
public final class Notifier {

	private static Notifier instance;

	private JWindow window;
	private JLabel label;

	public static Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	private Notifier() {
		label = new JLabel();
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		label.addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent e) {
				show((Image) null, (String) null);
			}
		});
	}

	/**
	 * Shows the image, scaled to at most 160 pixels, and the text; with neither it closes.
	 */
	public final void show(Image image, String text) {
		if (image == null && text == null) {
			label.setIcon(null);
			label.setText(null);
			if (window != null) {
				window.setVisible(false);
			}
			return;
		}
		if (window == null) {
			window = new JWindow();
			window.getContentPane().add(label, BorderLayout.CENTER);
		}
		label.setIcon(image == null ? null : new ImageIcon(scale(image, 160)));
		label.setText(text);
		window.pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = window.getSize();
		window.setLocation(screen.x + screen.width - size.width - 10, screen.y + screen.height - size.height - 10);
		window.setVisible(true);
	}

	/**
	 * Puts the image on the system clipboard, so other programs can take it for editing, and
	 * shows it with its name.
	 */
	public final void copyImage(final BufferedImage image, String name) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public final DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public final boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}, null);
		show(image, name);
	}

	private static Image scale(Image image, int max) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= max && h <= max) {
			return image;
		}
		double f = Math.min((double) max / w, (double) max / h);
		return image.getScaledInstance(Math.max(1, (int) (w * f)), Math.max(1, (int) (h * f)), Image.SCALE_SMOOTH);
	}
}
