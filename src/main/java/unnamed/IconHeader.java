package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Windows icon (.ico) file: the directory and the picture of each entry. Pictures of 16
 * colours, 256 colours and 32 bits are read; entries of other depths are left out of frames.
 */
public final class IconHeader {

	/** The readable entries (IconDirEntry), in file order. */
	public List frames = new ArrayList();

	/**
	 * The colour depth given in the bitmap header of the entry being read; an entry whose
	 * directory gives no depth uses it.
	 */
	public int bitCount;

	/**
	 * Throws an IOException when the bytes are no icon file or hold no readable entry.
	 */
	public IconHeader(byte[] data) throws IOException {
		DataReader reader = new StreamReader(new ByteArrayInputStream(data));
		int reserved = reader.readUnsignedShort();
		int type = reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		// type 1 is an icon, 2 a cursor; both share this layout
		if (reserved != 0 || (type != 1 && type != 2) || count == 0) {
			throw new IOException("Not an icon file");
		}
		IconDirEntry[] entries = new IconDirEntry[count];
		for (int i = 0; i < count; i++) {
			entries[i] = new IconDirEntry(reader);
			entries[i].parent = this;
		}
		for (int i = 0; i < count; i++) {
			try {
				readEntry(data, entries[i]);
				frames.add(entries[i]);
			} catch (Exception e) {
				DebugLog.log(1, "Icon entry " + i + " not read: " + e);
			}
		}
		if (frames.isEmpty()) {
			throw new IOException("No readable icon entry");
		}
	}

	/**
	 * The entry's data is a bitmap header (its height counts picture and mask together), the
	 * palette, the pixel rows and, for palette pictures, the mask.
	 */
	private void readEntry(byte[] data, IconDirEntry entry) throws IOException {
		if (entry.dataOffset < 0 || entry.dataOffset >= data.length) {
			throw new IOException("Bad data offset " + entry.dataOffset);
		}
		DataReader reader = new StreamReader(new ByteArrayInputStream(data, entry.dataOffset, data.length - entry.dataOffset));
		reader.position = entry.dataOffset;
		int headerSize = reader.readInt();
		if (headerSize < 40) {
			throw new IOException("Unsupported bitmap header " + headerSize);
		}
		reader.readInt(); // width
		reader.readInt(); // height of picture and mask
		reader.readUnsignedShort(); // planes
		bitCount = reader.readUnsignedShort();
		int compression = reader.readInt();
		reader.readInt(); // image size
		reader.readInt(); // horizontal resolution
		reader.readInt(); // vertical resolution
		int colorsUsed = reader.readInt();
		reader.readInt(); // important colours
		reader.readBytes(headerSize - 40);
		if (compression != 0) {
			throw new IOException("Compressed bitmap");
		}

		IconImage image;
		int bits = entry.getBitCount();
		switch (bits) {
		case 4:
			image = new NibbleRasterReader(entry);
			break;
		case 8:
			image = new PixelReader(entry);
			break;
		case 32:
			image = new RasterImage(entry);
			break;
		default:
			throw new IOException("Unsupported colour depth " + bits);
		}
		if (image instanceof ImageDecoder) {
			((ImageDecoder) image).readPalette(reader, colorsUsed != 0 ? colorsUsed : 1 << bits);
		}
		image.readPixels(reader);
		if (image instanceof ImageDecoder) {
			entry.dataReader = new TableHolder(entry);
			entry.dataReader.save(reader);
		}
		entry.image = image;
	}
}
