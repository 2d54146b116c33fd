package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;

/**
 * Renders an element as an image, as the call settings (FlagState) of a text element ask for.
 */
public final class ElementRenderer {

	private ElementRenderer() {
	}

	/**
	 * Paints the element into an image of its size: with transparency for GIF (mode -2), on white
	 * for JPEG. With filtered, the contrast reduction of the settings is applied as well.
	 */
	public static BufferedImage render(BaseComponent c, FlagState fs, boolean filtered) {
		boolean gif = fs.value == -2;
		BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
				gif ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (!gif) {
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		App.theme.applyHints(g);
		c.paint(g);
		if (filtered) {
			Image f = Toolkit.getDefaultToolkit().createImage(
					new FilteredImageSource(image.getSource(), new ContrastFilter(100 - fs.alpha)));
			g.setComposite(AlphaComposite.Src);
			g.drawImage(new ImageIcon(f).getImage(), 0, 0, null);
		}
		g.dispose();
		return image;
	}

}
