package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image as a GIF file of one frame: the colours are reduced to a palette of at most 256
 * (ColorDepthReducer), and the pixels are LZW-compressed (LzwEncoder). Pixels whose alpha is below
 * 128 come out transparent.
 */
public final class GifWriter {

	public static void write(BufferedImage image, OutputStream stream) throws IOException {
		BufferedImage indexed = ColorDepthReducer.reduceBitDepth(image, 8, false);
		IndexColorModel model = (IndexColorModel) indexed.getColorModel();
		int w = indexed.getWidth();
		int h = indexed.getHeight();

		// the colour table holds 2^bits entries, at least 4 for the LZW code size of 2
		int bits = 2;
		while ((1 << bits) < model.getMapSize()) {
			bits++;
		}
		int tableSize = 1 << bits;

		DataOutputStream out = new DataOutputStream(stream);
		out.writeBytes("GIF89a");
		writeShort(out, w);
		writeShort(out, h);
		out.write(0x80 | ((bits - 1) << 4) | (bits - 1));
		out.write(0);
		out.write(0);
		for (int i = 0; i < tableSize; i++) {
			if (i < model.getMapSize()) {
				out.write(model.getRed(i));
				out.write(model.getGreen(i));
				out.write(model.getBlue(i));
			} else {
				out.write(0);
				out.write(0);
				out.write(0);
			}
		}
		if (model.getTransparentPixel() >= 0) {
			// graphic control extension naming the transparent index
			out.write(0x21);
			out.write(0xF9);
			out.write(4);
			out.write(1);
			writeShort(out, 0);
			out.write(model.getTransparentPixel());
			out.write(0);
		}
		out.write(0x2C);
		writeShort(out, 0);
		writeShort(out, 0);
		writeShort(out, w);
		writeShort(out, h);
		out.write(0);

		byte[] pixels = new byte[w * h];
		Raster raster = indexed.getRaster();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = (byte) raster.getSample(x, y, 0);
			}
		}
		out.write(bits);
		LzwEncoder encoder = new LzwEncoder(out);
		encoder.encode(pixels, bits + 1);
		LzwEncoder.releaseEncoder(encoder);
		out.write(0);
		out.write(0x3B);
		out.flush();
	}

	private static void writeShort(DataOutputStream out, int value) throws IOException {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}
}
