package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A palette icon picture: pixels hold palette indexes, and the entry's mask marks the transparent
 * pixels.
 */
public abstract class ImageDecoder extends ImageBase {

	/** The colours as 0xRRGGBB. */
	public int[] palette = new int[0];

	public ImageDecoder(IconDirEntry entry) {
		super(entry);
	}

	/**
	 * Reads count palette entries of four bytes each: blue, green, red and an unused byte.
	 */
	public final void readPalette(DataReader reader, int count) throws IOException {
		palette = new int[count];
		for (int i = 0; i < count; i++) {
			byte[] quad = reader.readBytes(4);
			palette[i] = (quad[0] & 0xFF) | ((quad[1] & 0xFF) << 8) | ((quad[2] & 0xFF) << 16);
		}
	}

	/** Bitmap rows are padded to whole 4-byte words: 15 bytes take 16. */
	public final int rowStride(int bytes) {
		return (bytes + 3) & ~3;
	}

	/**
	 * Masked pixels and indexes outside the palette come out transparent.
	 */
	public final BufferedImage toImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = pixels[y * width + x];
				boolean masked = entry.dataReader != null && entry.dataReader.getIndex(x, y) != 0;
				if (!masked && index < palette.length) {
					image.setRGB(x, y, 0xFF000000 | palette[index]);
				}
			}
		}
		return image;
	}
}
