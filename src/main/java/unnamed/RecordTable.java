package unnamed;

import java.io.IOException;

/**
 * The AND mask of an icon entry: one bit per pixel, rows padded to 4-byte words. A set bit marks a
 * transparent pixel.
 */
public final class RecordTable {

	private int width;
	private int height;
	private int rowBytes;
	private byte[] bits;
	private boolean bottomUp;

	public RecordTable(IconDirEntry entry) {
		width = entry.width == 0 ? 256 : entry.width;
		height = entry.height == 0 ? 256 : entry.height;
		rowBytes = ((width + 31) / 32) * 4;
	}

	/**
	 * Reads the whole mask; with bottomUp the first row read is the bottom row of the picture, as
	 * in bitmap files.
	 */
	public final void read(DataReader reader, boolean bottomUp) throws IOException {
		this.bottomUp = bottomUp;
		bits = reader.readBytes(rowBytes * height);
	}

	/** The mask bit of pixel (x, y), counted from the top left: 1 or 0. */
	public final int getIndex(int x, int y) {
		int row = bottomUp ? height - y - 1 : y;
		int b = bits[row * rowBytes + (x >> 3)] & 0xFF;
		return (b >> (7 - (x & 7))) & 1;
	}
}
