package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedImageAdapter;

/**
 * An image file with its picture and a thumbnail of it. The media catalogue shows it, and it is
 * what a catalogue image carries when it is dragged onto the page.
 */
public final class ImageData {

	public final File file;
	/** The whole picture; null until load, and when the file is no readable image. */
	public PlanarImage image;
	/** The thumbnail made by select; null before. */
	public PlanarImage planarImage;
	/** The thumbnail's place in its box: centred across, on the bottom 3 pixels above the label. */
	public int x, y;
	/** The picture's size. */
	public int w, h;
	/** Size in pixels and bytes, shown next to the file name. */
	public String description = "";

	private int thumbSize = -1;

	public ImageData(File file) {
		this.file = file;
	}

	/**
	 * Reads the picture, once. Files ImageIO cannot read go to the icon reader; a file that is no
	 * image leaves image null.
	 */
	public final void load() {
		if (image != null) {
			return;
		}
		Image picture = null;
		try {
			picture = ImageIO.read(file);
			if (picture == null) {
				picture = ResourceLoader.createImage(App.fileManager.readBytes(file));
			}
		} catch (Exception e) {
			picture = null;
		}
		if (picture == null) {
			description = App.fileManager.getDisplaySize(file);
			return;
		}
		BufferedImage buffered;
		if (picture instanceof BufferedImage) {
			buffered = (BufferedImage) picture;
		} else {
			buffered = new BufferedImage(picture.getWidth(null), picture.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = buffered.createGraphics();
			g.drawImage(picture, 0, 0, null);
			g.dispose();
		}
		image = new RenderedImageAdapter(buffered);
		w = image.getWidth();
		h = image.getHeight();
		description = w + " x " + h + " Pixel, " + App.fileManager.getDisplaySize(file);
	}

	public final boolean isValid() {
		return image != null && w > 0 && h > 0;
	}

	/**
	 * Makes the thumbnail for a box of size by size pixels; smaller pictures keep their size.
	 */
	public final void select(int size) {
		if (image == null || size == thumbSize) {
			return;
		}
		thumbSize = size;
		planarImage = ImageScaler.scaleDown(image, size, size);
		x = (size - planarImage.getWidth()) / 2;
		y = size - planarImage.getHeight();
	}

	/**
	 * A drag cursor showing the picture scaled into the given cursor size, held at its top left.
	 */
	public final Cursor createCursor(Dimension size, Toolkit toolkit) {
		BufferedImage cursorImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		if (image != null) {
			double scale = Math.min(1.0, Math.min((double) size.width / w, (double) size.height / h));
			Graphics2D g = cursorImage.createGraphics();
			g.drawRenderedImage(image, AffineTransform.getScaleInstance(scale, scale));
			g.dispose();
		}
		return toolkit.createCustomCursor(cursorImage, new Point(0, 0), file.getName());
	}
}
