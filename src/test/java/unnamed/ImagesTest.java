/*
 * Tests image handling from bytes and files up to the editor's page and its media catalogue:
 * decoding hand-built icon files with ResourceLoader.createImage, writing and reading GIFs with
 * GifWriter and GifReader, rejecting bytes that are no image, adding, turning, duplicating and
 * dropping image elements, and building, paging, pasting into and reloading catalogues. Each test
 * starts the shared editor with Started.editor(); keepCatalogues and restoreCatalogues save and
 * rewrite data/mc so one test's catalogues don't reach the next. Swing is driven on the event
 * thread with invokeAndWait, or with invokeLater where a click may open a modal dialog that the
 * test thread must then find and answer. Waits poll with time limits, each test having its own
 * timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images: icon files read through ResourceLoader's fallback, GIF files written and read back,
 * and bytes that are no image.
 */
public class ImagesTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so picture files and
	 * folders made here never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The catalogues are kept in data/mc: each test's changes are taken back. */
	private static final File MC = new File("data", "mc");
	/**
	 * Bytes of data/mc as they were before the test, or null when the file didn't exist;
	 * restoreCatalogues uses the null to tell deleting from rewriting.
	 */
	private byte[] catalogues;

	@Before
	public void keepCatalogues() throws Exception {
		// The editor is started before the file is read, so the bytes kept are those present once
		// it runs.
		Started.editor();
		catalogues = MC.exists() ? java.nio.file.Files.readAllBytes(MC.toPath()) : null;
	}

	@After
	public void restoreCatalogues() throws Exception {
		// With no file before the test, any file the test wrote is deleted; File.delete just
		// returns false when none was written.
		if (catalogues == null) MC.delete();
		else java.nio.file.Files.write(MC.toPath(), catalogues);
	}

	/** The colour of pixel (x, y) in the test pictures; (0, 0) is masked out. */
	private static int colour(int x, int y, int colours) {
		// Index i walks through the palette along x plus three rows, so neighbouring pixels
		// differ. Example with 16 colours at (1, 2): i = 7, red 7*37 & 0xFF = 3, green 7*91 & 0xFF
		// = 125, blue 255 - 91 = 164, giving 0x037DA4.
		int i = (x + 3 * y) % colours;
		return (i * 37 & 0xFF) << 16 | (i * 91 & 0xFF) << 8 | (255 - i * 13 & 0xFF);
	}

	/** A 4 x 4 icon of the given depth, written as a Windows .ico file is laid out. */
	private static byte[] icon(int bits) {
		// 4 bit gives 16 palette entries and 8 bit gives 256; the 32-bit icon has no palette but
		// still cycles colour() through 16 values.
		int w = 4, h = 4, colours = bits == 32 ? 16 : 1 << bits;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The icon directory: a reserved 0, type 1 for an icon and one image; the test that breaks
		// the icon overwrites byte 2, the low byte of this type.
		short16(b, 0); short16(b, 1); short16(b, 1);
		// Directory entry: width, height, palette count (16 for 4 bit, 0 otherwise), then a
		// reserved byte.
		b.write(w); b.write(h); b.write(bits == 4 ? 16 : 0); b.write(0);
		short16(b, 1); short16(b, bits);
		// Bitmap rows are padded to whole 32-bit words: 4 pixels take 4 bytes at 4 or 8 bits and
		// 16 bytes at 32 bits; the 1-bit mask row also rounds up to 4 bytes.
		int rowBytes = (w * bits + 31) / 32 * 4, maskBytes = (w + 31) / 32 * 4;
		// Bytes of the image data: 40 header + 64 palette + 16 + 16 = 136 at 4 bit, 40 + 1024 + 16
		// + 16 = 1096 at 8 bit, 40 + 64 + 16 = 120 at 32 bit.
		int size = 40 + (bits == 32 ? 0 : 4 * colours) + h * rowBytes + h * maskBytes;
		// Image data starts at offset 22: the 6-byte directory header plus the one 16-byte entry.
		int32(b, size); int32(b, 22);
		// Bitmap header of 40 bytes; the height is doubled because an icon bitmap holds the colour
		// rows and then the mask rows.
		int32(b, 40); int32(b, w); int32(b, 2 * h); short16(b, 1); short16(b, bits);
		// No compression, and the remaining size, resolution and colour-count fields are left 0.
		int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0); int32(b, 0);
		if (bits != 32) for (int i = 0; i < colours; i++) {
			// Palette entry i gets colour(i, 0), which is colour index i itself, so a pixel looked
			// up through the palette has exactly the colour(x, y) the test expects.
			int c = colour(i, 0, colours);
			// Palette entries are stored blue, green, red, then a zero byte.
			b.write(c & 0xFF); b.write(c >> 8 & 0xFF); b.write(c >> 16); b.write(0);
		}
		// rows bottom-up
		for (int y = h - 1; y >= 0; y--) {
			// A fresh zero row, so padding bytes stay 0 and the |= for 4 bit starts from empty.
			byte[] row = new byte[rowBytes];
			for (int x = 0; x < w; x++) {
				int i = (x + 3 * y) % colours;
				// Two pixels per byte, the even x in the high nibble: at (0, 1), i = 3 puts 0x30
				// into row[0].
				if (bits == 4) row[x / 2] |= (x % 2 == 0 ? i << 4 : i);
				else if (bits == 8) row[x] = (byte)i;
				else {
					// 32-bit pixels are written blue, green, red, alpha.
					int c = colour(x, y, colours);
					row[4 * x] = (byte)c; row[4 * x + 1] = (byte)(c >> 8); row[4 * x + 2] = (byte)(c >> 16);
					// Only (0, 0) gets alpha 0, the same pixel the mask below marks.
					row[4 * x + 3] = (byte)(x == 0 && y == 0 ? 0 : 255);
				}
			}
			b.write(row, 0, row.length);
		}
		// Mask rows go bottom-up like the colour rows; in the row for y = 0, bit 0x80 marks the
		// leftmost pixel, so only (0, 0) is masked out and every other mask bit is 0.
		for (int y = h - 1; y >= 0; y--) {
			byte[] row = new byte[maskBytes];
			if (y == 0) row[0] = (byte)0x80;
			b.write(row, 0, row.length);
		}
		return b.toByteArray();
	}

	private static void short16(ByteArrayOutputStream b, int v) {
		// Little-endian, low byte first, as the icon format stores its numbers.
		b.write(v & 0xFF); b.write(v >> 8 & 0xFF);
	}

	private static void int32(ByteArrayOutputStream b, int v) {
		// The unsigned shift keeps the high half as 0 to 0xFFFF even for negative values.
		short16(b, v & 0xFFFF); short16(b, v >>> 16);
	}

	@Test(timeout = 60000)
	public void iconsOfEachDepthLoadThroughTheFallback() throws Exception {
		Started.editor();
		for (int bits : new int[] {4, 8, 32}) {
			int colours = bits == 32 ? 16 : 1 << bits;
			// The icon goes through ResourceLoader.createImage and is redrawn onto an ARGB image
			// so getRGB reads colour and alpha.
			BufferedImage image = toBuffered(ResourceLoader.createImage(icon(bits)));
			assertNotNull(bits + " bit", image);
			assertEquals(4, image.getWidth());
			assertEquals(4, image.getHeight());
			// The top byte of getRGB is alpha; 0 means the masked pixel came out fully
			// transparent.
			assertEquals(bits + " bit: masked pixel", 0, image.getRGB(0, 0) >>> 24);
			for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) {
				if (x == 0 && y == 0) continue;
				// Every other pixel must be fully opaque and exactly the colour written, for each
				// of the three depths.
				assertEquals(bits + " bit at " + x + "," + y, 0xFF000000 | colour(x, y, colours), image.getRGB(x, y));
			}
		}
	}

	@Test(timeout = 60000)
	public void aGifReadsBackWithTheSamePixels() throws Exception {
		Started.editor();
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB);
		// 16 colours plus one transparent pixel fit a GIF palette, so the pixels can read back
		// exactly.
		for (int y = 0; y < 5; y++) for (int x = 0; x < 7; x++) image.setRGB(x, y, 0xFF000000 | colour(x, y, 16));
		// RGB 0 with alpha 0 makes (6, 4) transparent; after reading only its alpha is checked.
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
		// Plain text bytes must give null from createImage, not an exception.
		assertNull(ResourceLoader.createImage("kein Bild".getBytes("UTF-8")));
		byte[] broken = icon(8);
		broken[2] = 7; // neither icon nor cursor
		assertNull(ResourceLoader.createImage(broken));
		File f = tmp.newFile("text.gif");
		FileOutputStream out = new FileOutputStream(f);
		out.write("kein Bild".getBytes("UTF-8"));
		out.close();
		// load has to throw IOException for text saved as .gif; if it returns, assertTrue(false)
		// fails the test.
		try {
			new GifReader().load(f.getPath());
			assertTrue("no IOException", false);
		} catch (java.io.IOException expected) {
		}
	}

	/** The page shown on the canvas. */
	private static BaseComponent page(java.awt.Container c) {
		// Depth-first over the component tree: a child is taken if it is a BaseComponent with a
		// record, otherwise its own children are searched; the first hit in component order wins,
		// null if none.
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof BaseComponent && ((BaseComponent)child).record != null) return (BaseComponent)child;
			if (child instanceof java.awt.Container) {
				BaseComponent p = page((java.awt.Container)child);
				if (p != null) return p;
			}
		}
		return null;
	}

	/** Writes an animated GIF of two frames, red then blue, of the given size. */
	static void writeAnimatedGif(File f, int width, int height) throws Exception {
		// Uses the first GIF writer ImageIO offers and writes each frame to one sequence with
		// default metadata.
		javax.imageio.ImageWriter w = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next();
		javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(f);
		w.setOutput(out);
		w.prepareWriteSequence(null);
		for (Color c : new Color[] {Color.red, Color.blue}) {
			BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = frame.getGraphics();
			g.setColor(c);
			g.fillRect(0, 0, width, height);
			w.writeToSequence(new javax.imageio.IIOImage(frame, null, null), null);
		}
		w.endWriteSequence();
		out.close();
	}

	@Test(timeout = 60000)
	public void anAnimatedGifBecomesAFrameAnimationWhereTheEditionAllows() throws Exception {
		final BaseComponent page = page(Started.editor().getRootPane());
		assertNotNull(page);
		File f = tmp.newFile("anim.gif");
		writeAnimatedGif(f, 20, 10);
		final ImageData data = new ImageData(f);
		data.load();
		// A one-element array lets the Runnable hand back the element it made.
		final BaseComponent[] made = new BaseComponent[1];
		// invokeLater leaves this thread free to answer any option-pane dialog that shows while
		// the element is added; the loop clicks its yes button until made[0] is set or 10 s pass.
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
		// The record type is 4 where ProductInfo.allowsAnimation() is true and 5 otherwise.
		assertEquals(ProductInfo.allowsAnimation() ? 4 : 5, made[0].record.getType());
		// its copy by Ctrl+D keeps the frames
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The element is passed to replace before the duplicate action runs; the new copy
				// is then taken from primary().
				Controller.instance.replace(made[0], true, true);
				App.actions.duplicateAction.actionPerformed(null);
			}
		});
		final BaseComponent copy = Controller.instance.primary();
		assertNotSame(made[0], copy);
		// the element and its copy show the first frame, red
		for (final BaseComponent element : new BaseComponent[] {made[0], copy}) {
			final BufferedImage shown = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			java.awt.EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					element.paint(shown.getGraphics());
				}
			});
			// The centre pixel must be clearly red: red above 200 and blue below 60 accepts the
			// first frame and rejects the blue second one.
			int rgb = shown.getRGB(10, 5);
			assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xFF) > 200 && (rgb & 0xFF) < 60);
		}
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.deleteComponent(made[0], true, true);
				Controller.instance.deleteComponent(copy, true, true);
			}
		});
	}

	/** An image element's picture, red on the left and blue on the right, on the shown page. */
	private BaseComponent addPicture(final BaseComponent page, String name) throws Exception {
		// Left half red and right half blue, 30 by 10, so a turn to the right must end up 10 wide
		// with red on top and blue at the bottom.
		BufferedImage image = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 15, 10);
		g.setColor(Color.blue);
		g.fillRect(15, 0, 15, 10);
		File f = tmp.newFile(name);
		javax.imageio.ImageIO.write(image, "png", f);
		final ImageData data = new ImageData(f);
		data.load();
		final BaseComponent[] made = new BaseComponent[1];
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// invokeAndWait here, and the element is returned once made.
				made[0] = Controller.editor().addElement((byte)5, page, new java.awt.Rectangle(10, 10, 30, 10), data);
			}
		});
		return made[0];
	}

	/**
	 * The right-click menu of an image element (ImagePopupMenu2) turns its picture to the right where
	 * the edition has the turn items; undo turns it back.
	 */
	@Test(timeout = 60000)
	public void anImageTurnsFromItsPopupMenuAndBackWithUndo() throws Exception {
		final BaseComponent page = page(Started.editor().getRootPane());
		final BaseComponent image = addPicture(page, "drehen.png");
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				image.showPopup(5, 5, null);
			}
		});
		// The menu that showPopup opened for this element.
		final ImagePopupMenu2 menu = ImagePopupMenu2.forImage((ImageComponent)image);
		assertTrue(menu.isShowing());
		// its edit items are the editor's cut, copy, paste, delete and order actions
		assertNotNull(Started.find(menu, StringTable2.names[0]));
		assertNotNull(Started.find(menu, ResourceTable.labels[3]));
		// Null when the edition has no turn items; getItem(1) below is the second entry of that
		// submenu.
		final javax.swing.JMenu turn = (javax.swing.JMenu)Started.find(menu, StringTable2.names[31]);
		final Record r = image.record;
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// the edition decides whether the menu has the turn items; without them the same call
				if (turn != null) turn.getItem(1).doClick();
				else App.project.moveTo(r, 1, true);
				menu.setVisible(false);
			}
		});
		// After the turn the record holds 10 in value7 and 30 in value8, and value16 names the
		// picture file written for it.
		assertEquals(10, r.getInt(NumberConstants.value7));
		assertEquals(30, r.getInt(NumberConstants.value8));
		BufferedImage turned = javax.imageio.ImageIO.read(new File(r.getString(NumberConstants.value16)));
		assertEquals(10, turned.getWidth());
		assertEquals(Color.red.getRGB(), turned.getRGB(0, 0));
		// Red at (0, 0) and blue at (0, 29): the left half went to the top.
		assertEquals(Color.blue.getRGB(), turned.getRGB(0, 29));
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				App.actions.undoAction.actionPerformed(null);
			}
		});
		// Undo writes the file back as it was: 30 wide, red left, blue right.
		BufferedImage back = javax.imageio.ImageIO.read(new File(r.getString(NumberConstants.value16)));
		assertEquals(30, back.getWidth());
		assertEquals(Color.red.getRGB(), back.getRGB(0, 0));
		assertEquals(Color.blue.getRGB(), back.getRGB(29, 9));
		assertEquals(30, r.getInt(NumberConstants.value7));
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.deleteComponent(image, true, true);
			}
		});
	}

	/** A private field of the program's object: the part of a window the person sees. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass isn't found and NoSuchFieldException is thrown.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(o);
	}

	/** Writes n small pictures into folder. */
	private static void pictures(File folder, String prefix, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			BufferedImage b = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
			// Each picture differs in pixel (0, 0), 0xFF0000 plus its number, so no two files are
			// alike.
			b.setRGB(0, 0, 0xFF0000 + i);
			// Numbers below 10 get a leading 0, so names run bild00, bild01 and sort in order up
			// to 99.
			javax.imageio.ImageIO.write(b, "png", new File(folder, prefix + (i < 10 ? "0" : "") + i + ".png"));
		}
	}

	private static void onEdt(Runnable r) throws Exception {
		java.awt.EventQueue.invokeAndWait(r);
	}

	private static void clickLater(final javax.swing.AbstractButton b) {
		// invokeLater so a click that opens a modal dialog doesn't block the caller, which then
		// waits for that dialog.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Picks folder in the shown FolderChooserDialog: its tree opened down to the folder, which is selected. */
	static FolderChooserDialog pickFolder(final File folder) throws Exception {
		final FolderChooserDialog d = ProjectFilesTest.waitWindow(FolderChooserDialog.class, 10000);
		final javax.swing.JTree tree = field(d, "tree");
		onEdt(new Runnable() {
			public void run() {
				java.util.LinkedList<File> chain = new java.util.LinkedList<File>();
				// Ancestors first: for /t/urlaub the chain is /, /t, /t/urlaub, which the loop
				// below opens level by level.
				for (File f = folder.getAbsoluteFile(); f != null; f = f.getParentFile()) chain.addFirst(f);
				javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot();
				for (File f : chain) {
					for (int i = 0; i < node.getChildCount(); i++) {
						Object child = node.getChildAt(i);
						// Matched by absolute path; when a level isn't found, node stays where it
						// was and the next level is looked for among the same children.
						if (child instanceof FolderNode && ((FolderNode)child).file.getAbsolutePath().equals(f.getPath())) {
							node = (FolderNode)child;
							// closed and opened again, so the tree lists the folder as it is now
							tree.collapsePath(new javax.swing.tree.TreePath(node.getPath()));
							tree.expandPath(new javax.swing.tree.TreePath(node.getPath()));
							break;
						}
					}
				}
				tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
			}
		});
		// The dialog's selectedFile must follow the tree selection.
		assertEquals(folder.getAbsoluteFile(), d.selectedFile);
		return d;
	}

	/** Answers the catalogue's "new catalogue" question with option (0 an own list, 1 a folder). */
	private static void addCatalogue(MediaCatalogue catalogue, int option) throws Exception {
		clickLater((javax.swing.JButton)field(catalogue, "addFolderButton"));
		final javax.swing.JOptionPane ask = ProjectFilesTest.waitOptionPane(10000);
		assertNotNull(ask);
		// Option 0 makes an own list and option 1 a folder catalogue; setting the pane's value
		// closes it with that answer.
		final Object answer = ask.getOptions()[option];
		onEdt(new Runnable() {
			public void run() {
				ask.setValue(answer);
			}
		});
	}

	/** Removes the shown catalogue with its button, confirmed. */
	private static void deleteCatalogue(MediaCatalogue catalogue) throws Exception {
		clickLater((javax.swing.JButton)field(catalogue, "deleteFolderButton"));
		ProjectFilesTest.answer(ProjectFilesTest.waitOptionPane(10000), javax.swing.JOptionPane.OK_OPTION);
		ProjectFilesTest.waitIdle();
	}

	/** The number of thumbnails on the first page of a catalogue: its files there that exist. */
	private static int firstPage(ImageFolder folder) {
		int n = 0;
		// Only the first PAGE_SIZE entries count, and of them only files still on disk.
		for (int i = 0; i < Math.min(ImageFolder.PAGE_SIZE, folder.files.size()); i++)
			if (((File)folder.files.get(i)).exists()) n++;
		return n;
	}

	/** The thumbnails shown once there are n of them (waited for up to 10 s). */
	private static java.util.List<FileItemPanel> thumbnails(MediaCatalogue catalogue, int n) throws Exception {
		final java.util.List<FileItemPanel> l = new java.util.ArrayList<FileItemPanel>();
		final java.awt.Container grid = (java.awt.Container)MediaCatalogue.getThumbPanel(catalogue).getViewport().getView();
		long end = System.currentTimeMillis() + 10000;
		// Polls up to 10 s, waiting for idle before each look and rebuilding the list on the event
		// thread, until the grid holds n thumbnails.
		do {
			ProjectFilesTest.waitIdle();
			l.clear();
			onEdt(new Runnable() {
				public void run() {
					for (java.awt.Component c : grid.getComponents()) l.add((FileItemPanel)c);
				}
			});
		} while (l.size() != n && System.currentTimeMillis() < end);
		// Fails with the last count seen when the time ran out.
		assertEquals(n, l.size());
		return l;
	}

	/** Shows the catalogue in the editor's dock. */
	private static void dock(final EditorFrame frame, final MediaCatalogue catalogue) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				frame.dock.select(catalogue);
			}
		});
	}

	/** Shows the catalogue's first own list (not a folder) in the dock; its thumbnails once loaded. */
	private static java.util.List<FileItemPanel> showOwnList(EditorFrame frame, MediaCatalogue catalogue) throws Exception {
		dock(frame, catalogue);
		final javax.swing.JComboBox list = field(catalogue, "folderCombo");
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < list.getItemCount(); i++)
					if (((ImageFolder)list.getItemAt(i)).type == 0) {
						list.setSelectedIndex(i);
						break;
					}
			}
		});
		return thumbnails(catalogue, firstPage((ImageFolder)list.getSelectedItem()));
	}

	/**
	 * A catalogue made from a folder: its thumbnails in pages of 40, their size, an image pasted and
	 * one deleted; it comes back at the next start from data/mc.
	 */
	@Test(timeout = 120000)
	public void aCatalogueFromAFolderPagesPastesDeletesAndComesBack() throws Exception {
		final EditorFrame frame = Started.editor();
		final MediaCatalogue catalogue = AppContext.fileOpener;
		File folder = tmp.newFolder("urlaub");
		// 45 pictures with pages of 40 give a first page of 40 and a second of 5, shown as 1/2 and
		// 2/2.
		pictures(folder, "bild", 45);
		dock(frame, catalogue);
		addCatalogue(catalogue, 1);
		FolderChooserDialog chooser = pickFolder(folder);
		Started.click(chooser, LabelTable.values[1]);
		thumbnails(catalogue, 40);
		javax.swing.JLabel page = MediaCatalogue.getPageLabel(catalogue);
		assertEquals("1/2", page.getText());
		clickLater(MediaCatalogue.getNextButton(catalogue));
		thumbnails(catalogue, 5);
		assertEquals("2/2", page.getText());
		assertFalse(MediaCatalogue.getNextButton(catalogue).isEnabled());

		SliderField size = field(catalogue, "pageSlider");
		final javax.swing.JSpinner spinner = field(size, "spinner");
		onEdt(new Runnable() {
			public void run() {
				// Setting the slider's spinner to 80 must reach the thumbnail panel, whose items
				// then come out 84 wide.
				spinner.setValue(Integer.valueOf(80));
			}
		});
		assertEquals(80, MediaCatalogue.getThumbPanel(catalogue).thumbSize);
		assertEquals(84, thumbnails(catalogue, 5).get(0).getWidth());

		// the shown tab names the catalogue; its paste button follows the clipboard
		assertEquals("Bilder", catalogue.tab.text);
		javax.swing.JButton paste = field(catalogue, "pasteButton");
		BufferedImage copied = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		Notifier.getInstance().copyImage(copied, "kopie");
		// The paste button is enabled after the clipboard change, so it is polled for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (!paste.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(paste.isEnabled());
		clickLater(paste);
		java.util.List<FileItemPanel> shown = thumbnails(catalogue, 6);
		// The pasted picture is the sixth thumbnail, after the 5 on the second page.
		File pasted = shown.get(5).item.file;
		// the pasted picture is kept in data/clipboard and copied into the catalogue's folder
		assertTrue(new File(folder, pasted.getName()).exists());
		pasted.delete();
		new File("data", "clipboard").delete();
		Notifier.getInstance().show((java.awt.Image)null, (String)null);

		final FileItemPanel first = shown.get(0);
		onEdt(new Runnable() {
			public void run() {
				// A left press at (3, 3) selects the first thumbnail so the delete button acts on
				// it.
				first.dispatchEvent(new java.awt.event.MouseEvent(first, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 3, 3, 1, false));
			}
		});
		clickLater((javax.swing.JButton)field(catalogue, "deleteButton"));
		shown = thumbnails(catalogue, 5);
		assertFalse(shown.contains(first));

		// the next start reads the catalogues back
		final MediaCatalogue[] next = new MediaCatalogue[1];
		onEdt(new Runnable() {
			public void run() {
				// A new catalogue reading its config on the event thread stands in for the next
				// start, reading data/mc.
				next[0] = new MediaCatalogue();
				next[0].loadConfig();
			}
		});
		javax.swing.JComboBox list = field(next[0], "folderCombo");
		ImageFolder back = (ImageFolder)list.getSelectedItem();
		assertEquals("urlaub", back.label);
		assertEquals(1, back.type);
		assertEquals(80, MediaCatalogue.getThumbPanel(next[0]).thumbSize);
		// The reloaded folder lists 46 files: the 45 pictures plus the pasted one.
		assertEquals(46, back.files.size());
		// Removes the catalogue before the test ends; restoreCatalogues then rewrites data/mc as
		// it was.
		deleteCatalogue(catalogue);
	}

	/** Whether the painted component shows a pixel near the colour. */
	private static boolean shows(final java.awt.Component c, Color colour) throws Exception {
		// Paints the component into an image of its size and looks for any pixel close to the
		// colour.
		final BufferedImage shown = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(new Runnable() {
			public void run() {
				c.paint(shown.getGraphics());
			}
		});
		for (int y = 0; y < shown.getHeight(); y++) for (int x = 0; x < shown.getWidth(); x++) {
			Color p = new Color(shown.getRGB(x, y));
			// Sum of the channel differences under 30, so lossy JPEG colours still match: (30, 60,
			// 200) read back as (32, 58, 203) differs by 7.
			if (Math.abs(p.getRed() - colour.getRed()) + Math.abs(p.getGreen() - colour.getGreen()) + Math.abs(p.getBlue() - colour.getBlue()) < 30) return true;
		}
		return false;
	}

	/** A folder of PNG, JPEG and GIF files shows each as a thumbnail, large ones scaled down. */
	@Test(timeout = 60000)
	public void everyPngJpegAndGifOfAFolderShowsAsAThumbnail() throws Exception {
		final EditorFrame frame = Started.editor();
		final MediaCatalogue catalogue = AppContext.fileOpener;
		File folder = tmp.newFolder("fotos");
		String[] types = {"png", "jpg", "gif", "png"};
		Color[] colours = {Color.red, new Color(30, 60, 200), Color.green, Color.magenta};
		for (int i = 0; i < 4; i++) {
			BufferedImage b = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = b.getGraphics();
			g.setColor(colours[i]);
			g.fillRect(0, 0, 200, 150);
			javax.imageio.ImageIO.write(b, types[i], new File(folder, "bild" + i + "." + types[i]));
		}
		dock(frame, catalogue);
		addCatalogue(catalogue, 1);
		Started.click(pickFolder(folder), LabelTable.values[1]);
		java.util.List<FileItemPanel> shown = thumbnails(catalogue, 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(types[i], shows(shown.get(i), colours[i]));
			// Each 200 by 150 picture is scaled to the panel's thumbSize in width.
			assertEquals(types[i], MediaCatalogue.getThumbPanel(catalogue).thumbSize, shown.get(i).item.planarImage.getWidth());
		}
		deleteCatalogue(catalogue);
	}

	/** An image of the catalogue dragged onto the page with the mouse becomes an image element where it is dropped. */
	@Test(timeout = 60000)
	public void aCatalogueImageDroppedOnThePageBecomesAnImageElement() throws Exception {
		final EditorFrame frame = Started.editor();
		final BaseComponent page = page(frame.getRootPane());
		final MediaCatalogue catalogue = AppContext.fileOpener;
		final File picture = new File(tmp.newFolder("drop"), "blume.png");
		BufferedImage light = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		light.getGraphics().fillRect(0, 0, 6, 4);
		javax.imageio.ImageIO.write(light, "png", picture);
		// the catalogue is loaded before the image is added
		showOwnList(frame, catalogue);
		onEdt(new Runnable() {
			public void run() {
				catalogue.addImage(picture, false);
			}
		});
		final FileItemPanel thumbnail = MediaCatalogue.getThumbPanel(catalogue).getItem(picture);
		assertNotNull(thumbnail);
		// The page's children before the drop, so the element added by it can be told apart.
		final java.util.List<java.awt.Component> was = java.util.Arrays.asList(page.getComponents());
		// dragged with the mouse: a picture smaller than a cursor is its own drag cursor
		java.awt.Point at = MainWindowTest.drag(thumbnail, page);
		// drag gives a screen point; converted to page coordinates it must equal the new record's
		// bounds origin, with the picture's own size 6 by 4.
		javax.swing.SwingUtilities.convertPointFromScreen(at, page);
		ProjectFilesTest.waitIdle();
		BaseComponent added = null;
		for (java.awt.Component c : page.getComponents())
			if (c instanceof BaseComponent && !was.contains(c)) added = (BaseComponent)c;
		final BaseComponent made = added;
		assertNotNull(made);
		assertEquals(5, made.record.getType());
		assertEquals(new java.awt.Rectangle(at.x, at.y, 6, 4), made.record.getBounds());
		// value84 of the record holds the dropped picture's path.
		assertEquals(picture.getPath(), made.record.getString(NumberConstants.value84));
		// the element shows the picture
		final BufferedImage shown = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		onEdt(new Runnable() {
			public void run() {
				made.paint(shown.getGraphics());
			}
		});
		assertEquals(light.getRGB(3, 2), shown.getRGB(3, 2));
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.deleteComponent(made, true, true);
				// Only this thumbnail is selected, so the delete button below removes it from the
				// catalogue.
				catalogue.selectOnly(thumbnail);
			}
		});
		clickLater((javax.swing.JButton)field(catalogue, "deleteButton"));
		ProjectFilesTest.waitIdle();
		assertNull(MediaCatalogue.getThumbPanel(catalogue).getItem(picture));
	}

	/**
	 * Images from two folders collected in the image chooser go into an own catalogue; a folder made
	 * with "new folder" in the folder chooser becomes a catalogue.
	 */
	@Test(timeout = 120000)
	public void imagesFromSeveralFoldersAndANewFolderBecomeCatalogueEntries() throws Exception {
		final EditorFrame frame = Started.editor();
		final MediaCatalogue catalogue = AppContext.fileOpener;
		final File a = tmp.newFolder("a"), b = tmp.newFolder("b");
		pictures(a, "a", 3);
		pictures(b, "b", 2);
		final javax.swing.JComboBox list = field(catalogue, "folderCombo");
		// Thumbnails already in the own list; the four added images must follow them.
		final int had = showOwnList(frame, catalogue).size();
		clickLater((javax.swing.JButton)field(catalogue, "addImagesButton"));
		final ChooserPanel panel = ChooserPanel.getInstance();
		assertNotNull(ProjectFilesTest.waitFor(javax.swing.JFileChooser.class, 10000));
		onEdt(new Runnable() {
			public void run() {
				panel.chooser.setCurrentDirectory(a);
				// From folder a only the two selected files are added; from b the add-all button
				// adds both of its pictures; the sleeps give the chooser time to take each click.
				panel.chooser.setSelectedFiles(new File[] {new File(a, "a00.png"), new File(a, "a02.png")});
			}
		});
		clickLater((javax.swing.JButton)field(panel, "addButton"));
		Thread.sleep(300);
		onEdt(new Runnable() {
			public void run() {
				panel.chooser.setCurrentDirectory(b);
			}
		});
		clickLater((javax.swing.JButton)field(panel, "addAllButton"));
		Thread.sleep(300);
		clickLater((javax.swing.JButton)field(panel, "openButton"));
		java.util.List<FileItemPanel> shown = thumbnails(catalogue, had + 4);
		java.util.Set<File> files = new java.util.HashSet<File>();
		// The new entries are compared as a set, so their order in the list doesn't matter.
		for (FileItemPanel p : shown.subList(had, had + 4)) files.add(p.item.file);
		assertEquals(new java.util.HashSet<File>(java.util.Arrays.asList(new File(a, "a00.png"), new File(a, "a02.png"),
			new File(b, "b00.png"), new File(b, "b01.png"))), files);
		for (final FileItemPanel p : shown.subList(had, had + 4)) onEdt(new Runnable() {
			public void run() {
				// toggleSelection gives the new state, which the panel then shows, so all four end
				// up selected for deleting.
				p.setSelected(catalogue.toggleSelection(p));
			}
		});
		clickLater((javax.swing.JButton)field(catalogue, "deleteButton"));
		thumbnails(catalogue, had);

		addCatalogue(catalogue, 1);
		FolderChooserDialog chooser = pickFolder(a);
		// This button asks for a folder name; the input value is set before the value that closes
		// the pane.
		Started.click(chooser, LabelTable.values[7]);
		final javax.swing.JOptionPane name = ProjectFilesTest.waitOptionPane(10000);
		onEdt(new Runnable() {
			public void run() {
				name.setInputValue("neu");
				name.setValue(Integer.valueOf(javax.swing.JOptionPane.OK_OPTION));
			}
		});
		Thread.sleep(300);
		File made = new File(a, "neu");
		assertTrue(made.isDirectory());
		// The new folder "neu" inside a is made on disk and selected in the chooser, and choosing
		// it makes it the shown catalogue.
		assertEquals(made, chooser.selectedFile);
		Started.click(chooser, LabelTable.values[1]);
		ProjectFilesTest.waitIdle();
		assertEquals(made, ((ImageFolder)list.getSelectedItem()).folder);
		deleteCatalogue(catalogue);
	}

	/**
	 * A text element shown as an image: the image settings from its property row show the text as a
	 * JPEG with quality and contrast, with the file size, or as a GIF; OK keeps the settings.
	 */
	@Test(timeout = 90000)
	public void aTextRendersAsJpegOrGifWithQualityAndContrast() throws Exception {
		Started.editor();
		final Record r = ExportTest.addText("Hallo Bild");
		// a text read from a project file carries its image settings (value86)
		r.set(NumberConstants.value86, new FlagState(true, (byte)-1, (byte)0, (byte)0, false));
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.refresh(true, true, true);
				Controller.instance.select(r.component, true, true);
			}
		});
		// The editor of the value86 row is a label; pressing it opens PreviewDialog, dispatched
		// with invokeLater because that dialog is modal.
		final java.awt.Component label = PropertyTableTest.edit(AppContext.rowTable, NumberConstants.value86, javax.swing.JLabel.class);
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				label.dispatchEvent(new java.awt.event.MouseEvent(label, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
		PreviewDialog d = ProjectFilesTest.waitWindow(PreviewDialog.class, 10000);
		File image = PreviewDialog.getTempFile(d);
		javax.swing.JLabel status = field(d, "statusLabel");
		long best = image.length();
		assertEquals(App.fileInfo.getDisplaySize(image), status.getText());
		// A JPEG file starts with byte 0xFF, so the first preview is a JPEG; best keeps its size.
		assertEquals(0xFF, java.nio.file.Files.readAllBytes(image.toPath())[0] & 0xFF);
		final javax.swing.JSlider quality = field(d, "qualitySlider"), contrast = field(d, "alphaSlider");
		onEdt(new Runnable() {
			public void run() {
				quality.setValue(90);
				contrast.setValue(100);
			}
		});
		// After the sliders change, the file is rewritten smaller and the status label shows its
		// new size.
		assertTrue(image.length() < best);
		assertEquals(App.fileInfo.getDisplaySize(image), status.getText());
		// no contrast left: all middle grey
		BufferedImage grey = javax.imageio.ImageIO.read(image);
		int rgb = grey.getRGB(grey.getWidth() / 2, grey.getHeight() / 2);
		// Red and blue must lie within 8 of 128, that is 120 to 136.
		assertEquals(128, rgb >> 16 & 0xFF, 8);
		assertEquals(128, rgb & 0xFF, 8);
		final javax.swing.JTabbedPane tabs = field(d, "tabPane");
		onEdt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(0);
			}
		});
		// Tab 0 writes a GIF, whose file starts with the ASCII signature GIF8.
		assertEquals("GIF8", new String(java.nio.file.Files.readAllBytes(image.toPath()), 0, 4, "ISO-8859-1"));
		Started.click(d, MessageTable.messages[7]);
		ProjectFilesTest.waitIdle();
		assertFalse(d.isShowing());
		FlagState kept = r.getFlags(NumberConstants.value86);
		// OK stores the settings in the record: value -2, quality 90, contrast 100.
		assertEquals(-2, kept.value);
		assertEquals(90, kept.valueQ);
		assertEquals(100, kept.alpha);
		ExportTest.remove(r);
	}

	private static BufferedImage toBuffered(java.awt.Image i) {
		if (i == null) return null;
		// An ARGB copy keeps the alpha of masked pixels for getRGB; null in gives null out.
		BufferedImage b = new BufferedImage(i.getWidth(null), i.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		b.getGraphics().drawImage(i, 0, 0, null);
		return b;
	}
}
