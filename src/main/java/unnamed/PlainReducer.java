package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;

/**
 * Reduces an image to a palette image of at most 2^bitDepth colours (256 at most, as a GIF
 * holds). An image with few enough colours keeps them exactly; otherwise the palette is found by
 * median cut and each pixel takes the nearest palette colour.
 */
public final class PlainReducer {

	public static BufferedImage reduce(BufferedImage image, int bitDepth) {
		return quantize(image, bitDepth, false);
	}

	/**
	 * With transparent, palette index 0 stands for the pixels whose alpha is below 128.
	 */
	static BufferedImage quantize(BufferedImage image, int bitDepth, boolean transparent) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
		int offset = transparent ? 1 : 0;
		int size = (1 << Math.min(8, bitDepth)) - offset;

		// the distinct opaque colours, while there are few enough
		HashMap exact = new HashMap();
		for (int i = 0; i < argb.length && exact.size() <= size; i++) {
			if (!transparent || (argb[i] >>> 24) >= 128) {
				Integer rgb = new Integer(argb[i] & 0xFFFFFF);
				if (!exact.containsKey(rgb)) {
					exact.put(rgb, new Integer(exact.size() + offset));
				}
			}
		}

		byte[] r, g, b;
		int count;
		ColorLookupTable table = null;
		if (exact.size() <= size) {
			count = exact.size() + offset;
			r = new byte[Math.max(count, 2)];
			g = new byte[r.length];
			b = new byte[r.length];
			java.util.Iterator it = exact.keySet().iterator();
			while (it.hasNext()) {
				Integer rgb = (Integer) it.next();
				int index = ((Integer) exact.get(rgb)).intValue();
				r[index] = (byte) (rgb.intValue() >> 16);
				g[index] = (byte) (rgb.intValue() >> 8);
				b[index] = (byte) rgb.intValue();
			}
		} else {
			int[][] palette = medianCut(argb, size, transparent);
			count = palette.length + offset;
			r = new byte[Math.max(count, 2)];
			g = new byte[r.length];
			b = new byte[r.length];
			for (int i = 0; i < palette.length; i++) {
				r[i + offset] = (byte) palette[i][0];
				g[i + offset] = (byte) palette[i][1];
				b[i + offset] = (byte) palette[i][2];
			}
			byte[] tr = new byte[palette.length];
			byte[] tg = new byte[palette.length];
			byte[] tb = new byte[palette.length];
			System.arraycopy(r, offset, tr, 0, tr.length);
			System.arraycopy(g, offset, tg, 0, tg.length);
			System.arraycopy(b, offset, tb, 0, tb.length);
			table = new ColorLookupTable(tr, tg, tb);
		}

		int bits = 1;
		while ((1 << bits) < r.length) {
			bits++;
		}
		IndexColorModel model = transparent ? new IndexColorModel(bits, r.length, r, g, b, 0) : new IndexColorModel(bits, r.length, r, g, b);
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, model);
		WritableRaster raster = result.getRaster();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = argb[y * w + x];
				int index;
				if (transparent && (p >>> 24) < 128) {
					index = 0;
				} else if (table == null) {
					index = ((Integer) exact.get(new Integer(p & 0xFFFFFF))).intValue();
				} else {
					index = (table.lookup(p) & 0xFF) + offset;
				}
				raster.setSample(x, y, 0, index);
			}
		}
		return result;
	}

	/**
	 * Splits the colour cube, counted in 5-bit cells, into at most size boxes of about equal pixel
	 * count; each box gives its average colour.
	 */
	private static int[][] medianCut(int[] argb, int size, boolean transparent) {
		int[] counts = new int[32768];
		for (int i = 0; i < argb.length; i++) {
			int p = argb[i];
			if (!transparent || (p >>> 24) >= 128) {
				counts[((p >> 9) & 0x7C00) | ((p >> 6) & 0x03E0) | ((p >> 3) & 0x001F)]++;
			}
		}
		java.util.ArrayList boxes = new java.util.ArrayList();
		boxes.add(new int[] { 0, 31, 0, 31, 0, 31 });
		while (boxes.size() < size) {
			// split the box with the longest side that still holds two cells or more
			int best = -1;
			int bestLength = 0;
			for (int i = 0; i < boxes.size(); i++) {
				int[] box = shrink((int[]) boxes.get(i), counts);
				boxes.set(i, box);
				for (int axis = 0; axis < 3; axis++) {
					int length = box[axis * 2 + 1] - box[axis * 2];
					if (length > bestLength) {
						bestLength = length;
						best = i;
					}
				}
			}
			if (best < 0) {
				break;
			}
			int[] box = (int[]) boxes.get(best);
			int axis = 0;
			for (int a = 1; a < 3; a++) {
				if (box[a * 2 + 1] - box[a * 2] > box[axis * 2 + 1] - box[axis * 2]) {
					axis = a;
				}
			}
			long total = count(box, counts);
			long half = 0;
			int cut = box[axis * 2];
			for (int v = box[axis * 2]; v < box[axis * 2 + 1]; v++) {
				int[] slice = box.clone();
				slice[axis * 2] = v;
				slice[axis * 2 + 1] = v;
				half += count(slice, counts);
				cut = v;
				if (half * 2 >= total) {
					break;
				}
			}
			int[] upper = box.clone();
			box[axis * 2 + 1] = cut;
			upper[axis * 2] = cut + 1;
			boxes.add(upper);
		}
		java.util.ArrayList colours = new java.util.ArrayList();
		for (int i = 0; i < boxes.size(); i++) {
			int[] box = (int[]) boxes.get(i);
			long n = 0, sr = 0, sg = 0, sb = 0;
			for (int cr = box[0]; cr <= box[1]; cr++) {
				for (int cg = box[2]; cg <= box[3]; cg++) {
					for (int cb = box[4]; cb <= box[5]; cb++) {
						int c = counts[(cr << 10) | (cg << 5) | cb];
						n += c;
						sr += (long) c * (cr * 8 + 4);
						sg += (long) c * (cg * 8 + 4);
						sb += (long) c * (cb * 8 + 4);
					}
				}
			}
			if (n > 0) {
				colours.add(new int[] { (int) (sr / n), (int) (sg / n), (int) (sb / n) });
			}
		}
		if (colours.isEmpty()) {
			colours.add(new int[] { 0, 0, 0 });
		}
		return (int[][]) colours.toArray(new int[colours.size()][]);
	}

	/** The smallest box inside box that holds all its counted cells. */
	private static int[] shrink(int[] box, int[] counts) {
		int[] s = { 31, 0, 31, 0, 31, 0 };
		for (int cr = box[0]; cr <= box[1]; cr++) {
			for (int cg = box[2]; cg <= box[3]; cg++) {
				for (int cb = box[4]; cb <= box[5]; cb++) {
					if (counts[(cr << 10) | (cg << 5) | cb] > 0) {
						s[0] = Math.min(s[0], cr);
						s[1] = Math.max(s[1], cr);
						s[2] = Math.min(s[2], cg);
						s[3] = Math.max(s[3], cg);
						s[4] = Math.min(s[4], cb);
						s[5] = Math.max(s[5], cb);
					}
				}
			}
		}
		// an empty box keeps its bounds but cannot be split
		return s[0] > s[1] ? new int[] { box[0], box[0], box[2], box[2], box[4], box[4] } : s;
	}

	private static long count(int[] box, int[] counts) {
		long n = 0;
		for (int cr = box[0]; cr <= box[1]; cr++) {
			for (int cg = box[2]; cg <= box[3]; cg++) {
				for (int cb = box[4]; cb <= box[5]; cb++) {
					n += counts[(cr << 10) | (cg << 5) | cb];
				}
			}
		}
		return n;
	}
}
