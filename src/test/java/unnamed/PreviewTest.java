/*
 * Drives the editor's F12 preview from tests and checks the player's pages by their components,
 * their painted pixels and the state it leaves in Globals. Each test starts the editor, builds
 * elements or a wizard site, sets App.options.mode to "0" for the internal player, or to a script
 * path for a browser command, then calls preview() and polls with waitShowing before it looks at
 * anything. painted() renders Globals.currentScreen into an image for pixel checks, while shown,
 * button and collect search the player's component tree. The tests close the preview through its
 * close button and remove what they added in finally blocks, so the shared editor stays usable for
 * the next test. The link tests swap in a security manager that records and refuses process starts
 * reached through ShellUtils.openUrl, and put the previous one back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The site preview (F12): the site is created into the project's prev folder and the player shows
 * it inside the main window.
 */
public class PreviewTest {

	/**
	 * JUnit gives each test a fresh folder here and deletes it afterwards; pictures, the browser
	 * script and saved project files are written into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The preview mode as it was before the test, because the tests overwrite the shared
	 * App.options.mode with "0" or a script path.
	 */
	private String mode;

	/**
	 * Runs before each test, so restore() always has the value to put back.
	 */
	@Before
	public void remember() {
		mode = App.options.mode;
	}

	/**
	 * Runs after each test, including a failed one, so a test that stopped before its close click
	 * still leaves the mode and the panel as handled here.
	 */
	@After
	public void restore() throws Exception {
		App.options.mode = mode;
		// previewing is still true when a test ended while the player was running. The panel is
		// then set invisible and visible again in one task on the event thread.
		if (PreviewPanel.previewing) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					PreviewPanel.getInstance().setVisible(false);
					PreviewPanel.getInstance().setVisible(true);
				}
			});
		}
	}

	/**
	 * invokeLater returns at once, so the test thread stays free to poll, and to answer dialogs,
	 * while the action runs. Callers must therefore wait with waitShowing before they check
	 * anything.
	 */
	private static void preview() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The Runnable itself serves as the event's source, with an empty command string.
				App.actions.previewAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/**
	 * Polls every 100 ms until the preview flag is set, the player has a page index (any value of
	 * 0 or more) and the panel shows. It returns false on timeout instead of failing, so each
	 * caller asserts with its own message.
	 */
	private static boolean waitShowing(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (PreviewPanel.previewing && Globals.currentIndex >= 0 && PreviewPanel.getInstance().isShowing()) return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** F12 with the internal preview: the player shows the start page with its text element. */
	@Test(timeout = 90000)
	public void previewShowsStartPage() throws Exception {
		Started.editor();
		// The text is added to the page the canvas shows, which is the start page after
		// Started.editor().
		Record text = ExportTest.addText("Willkommen in der Vorschau");
		try {
			// "0" selects the internal player, as opposed to the browser command of
			// browserModeHandsStartPageToCommand.
			App.options.mode = "0";
			preview();
			assertTrue("the preview shows", waitShowing(30000));
			Project p = Controller.getProject();
			// The player's page index is the dataId of the page's key, so the start page shows
			// when it equals the first page's id.
			assertEquals(p.getFirstPage().getKey().dataId, Globals.currentIndex);
			assertTrue("the player shows the text", shown(TextImagePanel.class) != null);
		} finally {
			// Runs whether or not an assertion failed, so the next test does not see the text.
			ExportTest.remove(text);
		}
	}

	/** Closing the preview shows the canvas again. */
	@Test(timeout = 90000)
	public void closeReturnsToEditing() throws Exception {
		Started.editor();
		App.options.mode = "0";
		preview();
		assertTrue(waitShowing(30000));
		// Started.click returns true only when it found and clicked a button with that label;
		// Messages3.labels[6] is the close button's label throughout this class.
		assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		assertFalse(PreviewPanel.getInstance().isShowing());
		// After the close, the editor's page component for the current page is visible again.
		assertTrue(Controller.getProject().currentPage.pageComponent.isShowing());
	}

	/** With a browser command as preview mode, the exported start page's address is handed to it. */
	@Test(timeout = 90000)
	public void browserModeHandsStartPageToCommand() throws Exception {
		Started.editor();
		// A shell script whose only effect is to write its first argument, the address handed over
		// by the preview, into the file "opened".
		File browser = tmp.newFile("browser.sh");
		File opened = new File(tmp.getRoot(), "opened");
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n").getBytes("US-ASCII"));
		// The test is skipped rather than failed where the file system cannot mark the script
		// executable.
		Assume.assumeTrue(browser.setExecutable(true));
		// A mode other than "0" is run as a command with the start page's address.
		App.options.mode = browser.getPath();
		preview();
		long end = System.currentTimeMillis() + 30000;
		while (opened.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		// trim() drops the newline that echo appends.
		String url = new String(Files.readAllBytes(opened.toPath()), "US-ASCII").trim();
		// The expected address is prev/index.html inside the project's work folder, as a file URL.
		// "file:/" is removed from both sides before they are compared.
		assertEquals(new File(new File(Controller.getProject().workDir, "prev"), "index.html").toURI().toURL().toExternalForm()
				.replace("file:/", ""), url.replace("file:/", ""));
		// With a browser command the internal player is never opened.
		assertFalse("the internal preview stays closed", PreviewPanel.previewing);
	}

	/**
	 * The start page paints its text and its picture where the canvas has them; a page dropped
	 * from the page tree onto a button links it, and a click on the button, given to the window
	 * as the mouse gives it, leads there; back returns.
	 */
	@Test(timeout = 120000)
	public void followLinkAndBack() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		// ExportTest.newPage() makes the second page, which the button's link will target.
		final SelectionEvent first = p.currentPage, second = ExportTest.newPage();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Switches the canvas back to the first page, so that the text and the button
				// drawn by tool land there.
				p.switchPage(first, false);
			}
		});
		Record text = ExportTest.addText("Willkommen in der Vorschau");
		File f = tmp.newFile("rot.png");
		// A 40 x 20 red picture, placed at (300, 60) below, so it covers x 300 to 339 and y 60 to
		// 79.
		picture(f, java.awt.Color.red, 40, 20);
		final ImageData data = new ImageData(f);
		data.load();
		// One-slot array, because the anonymous Runnable cannot assign a local variable, yet the
		// record is needed for cleanup.
		final Record[] picture = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				picture[0] = Controller.editor().addElement((byte)5, first.pageComponent, new java.awt.Rectangle(300, 60, 40, 20), data).record;
			}
		});
		// Tool 7 draws the button at (40, 200), 120 x 40 wide and high.
		Record button = CanvasTest.addByTool((byte)7, 40, 200, 120, 40);
		try {
			linkByDrop(button.component, second);
			// The drop adds exactly one entry to slot 4 of the button's actions group, which is
			// where the page link is stored.
			assertEquals("the drop links the page", 1, button.getGroup(IntConstants.actionsField).getSlot((byte)4).size());
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertEquals(first.getKey().dataId, Globals.currentIndex);
			Component link = shown(ButtonControl.class);
			assertTrue(link != null);
			// the picture loads after its first paint
			BufferedImage screen = painted();
			long end = System.currentTimeMillis() + 10000;
			while (screen.getRGB(320, 70) != java.awt.Color.red.getRGB() && System.currentTimeMillis() < end) screen = painted();
			assertEquals("the picture shows where the canvas has it", java.awt.Color.red.getRGB(), screen.getRGB(320, 70));
			boolean letters = false;
			// Scans row y = 30 from x 20 to 219 and compares each pixel with (590, 590), which is
			// taken as the page's background. Any difference there counts as painted letters.
			for (int x = 20; x < 220; x++) letters |= screen.getRGB(x, 30) != screen.getRGB(590, 590);
			assertTrue("the text shows where the canvas has it", letters);
			// The click goes through the window, as a real mouse click does, instead of straight
			// to the button.
			click(link);
			assertTrue("the linked page shows", waitIndex(second.getKey().dataId));
			javax.swing.AbstractButton back = Started.find(PreviewPanel.getInstance(), Messages3.labels[7]);
			end = System.currentTimeMillis() + 10000;
			while (!back.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[7]));
			assertTrue("back returns to the first page", waitIndex(first.getKey().dataId));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			// Cleanup runs in reverse order of creation, and closePage is called last, once no
			// element of the test is left on the pages.
			ExportTest.remove(button);
			ExportTest.remove(picture[0]);
			ExportTest.remove(text);
			ExportTest.closePage(first, second);
		}
	}

	/** The preview stacks two elements as the canvas does: the one added last on top, below it after "Hintergrund". */
	@Test(timeout = 120000)
	public void previewStacksAsTheCanvas() throws Exception {
		Started.editor();
		// Snapping is switched off before the boxes are drawn, so that the sampled points fall
		// inside the given rectangles.
		App.actions.snapToggle.selected = false;
		// under covers x 20 to 119 and y 20 to 79; last covers x 60 to 159 and y 40 to 99. The
		// point (90, 70) lies in both boxes.
		final Record under = CanvasTest.addByTool((byte)9, 20, 20, 100, 60), last = CanvasTest.addByTool((byte)9, 60, 40, 100, 60);
		// Only under is red, so the colour at the shared point tells which box is on top.
		under.set(IntConstants.BACKGROUND_COLOR, java.awt.Color.red);
		try {
			App.options.mode = "0";
			// First pass: last was added later and is on top, so the point is white.
			// CanvasTest.toBack(last) then puts it below, so the second pass expects red.
			for (int top : new int[] { java.awt.Color.white.getRGB(), java.awt.Color.red.getRGB() }) {
				preview();
				assertTrue(waitShowing(30000));
				long end = System.currentTimeMillis() + 10000;
				while (painted().getRGB(90, 70) != top && System.currentTimeMillis() < end) Thread.sleep(100);
				assertEquals("the preview shows on top what the canvas does", top, painted().getRGB(90, 70));
				assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
				// Runs after each pass. After the second pass it changes nothing that is checked
				// again.
				CanvasTest.toBack(last);
			}
		} finally {
			CanvasTest.removeAll();
		}
	}

	/** A page changed after a preview and then left plays its change at the next F12, shown from another page. */
	@Test(timeout = 120000)
	public void pageChangedAndLeftPlaysItsChange() throws Exception {
		Started.editor();
		final SelectionEvent first = Controller.getProject().currentPage;
		final Record box = CanvasTest.addByTool((byte)9, 20, 20, 100, 60);
		// The box covers x 20 to 119 and y 20 to 79, so (50, 50) samples its fill.
		box.set(IntConstants.BACKGROUND_COLOR, java.awt.Color.red);
		SelectionEvent second = null;
		try {
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			// The first preview has to be closed before the page changes, because the second
			// preview must pick up the change.
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
			box.set(IntConstants.BACKGROUND_COLOR, java.awt.Color.blue);
			// Leaves the changed page: newPage() creates a second page, and the test expects the
			// preview to start from the first page anyway.
			second = ExportTest.newPage();
			preview();
			assertTrue(waitShowing(30000));
			// The preview still starts at the first page, not at the page the editor shows.
			assertEquals(first.getKey().dataId, Globals.currentIndex);
			long end = System.currentTimeMillis() + 10000;
			while (painted().getRGB(50, 50) != java.awt.Color.blue.getRGB() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals("the preview shows the page as changed", java.awt.Color.blue.getRGB(), painted().getRGB(50, 50));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			// second stays null when the test failed before it was created, so only a page that
			// exists is closed.
			if (second != null) ExportTest.closePage(first, second);
			CanvasTest.removeAll();
		}
	}

	/** A text field and a text area show the plain black line round them in the preview, as on the canvas. */
	@Test(timeout = 120000)
	public void textFieldsShowTheirLine() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		// Tool 8 draws the single-line field at (20, 20), 100 x 30; tool 9 below draws the area at
		// (20, 100), 100 x 60.
		CanvasTest.addByTool((byte)8, 20, 20, 100, 30);
		CanvasTest.addByTool((byte)9, 20, 100, 100, 60);
		try {
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertTrue(shown(TextAreaBox.class) != null);
			BufferedImage screen = painted();
			int black = java.awt.Color.black.getRGB(), white = java.awt.Color.white.getRGB();
			// x = 20 is the field's left edge, and y = 25 is midway down its 30-pixel height.
			assertEquals("the field's left line", black, screen.getRGB(20, 25));
			// y = 20 is the field's top edge, and x = 60 lies along it.
			assertEquals("the field's top line", black, screen.getRGB(60, 20));
			// (22, 25) lies two pixels inside the left line, which must be the field's white
			// inside.
			assertEquals("the field inside it", white, screen.getRGB(22, 25));
			// The area's left edge is at x = 20; y = 130 is midway between 100 and 160.
			assertEquals("the area's left line", black, screen.getRGB(20, 130));
			// The bottom line is the last row, 100 + 60 − 1 = 159.
			assertEquals("the area's bottom line", black, screen.getRGB(60, 159));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			CanvasTest.removeAll();
		}
	}

	/** The wizard's navigation shows its normal label, and its hover label while the mouse is on it, as the editor's buttons do. */
	@Test(timeout = 240000)
	public void wizardNavigationShowsHoverLabel() throws Exception {
		Started.editor();
		// Builds a site with the settings wizard and opens it as the current project; the finally
		// block replaces it with a new project.
		Project site = SettingsTest.wizardSite();
		try {
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			// Finds the player's button whose click links to the wizard's second page.
			final ButtonControl navigation = button(1, site.getPages()[1].getKey().dataId);
			assertTrue(navigation != null);
			// 4 pixels inside the button's right edge and 10 below its top, converted to the
			// player screen's coordinates so it can be read from painted().
			java.awt.Point at = javax.swing.SwingUtilities.convertPoint(navigation, navigation.getWidth() - 4, 10, (Component)Globals.currentScreen);
			// the colours the labels are filled with: the normal one and the one under the mouse
			java.awt.Color fill = null, mark = null;
			for (Component c : navigation.getComponents()) {
				HostWindow label = ((MouseHandler)c).host;
				// The button's children are its labels. The one whose ALIGNMENT byte is 0 gives
				// the normal colour, and any other gives the hover colour.
				if (label.getByte(Stoppable.ALIGNMENT) == 0) fill = label.getColor(IntConstants.BACKGROUND_COLOR);
				else mark = label.getColor(IntConstants.BACKGROUND_COLOR);
			}
			assertTrue("a label for each state", fill != null && mark != null);
			// The two colours must differ, or the sampled pixel could not tell which label is
			// painted.
			assertTrue(fill.getRGB() != mark.getRGB());
			assertEquals("the normal label", fill.getRGB(), painted().getRGB(at.x, at.y));
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// A MOUSE_ENTERED sent straight to the button, with no real pointer movement,
					// switches it to its hover label.
					navigation.dispatchEvent(new java.awt.event.MouseEvent(navigation, java.awt.event.MouseEvent.MOUSE_ENTERED,
							System.currentTimeMillis(), 0, 5, 5, 0, false));
				}
			});
			assertEquals("the hover label under the mouse", mark.getRGB(), painted().getRGB(at.x, at.y));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			// Leaves a fresh project for the next test in place of the wizard site.
			ProjectFilesTest.newProject();
		}
	}

	/**
	 * A form drawn after a picture was put on the page from the catalogue ("Bild einfügen") holds
	 * no picture: the preview paints the picture where it stands and nothing over the form.
	 */
	@Test(timeout = 120000)
	public void formShowsNoPictureOfTheCatalogue() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		File f = tmp.newFile("wiese.png");
		// A 40 x 20 green picture. It is drawn below by dragging from (300, 300) to (340, 320), so
		// (320, 310) falls in its middle.
		picture(f, java.awt.Color.green, 40, 20);
		final ImageData data = new ImageData(f);
		data.load();
		final MediaCatalogue catalogue = (MediaCatalogue)AppContext.fileOpener;
		try {
			// the catalogue's insert button: its picture becomes the tool, which draws it on the page
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// The catalogue's current picture, mode key 5 and command 1 set up the tool as
					// the catalogue's insert button leaves it, before the mouse draws on the page.
					catalogue.currentImage = data;
					Controller.modeKey = 5;
					CommandDispatcher.dispatch((byte)1);
					BaseComponent page = Controller.getProject().currentPage.pageComponent;
					// The page first receives MOUSE_ENTERED, and the press, drag and release
					// follow, all sent in one task on the event thread.
					page.dispatchEvent(new java.awt.event.MouseEvent(page, java.awt.event.MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 300, 300, 0, false));
					page.dispatchEvent(CanvasTest.mouse(page, java.awt.event.MouseEvent.MOUSE_PRESSED, 300, 300, java.awt.event.InputEvent.BUTTON1_MASK));
					page.dispatchEvent(CanvasTest.mouse(page, java.awt.event.MouseEvent.MOUSE_DRAGGED, 340, 320, java.awt.event.InputEvent.BUTTON1_MASK));
					page.dispatchEvent(CanvasTest.mouse(page, java.awt.event.MouseEvent.MOUSE_RELEASED, 340, 320, java.awt.event.InputEvent.BUTTON1_MASK));
				}
			});
			// Tool 17 draws the form at (40, 40), 200 x 150, after the picture; its centre is
			// (140, 115).
			CanvasTest.addByTool((byte)17, 40, 40, 200, 150);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertTrue("the player builds the picture", shown(ShapePanel.class) != null);
			int greenRgb = java.awt.Color.green.getRGB();
			long end = System.currentTimeMillis() + 10000;
			while (painted().getRGB(320, 310) != greenRgb && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals("the picture shows", greenRgb, painted().getRGB(320, 310));
			// The form's centre must not be green: the form shows no copy of the catalogue's
			// picture.
			assertTrue("the form shows no picture", painted().getRGB(140, 115) != greenRgb);
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			// Clears the catalogue's picture so later tests do not start with it as their tool.
			catalogue.currentImage = null;
			CanvasTest.removeAll();
		}
	}

	/**
	 * A text paints in the preview as the editor laid out its glyphs: the row it wraps to shows, and
	 * a word set bold, red and 20 points in the style window paints red and taller than the rest.
	 */
	@Test(timeout = 120000)
	public void textShowsAsTheEditorLaysItOut() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		// Tool 3 makes a text panel at (20, 20), 150 x 60, narrow enough for the sentence to wrap.
		final TextPanel p = (TextPanel)CanvasTest.addByTool((byte)3, 20, 20, 150, 60).component;
		try {
			TextTest.type(p, "Rot: Willkommen auf Seite Eins, Grüße für alle");
			// Ctrl+Home puts the caret at the start, and three Shift+Right presses then select the
			// first three letters, "Rot".
			TextTest.key(p, java.awt.event.KeyEvent.VK_HOME, java.awt.event.InputEvent.CTRL_MASK);
			for (int i = 0; i < 3; i++) TextTest.key(p, java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.InputEvent.SHIFT_MASK);
			// The style window's controls are private fields, so TextTest.field reaches them by
			// name and the test sets them as a click would.
			final TextStyleDialog d = AppContext.textStyleDialog;
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						((javax.swing.AbstractButton)TextTest.field(d, "boldButton")).doClick();
						((ColorButton)TextTest.field(d, "colorButton")).setColor(java.awt.Color.red);
						((javax.swing.JSpinner)TextTest.field(d, "fontSizeSpinner")).setValue(Integer.valueOf(20));
					} catch (Exception e) {
						// Wraps the checked reflection exceptions. invokeAndWait rethrows what
						// run() throws, wrapped in an InvocationTargetException, so the test fails
						// with the cause.
						throw new RuntimeException(e);
					}
				}
			});
			// Escape leaves text editing, so the panel's styled document is what the preview is
			// built from.
			TextTest.key(p, java.awt.event.KeyEvent.VK_ESCAPE, 0);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertTrue(shown(TextImagePanel.class) != null);
			BufferedImage screen = painted();
			int red = 0, top = Integer.MAX_VALUE, bottom = 0;
			boolean second = false;
			// Each glyph's box from the editor's layout (x, width, lineTop, rowHeight) is shifted
			// by the panel's position and read from the player's image, so the check holds only if
			// the player places the glyphs where the editor did.
			for (int i = 0; i < p.document.glyphs.size; i++) {
				StyledCharacter g = p.document.glyphs.get(i);
				for (int x = g.x; x < g.x + g.width; x++)
					for (int y = g.lineTop; y < g.lineTop + g.rowHeight; y++) {
						java.awt.Color c = new java.awt.Color(screen.getRGB(p.getX() + x, p.getY() + y));
						// A pixel counts as red only if its glyph is styled red and the pixel is
						// strongly red (red over 200, green under 80), so anti-aliased edges of
						// black letters do not count.
						if (g.color.getRGB() == java.awt.Color.red.getRGB() && c.getRed() > 200 && c.getGreen() < 80) {
							red++;
							top = Math.min(top, y);
							bottom = Math.max(bottom, y);
						}
						// A dark pixel in a glyph whose row number is greater than 1 shows that
						// the wrapped row is painted.
						second |= g.row > 1 && c.getRed() < 100 && c.getGreen() < 100;
					}
			}
			assertTrue("the row the editor wraps to shows", second);
			assertTrue("the red word paints red", red > 0);
			// top and bottom are the smallest and largest y of the red pixels. A span over 12
			// pixels means the red word is taller than the 12-point text.
			assertTrue("the 20-point word is taller than 12-point letters: " + (bottom - top), bottom - top > 12);
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			CanvasTest.removeAll();
		}
	}

	/** Writes a PNG of one colour into f and gives its image. */
	private static BufferedImage picture(File f, java.awt.Color colour, int width, int height) throws Exception {
		// TYPE_INT_RGB has no alpha, so after writing and loading, the pixels compare equal to the
		// colour's opaque getRGB value.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		javax.imageio.ImageIO.write(image, "png", f);
		// Returns the image as well, so wizardPictureShows can make a Toolkit image from the same
		// pixels.
		return image;
	}

	/** The wizard's own picture, chosen in its picture step, shows in the preview where the banner holds it. */
	@Test(timeout = 240000)
	public void wizardPictureShows() throws Exception {
		Started.editor();
		final File sun = tmp.newFile("sonne.png");
		BufferedImage green = picture(sun, java.awt.Color.green, 60, 40);
		// A Toolkit image made from the BufferedImage, which is what the wizard's picture step
		// holds in its document.
		final java.awt.Image image = java.awt.Toolkit.getDefaultToolkit().createImage(green.getSource());
		// the picture step as its chooser leaves it
		java.awt.event.AWTEventListener choose = new java.awt.event.AWTEventListener() {
			public void eventDispatched(java.awt.AWTEvent e) {
				if (e.getID() != java.awt.event.ComponentEvent.COMPONENT_SHOWN || !(e.getSource() instanceof ImageSelectDialog)) return;
				PageDocument d = ((BaseDialog)e.getSource()).document;
				d.backgroundImage = image;
				d.currentFile = sun;
			}
		};
		// The listener goes to wizardSite, which runs the wizard with it in place.
		SettingsTest.wizardSite(choose);
		try {
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			Component picture = shown(ShapePanel.class);
			assertTrue("the player builds the picture", picture != null);
			// (30, 20) is the middle of the 60 x 40 picture, converted into the player screen's
			// coordinates.
			java.awt.Point at = javax.swing.SwingUtilities.convertPoint(picture, 30, 20, (Component)Globals.currentScreen);
			long end = System.currentTimeMillis() + 10000;
			while (painted().getRGB(at.x, at.y) != java.awt.Color.green.getRGB() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals("the picture shows", java.awt.Color.green.getRGB(), painted().getRGB(at.x, at.y));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			ProjectFilesTest.newProject();
		}
	}

	/** The title names the project's file, and the preview only while it shows: after it closes, after save as, after the project closes. */
	@Test(timeout = 120000)
	public void titleNamesTheProjectsFile() throws Exception {
		final EditorFrame frame = Started.editor();
		final Project p = ProjectFilesTest.newProject();
		// The product's name and version: the title's first part when no preview shows.
		String name = ProductInfo.getName() + " " + ProductInfo.getVersion();
		App.options.mode = "0";
		preview();
		assertTrue(waitShowing(30000));
		// While the preview shows, the title names the project and Messages3.labels[5].
		assertEquals(p + " - " + Messages3.labels[5], frame.getTitle());
		assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		// After the close, the title goes back to the product name with Messages3.labels[1], since
		// the new project has no file.
		assertEquals(name + " - " + Messages3.labels[1], frame.getTitle());
		ProjectFilesTest.saveAs(p, new File(tmp.getRoot(), "verein.xpg"));
		// After save as, the title names the file, "verein.xpg".
		assertEquals(name + " - verein.xpg", frame.getTitle());
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Posted with invokeLater, because closing can ask whether to save, and that modal
				// question would block invokeAndWait.
				p.closeProject(true, true);
			}
		});
		javax.swing.JOptionPane ask = ProjectFilesTest.waitOptionPane(3000);
		// The question may not come. If it does within three seconds, it is answered No, so
		// nothing is saved.
		if (ask != null) ProjectFilesTest.answer(ask, javax.swing.JOptionPane.NO_OPTION);
		ProjectFilesTest.waitIdle();
		Project now = Controller.getProject();
		// Closing may leave another project open or none; the expected title covers both cases.
		assertEquals("the title names the project now open", now != null ? name + " - " + now : name, frame.getTitle());
		// Later tests need a project, so a new one is made when none is left.
		if (now == null) ProjectFilesTest.newProject();
	}

	/** What the player paints, as the preview shows it. */
	private static BufferedImage painted() throws Exception {
		final Container screen = (Container)Globals.currentScreen;
		// The image has the player screen's current size. TYPE_INT_RGB makes getRGB return opaque
		// values that compare with Color.getRGB().
		final BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// paint runs on the event thread, so the image matches one consistent state of the
				// components.
				screen.paint(image.getGraphics());
			}
		});
		return image;
	}

	/** A left click in the middle of the component, given to its window, which hands it to the component under the mouse. */
	private static void click(final Component c) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Events go to the window, and Swing's lightweight dispatch forwards each one to
				// the component under its point, so listeners on parents and children behave as
				// they do for a real click.
				java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(c);
				java.awt.Point at = javax.swing.SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, w);
				// MOUSE_MOVED comes first, so components that track the mouse see the pointer
				// arrive before the press. It carries no button mask; the other three carry
				// BUTTON1_MASK.
				for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_MOVED, java.awt.event.MouseEvent.MOUSE_PRESSED,
						java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
					w.dispatchEvent(new java.awt.event.MouseEvent(w, id, System.currentTimeMillis(), id == java.awt.event.MouseEvent.MOUSE_MOVED ? 0
							: java.awt.event.InputEvent.BUTTON1_MASK, at.x, at.y, 1, false, java.awt.event.MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Actions set in the editor run in the preview: as the page shows, its event hides one text,
	 * moves another along its motion path and changes a box's x.
	 */
	@Test(timeout = 120000)
	public void elementActionRunsInPreview() throws Exception {
		Started.editor();
		// The page's own record, whose action list holds the actions that run as the page shows.
		Record page = Controller.getProject().currentPage.pageComponent.record;
		Record text = ExportTest.addText("Gleich verborgen");
		Record moved = ExportTest.addText("Bewegt");
		// Tool 1 draws the box at (40, 300), 120 x 80. After the property change below adds 40,
		// its x should be 40 + 40 = 80.
		Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		ActionListDialog window = ActionsTest.open(page);
		ElementNode node = ActionsTest.node(window);
		// The action count before the test, so the finally block can remove exactly the actions
		// this test added.
		int before = node.size();
		try {
			// Adds a visibility action for the first text with value 1, which is expected to hide
			// it.
			ActionsTest.visibility(window, text, 1);
			movePath(window, moved);
			// the property change: 40 added to the box's x
			ActionsTest.create(window, 0);
			ActionsTest.pick(box);
			PropertyEditorDialog change = ActionsTest.waitFor(PropertyEditorDialog.class);
			// Selects the value4 property of the box, which the change adds 40 to.
			ActionsTest.key(change, IntConstants.value4);
			((javax.swing.JSpinner)ActionsTest.field(change, "spinnerEditor")).setValue(new Integer(40));
			// The add option together with the spinner's 40 makes the change relative to the box's
			// current x.
			ActionsTest.press((javax.swing.AbstractButton)ActionsTest.field(change, "addRadio"));
			ActionsTest.press((javax.swing.AbstractButton)ActionsTest.field(change, "addButton"));
			assertTrue(Started.click(change, MessageTable.messages[7]));
			// Three actions were added: the visibility, the move and the property change.
			assertEquals(before + 3, node.size());
			ActionsTest.close(window);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertTrue("the player builds the texts", shown(TextImagePanel.class) != null);
			// The player screen's first child holds the page's components.
			Container screen = (Container)((Container)Globals.currentScreen).getComponent(0);
			java.util.List<Component> texts = new java.util.ArrayList<Component>();
			collect(screen, TextImagePanel.class, texts);
			// Exactly two text panels, one for each added text; a third would make the hidden and
			// moving matches ambiguous.
			assertEquals(2, texts.size());
			long end = System.currentTimeMillis() + 15000;
			Component hidden = null, moving = null;
			// Polls up to 15 seconds, because the move and the hide may end after the page first
			// shows. (300, 200) is where movePath puts the moved text.
			while (System.currentTimeMillis() < end && (hidden == null || moving == null)) {
				for (Component c : texts) {
					if (!c.isVisible()) hidden = c;
					else if (c.getX() == 300 && c.getY() == 200) moving = c;
				}
				Thread.sleep(100);
			}
			assertTrue("the action hides the one text", hidden != null);
			assertTrue("the other moves along its path: " + texts.get(0).getBounds() + texts.get(1).getBounds(), moving != null);
			HostWindow shifted = null;
			for (HostWindow h : Globals.manager.pageContainer.getOwners())
				if (h.getLocation((Object)IntConstants.addressField).type == 1) shifted = h;
			assertTrue(shifted != null);
			assertEquals("the property change moves the box", 80, shifted.getBounds().x);
			// Both the owner's bounds and its component must have moved, not just one of them.
			assertEquals(80, shifted.component.getX());
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			while (node.size() > before) node.remove(node.size() - 1);
			ActionsTest.close(window);
			ExportTest.remove(text);
			ExportTest.remove(moved);
			ExportTest.remove(box);
		}
	}

	/** Adds a move of the element to the event in the action list: its path one rect of its size clicked at 300, 200. */
	private static void movePath(ActionListDialog window, Record moved) throws Exception {
		// Action kind 1 is the move along a path, added for the element picked next.
		ActionsTest.create(window, 1);
		ActionsTest.pick(moved);
		final RectEditorDialog d = ActionsTest.waitFor(RectEditorDialog.class);
		final Container layers = (Container)ActionsTest.field(d, "layers");
		// The editor's drawing area is offset inside its layer, so the click position adds offsetX
		// and offsetY to the page coordinates (300, 200).
		final int ox = ((Integer)ActionsTest.field(d, "offsetX")).intValue(), oy = ((Integer)ActionsTest.field(d, "offsetY")).intValue();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// A single click places the path's rectangle, the size of the element, at that
				// point.
				layers.dispatchEvent(new java.awt.event.MouseEvent(layers, java.awt.event.MouseEvent.MOUSE_CLICKED, 0,
						java.awt.event.InputEvent.BUTTON1_MASK, ox + 300, oy + 200, 1, false));
			}
		});
		// MessageTable.messages[7] is the label of the button that confirms the dialog.
		assertTrue(Started.click(d, MessageTable.messages[7]));
	}

	/**
	 * A click on a text in the preview runs its click actions as on any element: it hides one
	 * container, moves another along its path and leads to the linked page.
	 */
	@Test(timeout = 120000)
	public void textClickRunsItsActions() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Project p = Controller.getProject();
		// Creates the page that the text's link will target.
		final SelectionEvent first = p.currentPage, second = ExportTest.newPage();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.switchPage(first, false);
			}
		});
		// Tool 1 draws two containers, one at y = 300 and one at y = 450. The preview finds them
		// again by these y values.
		Record hidden = CanvasTest.addByTool((byte)1, 300, 300, 120, 80), moved = CanvasTest.addByTool((byte)1, 300, 450, 60, 40);
		Record text = CanvasTest.addByTool((byte)3, 20, 20, 200, 100);
		ActionListDialog window = ActionsTest.open(text);
		try {
			// Event index 2 of the text's event list is set before actions are added, so all three
			// actions belong to the click.
			ActionsTest.choose(window, "eventCombo", 2);
			ActionsTest.visibility(window, hidden, 1);
			movePath(window, moved);
			ActionsTest.create(window, 4);
			ChooserDialog chooser = ActionsTest.waitFor(ChooserDialog.class);
			// Link type 1 in the chooser is the link to a page; pageCombo index 1 picks the second
			// page.
			ActionsTest.choose(chooser, "typeCombo", 1);
			ActionsTest.choose(chooser, "pageCombo", 1);
			assertTrue(Started.click(chooser, MessageTable.messages[7]));
			assertEquals(3, ActionsTest.node(window).size());
			ActionsTest.close(window);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			Component shownText = shown(TextImagePanel.class);
			Component box = null, moving = null;
			for (HostWindow h : Globals.manager.pageContainer.getOwners()) {
				// Matched by their y positions from the editor, before the click moves or hides
				// anything.
				if (h.getBounds().y == 300) box = h.component;
				if (h.getBounds().y == 450) moving = h.component;
			}
			// The click goes through the window, as the mouse gives it, not straight to the text
			// component.
			click(shownText);
			assertTrue("the linked page shows", waitIndex(second.getKey().dataId));
			assertFalse("the container is hidden", box.isVisible());
			// movePath put the path at (300, 200), so the moved container ends there.
			assertEquals("the other moved along its path", new java.awt.Point(300, 200), moving.getLocation());
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			ActionsTest.close(window);
			CanvasTest.removeAll();
			ExportTest.closePage(first, second);
		}
	}

	/** A letter typed into a text field in the preview runs the field's "Bei Eingabe" actions, and not before. */
	@Test(timeout = 120000)
	public void typingRunsInputActions() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		// A box at y = 300, which the typing should hide, and tool 8's single-line text field.
		Record hidden = CanvasTest.addByTool((byte)1, 300, 300, 120, 80), text = CanvasTest.addByTool((byte)8, 20, 20, 100, 30);
		ActionListDialog window = ActionsTest.open(text);
		try {
			// Event index 11 is the field's input event that the test is about.
			ActionsTest.choose(window, "eventCombo", 11);
			ActionsTest.visibility(window, hidden, 1);
			ActionsTest.close(window);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			final Component field = shown(EditableTextBox.class);
			Component box = null;
			for (HostWindow h : Globals.manager.pageContainer.getOwners()) if (h.getBounds().y == 300) box = h.component;
			// Gives any action that might run when the page shows half a second to do so, so the
			// following check proves the box waits for typing.
			Thread.sleep(500);
			assertTrue("the box shows before a letter is typed", box.isVisible());
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// AWT demands VK_UNDEFINED as the key code of a KEY_TYPED event and throws
					// IllegalArgumentException otherwise; the letter goes in keyChar.
					field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
							java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
				}
			});
			long end = System.currentTimeMillis() + 10000;
			while (box.isVisible() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertFalse("the typed letter hides the box", box.isVisible());
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			ActionsTest.close(window);
			CanvasTest.removeAll();
		}
	}

	/**
	 * Depth-first, in component order. Matches go into the list, and their own children are
	 * searched as well.
	 */
	private static void collect(Container c, Class<?> type, java.util.List<Component> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) into.add(child);
			if (child instanceof Container) collect((Container)child, type, into);
		}
	}

	/**
	 * A web address and an e-mail link run by the page's event in the preview are handed to
	 * ShellUtils.openUrl; the browser start it tries is recorded and refused, so none opens.
	 */
	@Test(timeout = 120000)
	public void linksGoToShellUtils() throws Exception {
		Started.editor();
		Record page = Controller.getProject().currentPage.pageComponent.record;
		ActionListDialog window = ActionsTest.open(page);
		ElementNode node = ActionsTest.node(window);
		// The page's action count before the two links are added, used by the finally block.
		int before = node.size();
		// A Vector, because checkExec runs on the player's threads while the test thread reads it,
		// and Vector's methods are synchronized.
		final java.util.List<String> calls = new java.util.Vector<String>();
		// The manager in place before the test, possibly null; the finally block puts it back.
		SecurityManager none = System.getSecurityManager();
		try {
			addLink(window, 2, "urlField", "kontakt.html");
			addLink(window, 3, "mailField", "info@example.org");
			assertEquals(before + 2, node.size());
			ActionsTest.close(window);
			// Installed only after the action window closes, so the editor itself starts no
			// process under it before the preview runs.
			recordBrowserStarts(calls);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			long end = System.currentTimeMillis() + 10000;
			while (calls.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals(calls.toString(), 2, calls.size());
			// The web address goes through PageLoader.showUrl on its way from handleAction to
			// openUrl.
			assertTrue("the web address: " + calls.get(0), calls.get(0).contains("PageLoader.showUrl") && calls.get(0).contains("PageLoader.handleAction"));
			// The e-mail link comes from handleAction too, but its stack has no showUrl frame.
			assertTrue("the e-mail: " + calls.get(1), !calls.get(1).contains("PageLoader.showUrl") && calls.get(1).contains("PageLoader.handleAction"));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			// Put back first in finally, so a failure in the cleanup below does not leave the
			// recording manager installed.
			System.setSecurityManager(none);
			while (node.size() > before) node.remove(node.size() - 1);
			ActionsTest.close(window);
		}
	}

	/** An animated picture becomes a slide show in the editor; the preview shows its frames in turn. */
	@Test(timeout = 120000)
	public void slideShowPlaysInPreview() throws Exception {
		Started.editor();
		// Skips the test where the product does not allow animations.
		Assume.assumeTrue(ProductInfo.allowsAnimation());
		File f = tmp.newFile("dias.gif");
		ImagesTest.writeAnimatedGif(f, 40, 30);
		final ImageData data = new ImageData(f);
		data.load();
		final BaseComponent[] made = new BaseComponent[1];
		// invokeLater, because adding the picture can show a question. The loop below answers it
		// while waiting for the element.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				made[0] = Controller.editor().addElement((byte)5, Controller.getProject().currentPage.pageComponent,
						new java.awt.Rectangle(60, 60, data.w, data.h), data);
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (made[0] == null && System.currentTimeMillis() < end) {
			// Clicks the Yes button of every option pane that shows while waiting; the label comes
			// from the look and feel's UIManager defaults.
			for (java.awt.Window win : java.awt.Window.getWindows())
				if (win.isShowing() && win instanceof javax.swing.JDialog
						&& Started.find((javax.swing.JDialog)win, javax.swing.JOptionPane.class) != null)
					Started.click(win, javax.swing.UIManager.getString("OptionPane.yesButtonText"));
			Thread.sleep(200);
		}
		assertTrue(made[0] != null);
		try {
			// Record type 4 means the animated picture became a slide show instead of a plain
			// picture.
			assertEquals("the picture's frames make a slide show", 4, made[0].record.getType());
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			Container show = (Container)shown(SlideShowPanel.class);
			assertTrue("the player builds the slide show", show != null);
			// the picture plays once: from its first frame on to its last, which stays
			end = System.currentTimeMillis() + 15000;
			while (visibleFrame(show) != 1 && System.currentTimeMillis() < end) Thread.sleep(50);
			assertEquals("the show reaches the last frame", 1, visibleFrame(show));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			ExportTest.remove(made[0].record);
		}
	}

	/** The place in the show of the slide show's frame that shows, or -1. */
	private static int visibleFrame(Container show) {
		// Returns the SLIDEINDEX of the first visible child's host, or -1 when none is visible,
		// for example before the show starts.
		for (Component c : show.getComponents()) if (c.isVisible()) return ((MouseHandler)c).host.getInt(Stoppable.SLIDEINDEX);
		return -1;
	}

	/** Drops the page from the page tree onto the element, as a person links it. */
	static void linkByDrop(final Component c, SelectionEvent page) throws Exception {
		// The page's path in the page tree, carried as a TreePathTransferable the way dragging the
		// tree node does.
		final javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(page.treeNode.getPath());
		final java.awt.datatransfer.Transferable tr = new TreePathTransferable(path);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The element's own drop target receives the drop directly, with no system drag
				// and drop.
				java.awt.dnd.DropTarget target = c.getDropTarget();
				// (5, 5) inside the element, with ACTION_LINK both as the drop action and as the
				// source's actions.
				target.drop(new java.awt.dnd.DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(5, 5),
						java.awt.dnd.DnDConstants.ACTION_LINK, java.awt.dnd.DnDConstants.ACTION_LINK) {
					// The overrides answer from tr, so the target's handler reads the page's path
					// without the DropTargetContext of a real drag.
					public java.util.List<java.awt.datatransfer.DataFlavor> getCurrentDataFlavorsAsList() {
						return java.util.Arrays.asList(tr.getTransferDataFlavors());
					}
					public java.awt.datatransfer.DataFlavor[] getCurrentDataFlavors() {
						return tr.getTransferDataFlavors();
					}
					public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor df) {
						return getCurrentDataFlavorsAsList().contains(df);
					}
					public java.awt.datatransfer.Transferable getTransferable() {
						return tr;
					}
					// Accept, reject and complete do nothing, as no drag session waits for the
					// outcome.
					public void acceptDrop(int action) {
					}
					public void rejectDrop() {
					}
					public void dropComplete(boolean ok) {
					}
				});
			}
		});
	}

	/**
	 * Polls the player's page index every 100 ms for ten seconds; returns false rather than
	 * failing, so callers give their own message.
	 */
	private static boolean waitIndex(int index) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (Globals.currentIndex == index) return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** The first element of the type on the page the player shows, waiting for the page to load. */
	private static Component shown(Class<? extends Component> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Read anew on each pass, since the player may replace its screen's content while a
			// page loads.
			Container screen = (Container)Globals.currentScreen;
			// An empty screen means no page is built yet, so the search waits for the next pass.
			if (screen.getComponentCount() > 0) {
				// Searches only the first child, the page container, unlike button(), which
				// searches the whole screen.
				Component c = Started.find((Container)screen.getComponent(0), type);
				if (c != null) return c;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Adds a link action to the page's event in the action list: the link's type, and its address typed into the field. */
	private static void addLink(ActionListDialog window, int type, String field, final String address) throws Exception {
		// Action kind 4 opens the link chooser; type picks web address or e-mail, and field names
		// the chooser's text field for it.
		ActionsTest.create(window, 4);
		ChooserDialog chooser = ActionsTest.waitFor(ChooserDialog.class);
		ActionsTest.choose(chooser, "typeCombo", type);
		final javax.swing.JTextField text = (javax.swing.JTextField)ActionsTest.field(chooser, field);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				text.setText(address);
			}
		});
		assertTrue(Started.click(chooser, MessageTable.messages[7]));
	}

	/**
	 * Records each browser start that ShellUtils.openUrl tries (the program's calls that lead to it)
	 * and refuses it, so none opens; the caller puts back the security manager.
	 */
	private static void recordBrowserStarts(final java.util.List<String> calls) {
		// Skipped on Windows and macOS; only other systems run the recording below.
		Assume.assumeTrue(!ResourceLoader.isWindows() && !ResourceLoader.isMacintosh());
		try {
			System.setSecurityManager(new SecurityManager() {
				// Both checkPermission overrides allow everything, so only process starts are
				// examined.
				public void checkPermission(java.security.Permission perm) {
				}
				public void checkPermission(java.security.Permission perm, Object context) {
				}
				public void checkExec(String cmd) {
					StringBuilder b = new StringBuilder();
					// Collects the program's own frames (classes under "unnamed."), which are
					// recorded as one string per call.
					for (StackTraceElement e : new Throwable().getStackTrace())
						if (e.getClassName().startsWith("unnamed.")) b.append(e.getClassName()).append('.').append(e.getMethodName()).append(' ');
					// Only starts that pass through ShellUtils.openUrl are recorded and refused.
					// Throwing from checkExec stops the process before it starts; other process
					// starts go ahead.
					if (b.indexOf("unnamed.ShellUtils.openUrl") >= 0) {
						calls.add(b.toString());
						throw new SecurityException("kein Browser im Test");
					}
				}
			});
		} catch (UnsupportedOperationException e) {
			// Runtimes that no longer allow setting a security manager throw
			// UnsupportedOperationException, and the test is then skipped rather than failed.
			Assume.assumeNoException(e);
		}
	}

	/** Moves the mouse onto the player's element and clicks it with the left button. */
	private static void press(final Component c) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Entered, pressed, released and clicked, in the order a mouse produces them, all
				// sent to the element's target component at (5, 5) with BUTTON1_MASK.
				for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_ENTERED, java.awt.event.MouseEvent.MOUSE_PRESSED,
						java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED }) {
					Component t = ((MouseHandler)c).getTarget();
					t.dispatchEvent(new java.awt.event.MouseEvent(t, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_MASK, 5, 5, 1, false,
							java.awt.event.MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** The button of the shown page whose click runs a link of the type (and, for type 1, to the page). */
	private static ButtonControl button(int type, int page) throws Exception {
		java.util.List<Component> buttons = new java.util.ArrayList<Component>();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Cleared before each pass, so buttons found on an earlier pass, possibly from a page
			// since replaced, do not count twice.
			buttons.clear();
			collect((Container)Globals.currentScreen, ButtonControl.class, buttons);
			for (Component c : buttons) {
				// Worker 4 holds the button's click steps; buttons without it are skipped.
				TaskRunner click = ((MouseHandler)c).host.workers[4];
				if (click != null) for (TaskStep s : click.steps)
					if (s.action != null && s.action.type == type && (type != 1 || s.action.target.pageIndex == page)) return (ButtonControl)c;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * The form page of the wizard's site in the preview: the send button hands the address of the
	 * form's script (written with the site) to ShellUtils; the other button clears the typed field.
	 */
	@Test(timeout = 240000)
	public void formOfWizardSiteSubmitsAndResets() throws Exception {
		Started.editor();
		Project site = SettingsTest.wizardSite();
		final java.util.List<String> calls = new java.util.Vector<String>();
		SecurityManager none = System.getSecurityManager();
		try {
			SelectionEvent formPage = null;
			// Finds the page named DialogStrings2.strings[44]; if several have that name, the last
			// one is kept.
			for (SelectionEvent s : site.getPages()) if (s.toString().equals(DialogStrings2.strings[44])) formPage = s;
			assertTrue("the wizard makes the form page", formPage != null);
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			ButtonControl navigation = button(1, formPage.getKey().dataId);
			assertTrue("the navigation leads to the form page", navigation != null);
			// Gets to the form page by pressing the navigation button, as a visitor would, instead
			// of switching pages in code.
			press(navigation);
			assertTrue("the form page shows", waitIndex(formPage.getKey().dataId));
			final EditableTextBox field = (EditableTextBox)shown(EditableTextBox.class);
			assertTrue(field != null);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// Each letter is a KEY_TYPED event with VK_UNDEFINED, the form AWT requires
					// for typed keys.
					for (char ch : "Anna".toCharArray())
						field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
								java.awt.event.KeyEvent.VK_UNDEFINED, ch));
				}
			});
			assertEquals("Anna", field.host.getString(Stoppable.TEXT));
			// Installed only now, so starts during the navigation are not recorded and the count
			// below covers only the send button.
			recordBrowserStarts(calls);
			// Link type 6 is the send button's action.
			press(button(6, -1));
			long end = System.currentTimeMillis() + 10000;
			while (calls.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals(calls.toString(), 1, calls.size());
			assertTrue(calls.get(0), calls.get(0).contains("PageLoader.showUrl") && calls.get(0).contains("PageLoader.handleAction"));
			// The script is named after the field host's OWNER location plus ".php", under
			// prev/scripts in the wizard site's work folder.
			File script = new File(new File(site.workDir, "prev"), "scripts/" + field.host.getLocation((Object)Stoppable.OWNER) + ".php");
			assertTrue("the form's script the address names is written", script.exists());
			// Type 5 is the other button, which clears the field without sending.
			press(button(5, -1));
			end = System.currentTimeMillis() + 10000;
			while (field.host.getString(Stoppable.TEXT).length() > 0 && System.currentTimeMillis() < end) Thread.sleep(100);
			assertEquals("the other button clears the field", "", field.host.getString(Stoppable.TEXT));
			// Clearing the field must not start another send.
			assertEquals("nothing more is sent", 1, calls.size());
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			System.setSecurityManager(none);
			// Replaces the wizard site with a fresh project for the next test.
			ProjectFilesTest.newProject();
		}
	}

}
