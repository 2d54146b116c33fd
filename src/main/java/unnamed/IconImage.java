package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The picture of one icon directory entry. Its pixels are read by the subclass for the entry's
 * colour depth; the image is built from them once, on the first getImage call.
 */
public abstract class IconImage {

	public final IconDirEntry entry;
	public int width;
	public int height;
	private Image image;

	public IconImage(IconDirEntry entry) {
		this.entry = entry;
		// A directory size of 0 stands for 256 pixels.
		width = entry.width == 0 ? 256 : entry.width;
		height = entry.height == 0 ? 256 : entry.height;
	}

	/** Reads the pixel rows that follow the bitmap header (and the palette, if any). */
	public abstract void readPixels(DataReader reader) throws IOException;

	/** Builds an ARGB image from the pixels read. */
	public abstract BufferedImage toImage();

	public final Image getImage() {
		if (image == null) {
			image = toImage();
		}
		return image;
	}
}
