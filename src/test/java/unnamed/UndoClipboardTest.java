package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Undo and redo of edits on the page, and cut, copy, paste, duplicate and delete of elements, as
 * a person does them with the Edit menu's actions and the toolbar.
 */
public class UndoClipboardTest {

	@Before
	public void emptyPage() throws Exception {
		Started.editor();
		removeElements();
	}

	@After
	public void removeElements() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				CommandDispatcher.setMode((byte)0);
				Controller.instance.refresh(true, true, true);
				RecordList children = page().record.getChildren();
				for (int i = 0; i < children.size; i++) Controller.instance.select(children.get(i).component, true, true);
				App.commands.delete();
			}
		});
	}

	/** Ctrl+Z takes back a move by Ctrl+arrow and a resize by a handle, Ctrl+Y does them again. */
	@Test(timeout = 90000)
	public void undoRedoMoveAndResize() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record r = add(30, 30, 60, 40);
		key(r.component, KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		assertEquals(new Rectangle(40, 30, 60, 40), r.getBounds());
		resize(20, 10);
		assertEquals(new Rectangle(40, 30, 80, 50), r.getBounds());
		run(App.actions.undoAction);
		assertEquals(new Rectangle(40, 30, 60, 40), r.getBounds());
		run(App.actions.undoAction);
		assertEquals(new Rectangle(30, 30, 60, 40), r.getBounds());
		assertEquals(new Rectangle(30, 30, 60, 40), r.component.getBounds());
		run(App.actions.redoAction);
		run(App.actions.redoAction);
		assertEquals(new Rectangle(40, 30, 80, 50), r.getBounds());
		assertEquals(new Rectangle(40, 30, 80, 50), r.component.getBounds());
	}

	/** Undo takes back adding an element and deleting it (Del); redo adds it again. */
	@Test(timeout = 90000)
	public void undoRedoAddAndDelete() throws Exception {
		Started.editor();
		int before = page().record.getChildren().size;
		Record r = add(10, 10, 40, 40);
		run(App.actions.undoAction);
		assertEquals(before, page().record.getChildren().size);
		run(App.actions.redoAction);
		assertEquals(before + 1, page().record.getChildren().size);
		select(page().record.getChildren().get(0).component);
		run(App.actions.deleteAction);
		assertEquals(before, page().record.getChildren().size);
		run(App.actions.undoAction);
		assertEquals(before + 1, page().record.getChildren().size);
		assertEquals(r.getBounds(), page().record.getChildren().get(0).getBounds());
	}

	/**
	 * Two elements added, one moved, resized and deleted: undo takes every step back to the empty
	 * page and redo brings each again, as the canvas shows.
	 */
	@Test(timeout = 90000)
	public void undoRedoEverythingAfterDelete() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		Record a = add(30, 30, 60, 40);
		add(150, 30, 60, 40);
		select(a.component);
		key(a.component, KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		resize(20, 10);
		run(App.actions.deleteAction);
		Rectangle added = new Rectangle(30, 30, 60, 40), other = new Rectangle(150, 30, 60, 40);
		Rectangle[][] steps = { { added }, { added, other }, { new Rectangle(40, 30, 60, 40), other }, { new Rectangle(40, 30, 80, 50), other }, { other } };
		for (int i = steps.length - 1; i >= 0; i--) {
			shows(steps[i]);
			run(App.actions.undoAction);
		}
		shows();
		for (int i = 0; i < steps.length; i++) {
			run(App.actions.redoAction);
			shows(steps[i]);
		}
	}

	/**
	 * After a typed text element is deleted and the delete undone, undo and redo of the typing reach
	 * the text that came back, and a selection deleted there is gone from the text and its row.
	 */
	@Test(timeout = 90000)
	public void undoTypingAfterUndoneDelete() throws Exception {
		TextPanel p = typedText("Hallo");
		TextTest.key(p, KeyEvent.VK_ESCAPE, 0);
		select(p);
		run(App.actions.deleteAction);
		run(App.actions.undoAction);
		TextPanel back = (TextPanel)page().record.getChildren().get(0).component;
		assertTrue(back.isShowing());
		TextTest.edit(back);
		TextTest.key(back, KeyEvent.VK_END, 0);
		TextTest.key(back, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);
		TextTest.key(back, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);
		TextTest.key(back, KeyEvent.VK_DELETE, 0);
		assertEquals("Hal", back.document.toString());
		assertEquals(back.document.glyphs.get(2).x + back.document.glyphs.get(2).width, back.document.glyphs.get(3).x);
		TextTest.key(back, KeyEvent.VK_ESCAPE, 0);
		run(App.actions.undoAction);
		assertEquals("Hallo", back.document.toString());
		run(App.actions.undoAction);
		assertEquals("", back.document.toString());
		run(App.actions.redoAction);
		assertEquals("Hallo", back.document.toString());
	}

	/**
	 * A second typing, opened by the element's menu, is taken back by undo and brought again by redo
	 * as the text shows; typing then goes on in the text brought back.
	 */
	@Test(timeout = 90000)
	public void undoRedoSecondTypingShowsText() throws Exception {
		TextPanel p = typedText("Eins");
		// a click beside the text ends the typing
		clickPage(400, 400);
		assertEquals(0, p.mode);
		int one = TextTest.ink(p);
		TextTest.edit(p);
		TextTest.type(p, " Zwei");
		clickPage(400, 400);
		int two = TextTest.ink(p);
		assertTrue(one > 20 && two > one);
		run(App.actions.undoAction);
		assertEquals("Eins", p.document.toString());
		assertEquals(one, TextTest.ink(p));
		run(App.actions.redoAction);
		assertEquals("Eins Zwei", p.document.toString());
		assertEquals(two, TextTest.ink(p));
		TextTest.edit(p);
		TextTest.type(p, " Drei");
		clickPage(400, 400);
		assertEquals("Eins Zwei Drei", p.document.toString());
		assertTrue(TextTest.ink(p) > two);
	}

	/**
	 * A typing whose snapshots cannot be written is not recorded, so undo takes back the one before;
	 * when the snapshot files are gone, undo fails and leaves the text as it shows.
	 */
	@Test(timeout = 90000)
	public void typingWithoutItsSnapshotsIsNotTakenBack() throws Exception {
		TextPanel p = typedText("Eins");
		clickPage(400, 400);
		java.io.File tmp = new java.io.File("wrk", "tmp"), away = new java.io.File("wrk", "tmp.weg");
		assertTrue(tmp.renameTo(away));
		try {
			TextTest.edit(p);
			TextTest.type(p, " Zwei");
			clickPage(400, 400);
		} finally {
			away.renameTo(tmp);
		}
		assertEquals("Eins Zwei", p.document.toString());
		run(App.actions.undoAction);
		assertEquals("", p.document.toString());
		run(App.actions.redoAction);
		assertEquals("Eins", p.document.toString());
		for (java.io.File f : tmp.listFiles()) f.delete();
		try {
			run(App.actions.undoAction);
			org.junit.Assert.fail();
		} catch (java.lang.reflect.InvocationTargetException e) {
			assertTrue(e.getCause() instanceof javax.swing.undo.CannotUndoException);
		}
		assertEquals("Eins", p.document.toString());
	}

	/** Undo and redo of a move with the page chosen leave the text painted on the canvas, and a text added then shows. */
	@Test(timeout = 90000)
	public void undoRedoMoveWithPageChosenKeepsElementsShown() throws Exception {
		TextPanel p = typedText("Eins");
		clickPage(400, 400);
		int shown = canvasInk(p);
		assertTrue(shown > 20);
		select(p);
		key(p, KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		clickPage(400, 400);
		run(App.actions.undoAction);
		assertEquals(shown, canvasInk(p));
		run(App.actions.redoAction);
		assertEquals(shown, canvasInk(p));
		assertTrue(canvasInk(typedText("Zwei")) > 20);
	}

	/**
	 * Three elements chosen together, a button among them, are deleted by one Entf; one undo brings
	 * them all back at their bounds in their stacking order, the button with its state, one redo
	 * takes them all again.
	 */
	@Test(timeout = 90000)
	public void deleteSeveralIsOneUndoStep() throws Exception {
		Started.editor();
		add(10, 10, 60, 40);
		CanvasTest.addByTool((byte)7, 40, 30, 60, 40);
		add(70, 50, 60, 40);
		String layers = layers();
		run(App.actions.selectAllAction);
		for (int i = 0; i < 2; i++) {
			run(App.actions.deleteAction);
			shows();
			run(App.actions.undoAction);
			shows(new Rectangle(10, 10, 60, 40), new Rectangle(40, 30, 60, 40), new Rectangle(70, 50, 60, 40));
			assertEquals(layers, layers());
			run(App.actions.redoAction);
			shows();
			run(App.actions.undoAction);
			assertEquals(layers, layers());
			showsState(page().record.getChildOrder().get(1));
			run(App.actions.selectAllAction);
		}
	}

	/**
	 * After the undo of a Ctrl+D and after an Entf the elements left read Ebene 0, 1, ... in the
	 * order they are painted, and Nach vorn moves an element up on the first press.
	 */
	@Test(timeout = 90000)
	public void deleteKeepsLayersDense() throws Exception {
		Started.editor();
		add(10, 10, 60, 40);
		Record b = add(40, 30, 60, 40), c = add(70, 50, 60, 40);
		select(c.component);
		run(App.actions.duplicateAction);
		run(App.actions.undoAction);
		assertEquals("70:0 40:1 10:2", layers());
		select(b.component);
		run(App.actions.deleteAction);
		assertEquals("70:0 10:1", layers());
		select(page().record.getChildOrder().get(1).component);
		run(App.actions.upAction);
		assertEquals("10:0 70:1", layers());
	}

	/** The page's elements from the one painted on top down, each as its x and its Ebene. */
	private static String layers() {
		String s = "";
		for (Component c : page().getComponents()) {
			if (c instanceof BaseComponent) s += " " + c.getX() + ":" + ((BaseComponent)c).record.getInt(NumberConstants.value6);
		}
		return s.trim();
	}

	/** The dark pixels of c's place on the screen, as the canvas shows it with its handles and overlays. */
	private static int canvasInk(final Component c) throws Exception {
		final Rectangle at = new Rectangle();
		onEdt(new Runnable() {
			public void run() {
				java.awt.Point p = c.getLocationOnScreen();
				at.setBounds(p.x, p.y, c.getWidth(), c.getHeight());
			}
		});
		Thread.sleep(500);
		onEdt(new Runnable() { public void run() {} });
		BufferedImage image = new java.awt.Robot().createScreenCapture(at);
		int dark = 0;
		for (int x = 0; x < at.width; x++)
			for (int y = 0; y < at.height; y++)
				if ((image.getRGB(x, y) & 0xff) < 100) dark++;
		return dark;
	}

	/** The page's elements are on the canvas, showing at these bounds. */
	private static void shows(Rectangle... bounds) throws Exception {
		final java.util.List<Rectangle> shown = new java.util.ArrayList<Rectangle>();
		onEdt(new Runnable() {
			public void run() {
				RecordList children = page().record.getChildren();
				for (int i = 0; i < children.size; i++) {
					if (children.get(i).component.isShowing()) shown.add(children.get(i).component.getBounds());
				}
			}
		});
		assertEquals(new java.util.HashSet<Rectangle>(java.util.Arrays.asList(bounds)), new java.util.HashSet<Rectangle>(shown));
		assertEquals(bounds.length, shown.size());
	}

	/** The undo drop-down lists the steps; choosing the oldest of three takes all three back, redo's brings them again. */
	@Test(timeout = 90000)
	public void historyDropDownJumpsSeveralSteps() throws Exception {
		Started.editor();
		int before = page().record.getChildren().size;
		add(10, 10, 20, 20);
		add(40, 10, 20, 20);
		add(70, 10, 20, 20);
		MainToolBar bar = Started.find(Started.editor(), MainToolBar.class);
		chooseInHistory(bar, "undoButton", 2);
		assertEquals(before, page().record.getChildren().size);
		chooseInHistory(bar, "redoButton", 2);
		assertEquals(before + 3, page().record.getChildren().size);
	}

	/** Copy, then paste (Shift+V) and a click on the page put a copy of the element where clicked. */
	@Test(timeout = 90000)
	public void copyAndPasteElement() throws Exception {
		Record r = addAndRun(App.actions.copyAction);
		run(App.actions.pasteAction);
		clickPage(200, 150);
		RecordList children = page().record.getChildren();
		assertEquals(2, children.size);
		Record copy = children.get(0) == r ? children.get(1) : children.get(0);
		assertEquals(new Rectangle(200, 150, 60, 40), copy.getBounds());
		assertEquals(new Rectangle(20, 20, 60, 40), r.getBounds());
		assertEquals(0, CommandDispatcher.getMode());
	}

	/** Cut takes the element away; paste puts it back where the page is clicked. */
	@Test(timeout = 90000)
	public void cutAndPasteElement() throws Exception {
		Record r = addAndRun(App.actions.cutAction);
		assertEquals(0, page().record.getChildren().size);
		pastedAlone(r);
	}

	/** Ctrl+D puts a copy one grid step down and right and selects it; undo takes it back. */
	@Test(timeout = 90000)
	public void duplicateElement() throws Exception {
		Record r = addAndRun(App.actions.duplicateAction);
		BaseComponent copy = Controller.instance.primary();
		assertNotSame(r.component, copy);
		int step = AppContext.defaultTileSize;
		assertEquals(new Rectangle(20 + step, 20 + step, 60, 40), copy.record.getBounds());
		assertEquals(2, page().record.getChildren().size);
		run(App.actions.undoAction);
		assertEquals(1, page().record.getChildren().size);
		assertSame(r, page().record.getChildren().get(0));
	}

	/**
	 * A Container's three children, the first brought to the front, are stacked in its Ctrl+D copy,
	 * its paste and its Ctrl+Z of Entf as in the Container itself, at once and when the page is shown again.
	 */
	@Test(timeout = 90000)
	public void containerCopiesKeepTheirChildrenStacked() throws Exception {
		App.actions.snapToggle.selected = false;
		Record box = CanvasTest.addByTool((byte)1, 20, 20, 200, 150);
		final Color[] colours = { Color.red, Color.green, Color.blue };
		for (int i = 0; i < 3; i++) {
			final Record child = CanvasTest.addByTool((byte)3, box.component, 10 + 20 * i, 10 + 20 * i, 100, 60);
			final Color colour = colours[i];
			onEdt(new Runnable() {
				public void run() {
					App.propertyEditor.setValue(child, IntConstants.FILL_TYPE, Byte.valueOf((byte)1));
					App.propertyEditor.setValue(child, IntConstants.FILL_COLOR, colour);
				}
			});
		}
		select(box.getChildOrder().get(2).component);
		run(App.actions.toFrontAction);
		String stacked = stacking(box.component);
		assertEquals(Integer.toHexString(Color.red.getRGB()) + " " + Integer.toHexString(Color.blue.getRGB()), stacked);
		select(box.component);
		run(App.actions.duplicateAction);
		assertEquals(stacked, stacking(Controller.instance.primary()));
		run(App.actions.copyAction);
		run(App.actions.pasteAction);
		clickPage(300, 250);
		assertEquals(stacked, stacking(Controller.instance.primary()));
		select(box.component);
		run(App.actions.deleteAction);
		run(App.actions.undoAction);
		for (int shown = 0; shown < 2; shown++) {
			if (shown == 1) ExportTest.closePage(Controller.getProject().currentPage, ExportTest.newPage());
			RecordList copies = page().record.getChildren();
			assertEquals(3, copies.size);
			for (int i = 0; i < copies.size; i++) assertEquals(stacked, stacking(copies.get(i).component));
		}
	}

	/** The colours the page paints where the three children of containerCopiesKeepTheirChildrenStacked overlap in c, and where the lower two do. */
	private static String stacking(Component c) throws Exception {
		BufferedImage image = CanvasTest.paint(page());
		java.awt.Point at = javax.swing.SwingUtilities.convertPoint(c, 100, 60, page());
		return Integer.toHexString(image.getRGB(at.x, at.y)) + " " + Integer.toHexString(image.getRGB(at.x + 20, at.y + 20));
	}

	/** A button keeps its state, the face shown on the canvas, through delete and undo, Ctrl+D, and copy and paste. */
	@Test(timeout = 90000)
	public void buttonKeepsItsStateThroughCopies() throws Exception {
		Record r = CanvasTest.addByTool((byte)7, 20, 20, 60, 40);
		select(r.component);
		run(App.actions.deleteAction);
		run(App.actions.undoAction);
		Record back = page().record.getChildren().get(0);
		showsState(back);
		select(back.component);
		run(App.actions.duplicateAction);
		showsState(Controller.instance.primary().record);
		run(App.actions.copyAction);
		run(App.actions.pasteAction);
		clickPage(200, 150);
		assertEquals(new java.awt.Point(200, 150), Controller.instance.primary().record.getBounds().getLocation());
		showsState(Controller.instance.primary().record);
	}

	/**
	 * A navigation button of the wizard's template, copied by Ctrl+D, shows with its states on
	 * another page too, with no frame where no element is; deleted, it shows on none.
	 */
	@Test(timeout = 240000)
	public void templateButtonCopyShowsOnEveryPage() throws Exception {
		Started.editor();
		final Project site = SettingsTest.wizardSite();
		try {
			Record navigation = null;
			RecordList all = site.currentPage.getRecordsFlat();
			for (int i = 0; i < all.size; i++) if (all.get(i).getType() == 7 && all.get(i).getKey(NumberConstants.value1).subId >= 0) navigation = all.get(i);
			select(navigation.component);
			run(App.actions.duplicateAction);
			final ImageKey copy = Controller.instance.primary().record.getKey(NumberConstants.value1);
			// the copy's row Gruppe names the template's place on the page, as the original's does
			RowTable table = AppContext.rowTable;
			assertEquals("Vorlage2", PropertyTableTest.shown(table, NumberConstants.value2));
			// pasted onto the page's own area, a copy reads its own name as Adresse
			run(App.actions.copyAction);
			run(App.actions.pasteAction);
			clickPage(600, 400);
			Record pasted = Controller.instance.primary().record;
			assertSame(page(), pasted.component.getParent());
			assertEquals(pasted.getString(NumberConstants.value3), PropertyTableTest.shown(table, NumberConstants.value1));
			for (final boolean deleted : new boolean[] {false, true}) {
				onEdt(new Runnable() {
					public void run() {
						site.switchPage(site.getPages()[deleted ? 2 : 1], false);
					}
				});
				Record shown = site.currentPage.findRecord(copy);
				assertEquals(deleted, shown == null);
				OverlayPanel frame = Started.find(AppContext.canvas, OverlayPanel.class);
				assertTrue("a frame where no element is", frame == null || !frame.isShowing());
				if (deleted) break;
				assertEquals(2, shown.getChildren().size);
				assertTrue(((SlotPanel)shown.component).getCurrentSlot().isShowing());
				select(shown.component);
				run(App.actions.deleteAction);
			}
		} finally {
			ProjectFilesTest.newProject();
		}
	}

	private static void showsState(Record button) {
		Record state = button.getChildren().get(0);
		assertEquals(15, state.getType());
		assertTrue(state.component.isShowing());
		assertEquals(new Rectangle(0, 0, 60, 40), state.component.getBounds());
	}

	/** With nothing selected, paste and a click on the page add nothing. */
	@Test(timeout = 90000)
	public void pasteWithNothingSelectedAddsNothing() throws Exception {
		Started.editor();
		// and nothing another program put on the clipboard
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return false;
			}
			public Object getTransferData(DataFlavor f) throws java.awt.datatransfer.UnsupportedFlavorException {
				throw new java.awt.datatransfer.UnsupportedFlavorException(f);
			}
		}, null);
		add(20, 20, 60, 40);
		refresh();
		run(App.actions.pasteAction);
		clickPage(200, 150);
		assertEquals(1, page().record.getChildren().size);
		assertEquals(0, CommandDispatcher.getMode());
		assertFalse(App.actions.copyAction.isEnabled());
	}

	/**
	 * Undo and redo take back and bring again a colour picked in the property table's colour popup,
	 * text typed in a text element and bold set in the text style panel.
	 */
	@Test(timeout = 120000)
	public void undoRedoColourTextAndStyle() throws Exception {
		// the text: typed in a new text element
		final TextPanel p = typedText("Hallo");
		TextTest.key(p, KeyEvent.VK_ESCAPE, 0);
		run(App.actions.undoAction);
		assertEquals("", p.document.toString());
		run(App.actions.redoAction);
		assertEquals("Hallo", p.document.toString());
		// the style: the element's menu opens it again for editing, the style panel sets bold
		onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		final javax.swing.JCheckBoxMenuItem edit = (javax.swing.JCheckBoxMenuItem)ColorsTest.field(staticField(ImagePopupMenu.class, "instance"), "toggleItem");
		onEdt(new Runnable() {
			public void run() {
				edit.doClick();
				((JPopupMenu)edit.getParent()).setVisible(false);
			}
		});
		assertEquals(1, p.mode);
		TextTest.key(p, KeyEvent.VK_A, InputEvent.CTRL_MASK);
		bold();
		TextTest.key(p, KeyEvent.VK_ESCAPE, 0);
		assertTrue(p.document.glyphs.get(0).font.isBold());
		run(App.actions.undoAction);
		assertEquals("Hallo", p.document.toString());
		assertFalse(p.document.glyphs.get(0).font.isBold());
		run(App.actions.redoAction);
		assertTrue(p.document.glyphs.get(0).font.isBold());
		// the colour: the property table's swatch of the text colour opens the popup, a shade is picked
		select(p);
		Record r = p.record;
		Color before = r.getColor(IntConstants.TEXT_COLOR);
		ColorSwatch2 swatch = (ColorSwatch2)PropertyTableTest.edit(AppContext.rowTable, IntConstants.TEXT_COLOR, ColorSwatch2.class);
		Object popup = ColorsTest.openPopup(swatch);
		Component shade = null;
		for (Component c : (Component[])ColorsTest.field(popup, "swatches")) {
			if (shade == null && !c.getBackground().equals(before)) shade = c;
		}
		Color picked = shade.getBackground();
		ColorsTest.release(shade, 1);
		ColorsTest.closePopup();
		assertEquals(picked, r.getColor(IntConstants.TEXT_COLOR));
		run(App.actions.undoAction);
		assertEquals(before, r.getColor(IntConstants.TEXT_COLOR));
		run(App.actions.redoAction);
		assertEquals(picked, r.getColor(IntConstants.TEXT_COLOR));
	}

	/** This edition keeps one project open: an element copied in one is pasted into the next one opened. */
	@Test(timeout = 120000)
	public void pasteIntoAnotherProject() throws Exception {
		Record r = addAndRun(App.actions.copyAction);
		Project first = Controller.getProject();
		assertNotSame(first, ProjectFilesTest.newProject());
		pastedAlone(r);
	}

	/**
	 * Plain text, RTF, tab-separated text and an image that another program put on the clipboard
	 * are pasted where the page is clicked: as text elements, a table and an image element.
	 */
	@Test(timeout = 120000)
	public void pasteFromAnotherProgram() throws Exception {
		Started.editor();
		Record text = pasteOther(new StringSelection("Hallo Welt"));
		assertEquals(3, text.getType());
		assertEquals("Hallo Welt", ((TextPanel)text.component).document.toString());
		final String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}\\f0\\fs24 {\\b Fett} normal\\par}";
		Record styled = pasteOther(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { App.importer.rtfFlavor, DataFlavor.stringFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return f.equals(App.importer.rtfFlavor) || f.equals(DataFlavor.stringFlavor);
			}
			public Object getTransferData(DataFlavor f) {
				return f.equals(DataFlavor.stringFlavor) ? "Fett normal" : new ByteArrayInputStream(rtf.getBytes());
			}
		});
		TextDocument doc = ((TextPanel)styled.component).document;
		assertEquals("Fett normal", doc.toString());
		assertTrue(doc.glyphs.get(0).font.isBold());
		assertFalse(doc.glyphs.get(6).font.isBold());
		Record table = pasteOther(new StringSelection("a\tb\tc\nd\te\tf\n"));
		assertEquals(22, table.getType());
		assertEquals(6, table.getChildren().size);
		BufferedImage red = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 30, 20);
		g.dispose();
		final java.awt.Image image = red;
		Record picture = pasteOther(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return f.equals(DataFlavor.imageFlavor);
			}
			public Object getTransferData(DataFlavor f) {
				return image;
			}
		});
		assertEquals(5, picture.getType());
		assertEquals(new Rectangle(60, 70, 30, 20), picture.getBounds());
	}

	/** Text copied with Ctrl+C inside a text element keeps its style when Ctrl+V pastes it elsewhere in the text. */
	@Test(timeout = 90000)
	public void copyAndPasteStyledTextInsideTextElement() throws Exception {
		final TextPanel p = typedText("Fett und");
		TextTest.key(p, KeyEvent.VK_HOME, InputEvent.CTRL_MASK);
		for (int i = 0; i < 4; i++) TextTest.key(p, KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK);
		bold();
		TextTest.key(p, KeyEvent.VK_C, InputEvent.CTRL_MASK);
		TextTest.key(p, KeyEvent.VK_END, InputEvent.CTRL_MASK);
		TextTest.type(p, " ");
		TextTest.key(p, KeyEvent.VK_V, InputEvent.CTRL_MASK);
		assertEquals("Fett und Fett", p.document.toString());
		assertTrue(p.document.glyphs.get(9).font.isBold());
		assertFalse(p.document.glyphs.get(5).font.isBold());
		TextTest.key(p, KeyEvent.VK_ESCAPE, 0);
	}

	/** Puts the contents on the system clipboard as another program does, pastes onto the page and returns the new element. */
	private static Record pasteOther(Transferable contents) throws Exception {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
		int before = page().record.getChildren().size;
		refresh();
		run(App.actions.pasteAction);
		clickPage(60, 70);
		assertEquals(before + 1, page().record.getChildren().size);
		assertEquals(0, CommandDispatcher.getMode());
		Record made = Controller.instance.primary().record;
		// a pasted text is open for typing
		if (made.component instanceof TextPanel) TextTest.key((TextPanel)made.component, KeyEvent.VK_ESCAPE, 0);
		return made;
	}

	// a person's steps

	private static BaseComponent page() {
		return Controller.getProject().currentPage.pageComponent;
	}

	/** Adds a container element as the canvas does after a tool and a drag on the page; it is then selected. */
	private static Record add(final int x, final int y, final int w, final int h) throws Exception {
		final Record[] made = new Record[1];
		onEdt(new Runnable() {
			public void run() {
				made[0] = Controller.getProject().addElement((byte)1, page(), new Rectangle(x, y, w, h), null).record;
			}
		});
		assertTrue(made[0].component.isShowing());
		return made[0];
	}

	/** Adds an element at 20, 20, 60 x 40, selects it and runs the action on it. */
	private static Record addAndRun(javax.swing.Action a) throws Exception {
		Started.editor();
		Record r = add(20, 20, 60, 40);
		select(r.component);
		run(a);
		return r;
	}

	/** Paste and a click on the page at 100, 110 put a copy of r there, alone on the page. */
	private static void pastedAlone(Record r) throws Exception {
		run(App.actions.pasteAction);
		clickPage(100, 110);
		RecordList children = page().record.getChildren();
		assertEquals(1, children.size);
		assertEquals(new Rectangle(100, 110, 60, 40), children.get(0).getBounds());
		assertEquals(r.getType(), children.get(0).getType());
	}

	/** Adds a text element by its tool and types the text into it. */
	private static TextPanel typedText(String text) throws Exception {
		Started.editor();
		TextPanel p = (TextPanel)CanvasTest.addByTool((byte)3, 20, 100, 200, 80).component;
		TextTest.type(p, text);
		return p;
	}

	/** Clicks bold in the text style panel. */
	private static void bold() throws Exception {
		final javax.swing.AbstractButton b = (javax.swing.AbstractButton)TextTest.field(AppContext.textStyleDialog, "boldButton");
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	private static void refresh() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.refresh(true, true, true);
			}
		});
	}

	static void select(final Component c) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(c, true, true);
			}
		});
	}

	static void run(final javax.swing.Action a) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				a.actionPerformed(new ActionEvent(a, ActionEvent.ACTION_PERFORMED, "", 0));
			}
		});
	}

	/** Drags the bottom right handle of the selection by dx, dy. */
	private static void resize(final int dx, final int dy) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.cancelResize();
				Controller.instance.resizeBy(dx, dy, 7, false);
				Controller.instance.finishResize(false, 7);
			}
		});
	}

	static void clickPage(final int x, final int y) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				BaseComponent p = page();
				p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Opens the drop-down of the toolbar's undo or redo arrow and chooses its entry at index. */
	private static void chooseInHistory(MainToolBar bar, String button, final int index) throws Exception {
		Field f = MainToolBar.class.getDeclaredField(button);
		f.setAccessible(true);
		final JButton b = (JButton)f.get(bar);
		Field m = MainToolBar.class.getDeclaredField("historyMenu");
		m.setAccessible(true);
		final JPopupMenu menu = (JPopupMenu)m.get(bar);
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
				((javax.swing.AbstractButton)menu.getComponent(index)).doClick();
				menu.setVisible(false);
			}
		});
	}

	private static void key(final Component c, final int code, final int modifiers) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	private static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

}
