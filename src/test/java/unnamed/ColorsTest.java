/*
 * Drives the running editor's colour controls from the test thread. Each test reaches the mixer,
 * its buttons, the shared colour popup and the popup's swatches by reading private fields through
 * reflection. User input is imitated with `doClick` and with mouse events dispatched on the event
 * dispatch thread. When an action opens a popup, a file chooser or a dialog, the test polls the
 * open windows until it shows. Tests that change the mixer's colour button put its earlier colour
 * back, and the wizard test starts a new project in its finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Colours: the colour popup, the custom colours, and the colour mixer's palettes.
 */
public class ColorsTest {

	/**
	 * Gives each test a fresh folder, removed afterwards, for the palette files it writes and
	 * reads.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches the editor frame's root pane for the docked mixer and fails the test if none is
	 * found. Its dock tab is selected and waited for, so its buttons are showing before callers
	 * click them.
	 */
	private static EditorToolBar mixer() throws Exception {
		EditorFrame frame = Started.editor();
		final EditorToolBar mixer = Started.find(frame.getRootPane(), EditorToolBar.class);
		assertNotNull("the colour mixer is docked", mixer);
		// its tab in the dock is chosen, as another side panel may be in front
		final PanelDock dock = frame.dock;
		onEdt(new Runnable() {
			public void run() {
				dock.select(mixer);
			}
		});
		return mixer;
	}

	/**
	 * Reads a field declared on the object's own runtime class, private or not; an inherited field
	 * is not found and `getDeclaredField` throws `NoSuchFieldException`.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Blocks until the runnable has run on the event dispatch thread; it must not be called from
	 * that thread.
	 */
	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Sends only a release, with no press, at (5,5) with one click; button 3 gives the right
	 * button and its down mask, and any other value gives the left button.
	 */
	static void release(final Component c, final int button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false,
					button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Depth-first walk in component order: a match is added and is then searched too, since a
	 * matching component can itself hold more matches.
	 */
	private static <T> List<T> all(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) into.add(type.cast(child));
			if (child instanceof Container) all((Container)child, type, into);
		}
		return into;
	}

	/** Clicks the item with the given text in a popup menu. */
	private static void choose(JPopupMenu menu, String text) throws Exception {
		// The click is queued with `invokeLater`, not run with `invokeAndWait`, so a modal file
		// chooser the item opens does not block this thread; the 300 ms sleep gives the click time
		// to run.
		for (MenuElement e : menu.getSubElements()) {
			final JMenuItem item = (JMenuItem)e;
			if (text.equals(item.getText())) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						item.doClick();
					}
				});
				Thread.sleep(300);
				return;
			}
		}
		// Reached only when no item's text equals the given text.
		throw new AssertionError("no item " + text);
	}

	/** Waits for the file chooser the mixer opens and approves the file. */
	private static void approve(File file) throws Exception {
		// Polls every 100 ms, for up to 10 s, every showing window for a `JFileChooser` inside it.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				final JFileChooser c = w.isShowing() && w instanceof Container ? Started.find((Container)w, JFileChooser.class) : null;
				if (c == null) continue;
				// Selecting and approving on the event dispatch thread hands the file to the code
				// that showed the chooser; the following sleep gives it time to act on the file.
				final File chosen = file;
				onEdt(new Runnable() {
					public void run() {
						c.setSelectedFile(chosen);
						c.approveSelection();
					}
				});
				Thread.sleep(300);
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	/**
	 * Counts the lines of a preset file; the first test expects one mixer colour per line.
	 */
	private static int lines(File f) throws Exception {
		java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(f));
		int n = 0;
		while (r.readLine() != null) n++;
		r.close();
		return n;
	}

	/**
	 * Reads the static `instance` field of `ColorPopup`, which is null until a popup has been
	 * made.
	 */
	private static Object popup() throws Exception {
		Field f = ColorPopup.class.getDeclaredField("instance");
		f.setAccessible(true);
		return f.get(null);
	}

	/** Opens the shared colour popup from the mixer's colour button. */
	static Object openPopup(final ColorSwatch2 button) throws Exception {
		// Queued so the click does not hold this thread. The loop then waits up to 10 s until the
		// instance exists and its inner menu is showing.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The null check comes first, because `field` on a null instance would throw.
			if (popup() != null && ((JPopupMenu)field(popup(), "popup")).isShowing()) return popup();
			Thread.sleep(100);
		}
		throw new AssertionError("the colour popup did not open");
	}

	/**
	 * Hides the popup's inner menu; it needs a popup to exist already.
	 */
	static void closePopup() throws Exception {
		final JPopupMenu menu = (JPopupMenu)field(popup(), "popup");
		onEdt(new Runnable() {
			public void run() {
				menu.setVisible(false);
			}
		});
	}

	@Test(timeout = 60000)
	public void aShadePickedInThePopupIsApplied() throws Exception {
		ColorSwatch2 button = (ColorSwatch2)field(mixer(), "colorButton");
		Color before = button.getColor();
		// A fixed colour gives the popup a known colour to open with; the third shade's background
		// is read before the release, so the assertion checks that the release alone sets the
		// button.
		button.setColor(new Color(40, 90, 160));
		Object popup = openPopup(button);
		Component[] shades = (Component[])field(popup, "swatches");
		Color shade = shades[2].getBackground();
		release(shades[2], 1);
		assertEquals(shade, button.getColor());
		closePopup();
		button.setColor(before);
	}

	@Test(timeout = 60000)
	public void customColoursAreAddedAndRemovedWhereTheEditionAllows() throws Exception {
		ColorSwatch2 button = (ColorSwatch2)field(mixer(), "colorButton");
		Color before = button.getColor();
		Color mine = new Color(12, 200, 99);
		button.setColor(mine);
		Object popup = openPopup(button);
		Container custom = (Container)field(popup, "customPanel");
		// The custom panel must show exactly when `ProductInfo.hasMoreColorsMarker()` is true;
		// adding and removing is tried only in that case.
		assertEquals(ProductInfo.hasMoreColorsMarker(), custom.isShowing());
		if (ProductInfo.hasMoreColorsMarker()) {
			// `n` is the count before adding, so the added swatch is expected at index `n`, the
			// last place; a right-button release on it must remove the colour from the project and
			// the swatch from the panel.
			int n = custom.getComponentCount();
			final javax.swing.AbstractButton add = (javax.swing.AbstractButton)field(popup, "addButton");
			onEdt(new Runnable() {
				public void run() {
					add.doClick();
				}
			});
			assertTrue(java.util.Arrays.asList(Controller.getProject().getColors()).contains(mine));
			assertEquals(n + 1, custom.getComponentCount());
			release(custom.getComponent(n), 3);
			assertFalse(java.util.Arrays.asList(Controller.getProject().getColors()).contains(mine));
			assertEquals(n, custom.getComponentCount());
		}
		closePopup();
		button.setColor(before);
	}

	@Test(timeout = 90000)
	public void theMixerMakesOpensAndSavesPalettesAndLoadsThePresets() throws Exception {
		final EditorToolBar mixer = mixer();
		// The list model holding the mixer's colours, one entry per swatch.
		DefaultListModel colors = mixer.getModel();
		JPopupMenu presets = (JPopupMenu)field(mixer, "openMenu");
		// Preset i is the item titled `MessageTable2.values[4 + i]`, and its file
		// `data/dfp/<name>.dfp`, relative to the working folder, must give one colour per line.
		String[] names = {"web", "rgb", "red", "green", "blue", "gray"};
		for (int i = 0; i < names.length; i++) {
			choose(presets, MessageTable2.values[4 + i]);
			assertEquals(names[i], lines(new File("data/dfp", names[i] + ".dfp")), colors.size());
		}
		// a new palette: the chosen file is written empty at once
		File file = new File(tmp.getRoot(), "meine");
		final javax.swing.AbstractButton newButton = (javax.swing.AbstractButton)field(mixer, "newButton");
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				newButton.doClick();
			}
		});
		// The chooser is given "meine" with no extension, and the test expects the new palette to
		// appear as `meine.dfp`.
		approve(file);
		final File saved = new File(tmp.getRoot(), "meine.dfp");
		// `Started.poll` repeats the check until it holds; its result must be true.
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return saved.exists();
			}
		}));
		// A new palette starts with no colours.
		assertEquals(0, colors.size());
		// add the swatch's colour twice, remove one swatch, save
		ColorSwatch2 button = (ColorSwatch2)field(mixer, "colorButton");
		// Two different colours are added, so removing the second swatch, (1,2,3), leaves only
		// (255,128,0).
		button.setColor(new Color(255, 128, 0));
		final javax.swing.AbstractButton add = (javax.swing.AbstractButton)field(mixer, "addButton");
		onEdt(new Runnable() {
			public void run() {
				add.doClick();
			}
		});
		button.setColor(new Color(1, 2, 3));
		onEdt(new Runnable() {
			public void run() {
				add.doClick();
			}
		});
		assertEquals(2, colors.size());
		List<ColorSwatch> swatches = all(mixer, ColorSwatch.class, new ArrayList<ColorSwatch>());
		assertEquals(2, swatches.size());
		// A right-button release on the second swatch precedes the delete item; the menu holding
		// that item is hidden after the programmatic click.
		release(swatches.get(1), 3);
		final JMenuItem delete = (JMenuItem)field(mixer, "deleteItem");
		onEdt(new Runnable() {
			public void run() {
				delete.doClick();
				((JPopupMenu)delete.getParent()).setVisible(false);
			}
		});
		assertEquals(1, colors.size());
		final javax.swing.AbstractButton save = (javax.swing.AbstractButton)field(mixer, "saveButton");
		onEdt(new Runnable() {
			public void run() {
				save.doClick();
			}
		});
		// The saved file must hold one colour per line as red|green|blue in decimal, e.g.
		// (255,128,0) → "255|128|0", with no line after it.
		java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(saved));
		assertEquals("255|128|0", r.readLine());
		assertEquals(null, r.readLine());
		r.close();
		// open it again after loading a preset
		choose(presets, MessageTable2.values[5]);
		choose(presets, MessageTable2.values[3]);
		approve(saved);
		assertEquals(1, colors.size());
		assertEquals(new Color(255, 128, 0), colors.get(0));
	}

	@Test(timeout = 60000)
	public void anUnreadablePaletteLineIsSkipped() throws Exception {
		EditorToolBar mixer = mixer();
		JPopupMenu presets = (JPopupMenu)field(mixer, "openMenu");
		File bad = tmp.newFile("kaputt.dfp");
		FileWriter w = new FileWriter(bad);
		// The middle line has only two parts; the test expects it dropped while the lines before
		// and after it still load, in order.
		w.write("10|20|30\n40|50\n70|80|90\n");
		w.close();
		choose(presets, MessageTable2.values[3]);
		approve(bad);
		DefaultListModel colors = mixer.getModel();
		assertEquals(2, colors.size());
		assertEquals(new Color(10, 20, 30), colors.get(0));
		assertEquals(new Color(70, 80, 90), colors.get(1));
		// The second swatch must have been laid out with a width.
		assertTrue(all(mixer, ColorSwatch.class, new ArrayList<ColorSwatch>()).get(1).getWidth() > 0);
		File out = tmp.newFile("ausser.dfp");
		w = new FileWriter(out);
		// A part of 300 lies outside 0..255, and the test expects such a file to leave the list
		// empty.
		w.write("300|0|0\n");
		w.close();
		choose(presets, MessageTable2.values[3]);
		approve(out);
		assertEquals(0, colors.size());
	}

	/** The mixer's pipette, then a click on the page, takes the colour shown there into the mixer's swatch. */
	@Test(timeout = 60000)
	public void thePipetteTakesAColourFromThePage() throws Exception {
		EditorToolBar mixer = mixer();
		ColorSwatch2 button = (ColorSwatch2)field(mixer, "colorButton");
		Color before = button.getColor();
		button.setColor(new Color(1, 2, 3));
		final javax.swing.AbstractButton pipette = (javax.swing.AbstractButton)field(mixer, "pipetteButton");
		onEdt(new Runnable() {
			public void run() {
				pipette.doClick();
			}
		});
		// The pipette must switch `CommandDispatcher` to mode 2, and the click on the page must
		// return it to 0.
		assertEquals(2, CommandDispatcher.getMode());
		final BaseComponent page = Controller.getProject().currentPage.pageComponent;
		Point at = new Point(15, 15);
		javax.swing.SwingUtilities.convertPointToScreen(at, page);
		// The screen pixel is read before the click, at the same page point (15,15) the click
		// uses, so it compares the colour actually shown there; the page must be visible and
		// uncovered on screen.
		Color shown = new Robot().getPixelColor(at.x, at.y);
		onEdt(new Runnable() {
			public void run() {
				page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 15, 15, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(shown, button.getColor());
		assertEquals(0, CommandDispatcher.getMode());
		button.setColor(before);
	}

	/**
	 * The page's colour list row in the property table opens the colour list dialog: a colour
	 * picked in its popup and added is the page's after OK; undo takes it back.
	 */
	@Test(timeout = 60000)
	public void theColourListDialogEditsThePagesColours() throws Exception {
		Started.editor();
		final BaseComponent page = Controller.getProject().currentPage.pageComponent;
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(page, true, true);
			}
		});
		// The count before adding; the new colour is expected at this index, after the existing
		// ones.
		int before = page.record.getColors(IntConstants.colorListField).size();
		final Component field = PropertyTableTest.edit(AppContext.rowTable, IntConstants.colorListField, ColorPickerField.class);
		final Component swatch = (Component)field(field, "colorSwatch");
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Queued with `invokeLater` so the dialog the press opens cannot block this
				// thread; the loop below then polls every 100 ms, for up to 10 s, for it.
				swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
		ColorListDialog dialog = null;
		for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof ColorListDialog && w.isShowing()) dialog = (ColorListDialog)w;
			}
		}
		assertNotNull("the colour list dialog opened", dialog);
		// A click on the dialog's `emptyButton` must open the shared colour popup; the following
		// loop waits up to 10 s for its menu to show.
		final javax.swing.AbstractButton pick = (javax.swing.AbstractButton)field(dialog, "emptyButton");
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				pick.doClick();
			}
		});
		for (long end = System.currentTimeMillis() + 10000; (popup() == null || !((JPopupMenu)field(popup(), "popup")).isShowing()) && System.currentTimeMillis() < end;) Thread.sleep(100);
		Component shade = ((Component[])field(popup(), "swatches"))[3];
		Color picked = shade.getBackground();
		release(shade, 1);
		closePopup();
		// Picking the fourth shade and closing the popup must set the dialog's colour to that
		// shade.
		assertEquals(picked, dialog.getColor());
		final javax.swing.AbstractButton add = (javax.swing.AbstractButton)field(dialog, "addButton");
		onEdt(new Runnable() {
			public void run() {
				add.doClick();
			}
		});
		// Clicking the button titled `MessageTable.messages[7]` must close the dialog and apply
		// the list.
		Started.click(dialog, MessageTable.messages[7]);
		assertFalse(dialog.isShowing());
		java.util.ArrayList colors = page.record.getColors(IntConstants.colorListField);
		assertEquals(before + 1, colors.size());
		assertEquals(picked, colors.get(before));
		onEdt(new Runnable() {
			public void run() {
				// Undo must take the appended colour back, restoring the earlier count.
				App.actions.undoAction.actionPerformed(null);
			}
		});
		assertEquals(before, page.record.getColors(IntConstants.colorListField).size());
	}

	/** A swatch of the mixer dragged onto the page fills the page with its colour; undo takes it back. */
	@Test(timeout = 60000)
	public void aColourDraggedOntoThePageFillsIt() throws Exception {
		EditorToolBar mixer = mixer();
		// The loaded preset must give at least three swatches, as the third is dragged.
		choose((JPopupMenu)field(mixer, "openMenu"), MessageTable2.values[6]);
		ColorSwatch swatch = all(mixer, ColorSwatch.class, new ArrayList<ColorSwatch>()).get(2);
		BaseComponent page = Controller.getProject().currentPage.pageComponent;
		java.awt.Color before = page.record.getColor(IntConstants.value12);
		// Both points are turned into screen coordinates, the swatch's centre and (40,40) on the
		// page, since `Robot` works on the screen.
		Point from = new Point(swatch.getWidth() / 2, swatch.getHeight() / 2);
		javax.swing.SwingUtilities.convertPointToScreen(from, swatch);
		Point to = new Point(40, 40);
		javax.swing.SwingUtilities.convertPointToScreen(to, page);
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// Moves in 30 equal steps, e.g. step 15 is halfway, so intermediate moves reach the swatch
		// and the drag can start; the pause before the release lets the drop target see the
		// pointer.
		for (int i = 1; i <= 30; i++) robot.mouseMove(from.x + (to.x - from.x) * i / 30, from.y + (to.y - from.y) * i / 30);
		Thread.sleep(300);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// The drop is handled asynchronously, so the page colour is polled for up to 10 s before
		// the asserts; `value11` must be 1 after the drop and 0 after undo.
		for (long end = System.currentTimeMillis() + 10000; !swatch.color.equals(page.record.getColor(IntConstants.value12)) && System.currentTimeMillis() < end;) Thread.sleep(100);
		assertEquals(swatch.color, page.record.getColor(IntConstants.value12));
		assertEquals(1, page.record.getByte(IntConstants.value11));
		onEdt(new Runnable() {
			public void run() {
				App.actions.undoAction.actionPerformed(null);
			}
		});
		assertEquals(0, page.record.getByte(IntConstants.value11));
		assertEquals(before, page.record.getColor(IntConstants.value12));
	}

	/**
	 * The page colour picked in the wizard's layout step fills its pages in the editor and in the export's
	 * style sheet; the banner shows its own colour.
	 */
	@Test(timeout = 240000)
	public void theWizardsPageColourFillsItsPages() throws Exception {
		Started.editor();
		// Written into the style sheet as "#129a56".
		final Color colour = new Color(0x12, 0x9a, 0x56);
		// Sets the background colour button of `ColorOptionsDialog` when that dialog is shown
		// during the wizard. A checked exception is rethrown unchecked, since `eventDispatched`
		// cannot throw one.
		java.awt.event.AWTEventListener pick = new java.awt.event.AWTEventListener() {
			public void eventDispatched(java.awt.AWTEvent e) {
				if (e.getID() != java.awt.event.ComponentEvent.COMPONENT_SHOWN || !(e.getSource() instanceof ColorOptionsDialog)) return;
				try {
					((ColorSwatch2)field(e.getSource(), "backgroundColorButton")).setColor(colour);
				} catch (Exception x) {
					throw new RuntimeException(x);
				}
			}
		};
		SettingsTest.wizardSite(pick);
		try {
			BaseComponent page = Controller.getProject().currentPage.pageComponent;
			java.awt.image.BufferedImage img = TextTest.image(page);
			// Samples 3 px inside the bottom-right corner of the page's painted image.
			assertEquals(colour.getRGB(), img.getRGB(img.getWidth() - 3, img.getHeight() - 3));
			// the property table shows the page's colour and fill type
			assertEquals(colour, PropertyTableTest.row(AppContext.rowTable, IntConstants.BACKGROUND_COLOR).value);
			assertEquals(Byte.valueOf((byte)1), PropertyTableTest.row(AppContext.rowTable, IntConstants.FILL_TYPE).value);
			// the banner, the template across the top, paints the colour chosen for it
			RecordList parts = page.record.getChildren();
			int banner = 0;
			while (parts.get(banner).getType() != 16 || !parts.get(banner).component.getBounds().contains(3, 3)) banner++;
			assertEquals(parts.get(banner).getColor(IntConstants.BACKGROUND_COLOR).getRGB(), img.getRGB(3, 3));
			File dir = tmp.newFolder("web");
			assertTrue(Started.click(ExportTest.openExport(dir), LabelStrings.values[18]));
			assertTrue(Started.click(ExportTest.done(30000), LabelStrings.values[10]));
			// The style sheet is read as ISO-8859-1 from a fixed file name under scripts.
			String css = new String(java.nio.file.Files.readAllBytes(new File(dir, "scripts/0_0_0_-1.css").toPath()), "ISO-8859-1");
			assertTrue(css, css.contains("background-color:#129a56"));
		} finally {
			// A new project replaces the wizard's site, even when an assertion fails.
			ProjectFilesTest.newProject();
		}
	}
}
