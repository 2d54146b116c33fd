package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images: icon files read through ResourceLoader's fallback, GIF files written and read back,
 * and bytes that are no image.
 */
public class ImagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The colour of pixel (x, y) in the test pictures; (0, 0) is masked out. */
	private static int colour(int x, int y, int colours) {
		int i = (x + 3 * y) % colours;
		return (i * 37 & 0xFF) << 16 | (i * 91 & 0xFF) << 8 | (255 - i * 13 & 0xFF);
	}

	/** A 4 x 4 icon of the given depth, written as a Windows .ico file is laid out. */
	private static byte[] icon(int bits) {
		int w = 4, h = 4, colours = bits == 32 ? 16 : 1 << bits;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		short16(b, 0); short16(b, 1); short16(b, 1);
		b.write(w); b.write(h); b.write(bits == 4 ? 16 : 0); b.write(0);
		short16(b, 1); short16(b, bits);
		int rowBytes = (w * bits + 31) / 32 * 4, maskBytes = (w + 31) / 32 * 4;
		int size = 40 + (bits == 32 ? 0 : 4 * colours) + h * rowBytes + h * maskBytes;
		int32(b, size); int32(b, 22);
		int32(b, 40); int32(b, w); int32(b, 2 * h); short16(b, 1); short16(b, bits);
		int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0);
		if (bits != 32) for (int i = 0; i < colours; i++) {
			int c = colour(i, 0, colours);
			b.write(c & 0xFF); b.write(c >> 8 & 0xFF); b.write(c >> 16); b.write(0);
		}
		// rows bottom-up
		for (int y = h - 1; y >= 0; y--) {
			byte[] row = new byte[rowBytes];
			for (int x = 0; x < w; x++) {
				int i = (x + 3 * y) % colours;
				if (bits == 4) row[x / 2] |= (x % 2 == 0 ? i << 4 : i);
				else if (bits == 8) row[x] = (byte)i;
				else {
					int c = colour(x, y, colours);
					row[4 * x] = (byte)c; row[4 * x + 1] = (byte)(c >> 8); row[4 * x + 2] = (byte)(c >> 16);
					row[4 * x + 3] = (byte)(x == 0 && y == 0 ? 0 : 255);
				}
			}
			b.write(row, 0, row.length);
		}
		for (int y = h - 1; y >= 0; y--) {
			byte[] row = new byte[maskBytes];
			if (y == 0) row[0] = (byte)0x80;
			b.write(row, 0, row.length);
		}
		return b.toByteArray();
	}

	private static void short16(ByteArrayOutputStream b, int v) {
		b.write(v & 0xFF); b.write(v >> 8 & 0xFF);
	}

	private static void int32(ByteArrayOutputStream b, int v) {
		short16(b, v & 0xFFFF); short16(b, v >>> 16);
	}

	@Test(timeout = 60000)
	public void iconsOfEachDepthLoadThroughTheFallback() throws Exception {
		Started.editor();
		for (int bits : new int[] {4, 8, 32}) {
			int colours = bits == 32 ? 16 : 1 << bits;
			BufferedImage image = toBuffered(ResourceLoader.createImage(icon(bits)));
			assertNotNull(bits + " bit", image);
			assertEquals(4, image.getWidth());
			assertEquals(4, image.getHeight());
			assertEquals(bits + " bit: masked pixel", 0, image.getRGB(0, 0) >>> 24);
			for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) {
				if (x == 0 && y == 0) continue;
				assertEquals(bits + " bit at " + x + "," + y, 0xFF000000 | colour(x, y, colours), image.getRGB(x, y));
			}
		}
	}

	@Test(timeout = 60000)
	public void aGifReadsBackWithTheSamePixels() throws Exception {
		Started.editor();
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 5; y++) for (int x = 0; x < 7; x++) image.setRGB(x, y, 0xFF000000 | colour(x, y, 16));
		image.setRGB(6, 4, 0);
		File f = tmp.newFile("bild.gif");
		FileOutputStream out = new FileOutputStream(f);
		GifWriter.write(image, out);
		out.close();
		GifReader reader = new GifReader();
		reader.load(f.getPath());
		assertEquals(1, reader.frameCount);
		assertEquals(new java.awt.Dimension(7, 5), reader.getSize());
		BufferedImage back = reader.getFrame(0);
		for (int y = 0; y < 5; y++) for (int x = 0; x < 7; x++) {
			if (x == 6 && y == 4) assertEquals("transparent", 0, back.getRGB(x, y) >>> 24);
			else assertEquals(x + "," + y, image.getRGB(x, y), back.getRGB(x, y));
		}
	}

	@Test(timeout = 60000)
	public void bytesThatAreNoImageGiveNoPicture() throws Exception {
		Started.editor();
		assertNull(ResourceLoader.createImage("kein Bild".getBytes("UTF-8")));
		byte[] broken = icon(8);
		broken[2] = 7; // neither icon nor cursor
		assertNull(ResourceLoader.createImage(broken));
		File f = tmp.newFile("text.gif");
		FileOutputStream out = new FileOutputStream(f);
		out.write("kein Bild".getBytes("UTF-8"));
		out.close();
		try {
			new GifReader().load(f.getPath());
			assertTrue("no IOException", false);
		} catch (java.io.IOException expected) {
		}
	}

	/** The page shown on the canvas. */
	private static BaseComponent page(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof BaseComponent && ((BaseComponent)child).record != null) return (BaseComponent)child;
			if (child instanceof java.awt.Container) {
				BaseComponent p = page((java.awt.Container)child);
				if (p != null) return p;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void anAnimatedGifBecomesAFrameAnimationWhereTheEditionAllows() throws Exception {
		final BaseComponent page = page(Started.editor().getRootPane());
		assertNotNull(page);
		File f = tmp.newFile("anim.gif");
		javax.imageio.ImageWriter w = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next();
		javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(f);
		w.setOutput(out);
		w.prepareWriteSequence(null);
		for (Color c : new Color[] {Color.red, Color.blue}) {
			BufferedImage frame = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = frame.getGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 20, 10);
			w.writeToSequence(new javax.imageio.IIOImage(frame, null, null), null);
		}
		w.endWriteSequence();
		out.close();
		final ImageData data = new ImageData(f);
		data.load();
		final BaseComponent[] made = new BaseComponent[1];
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				made[0] = Controller.editor().addElement((byte)5, page, new java.awt.Rectangle(10, 10, data.w, data.h), data);
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (made[0] == null && System.currentTimeMillis() < end) {
			for (java.awt.Window win : java.awt.Window.getWindows())
				if (win.isShowing() && win instanceof javax.swing.JDialog && Started.find((javax.swing.JDialog)win, javax.swing.JOptionPane.class) != null)
					Started.click(win, javax.swing.UIManager.getString("OptionPane.yesButtonText"));
			Thread.sleep(200);
		}
		assertNotNull(made[0]);
		assertEquals(ProductInfo.allowsAnimation() ? 4 : 5, made[0].record.getType());
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.deleteComponent(made[0], true, true);
			}
		});
	}

	private static BufferedImage toBuffered(java.awt.Image i) {
		if (i == null) return null;
		BufferedImage b = new BufferedImage(i.getWidth(null), i.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		b.getGraphics().drawImage(i, 0, 0, null);
		return b;
	}
}
