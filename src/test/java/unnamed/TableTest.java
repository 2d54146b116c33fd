package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * Tables: tabular text becomes a table on the page (as a drop of it does); the cell menu and the
 * table tool window change its rows, columns and cells; cells take typed and pasted text.
 */
public class TableTest implements IntConstants {

	/** Tabular text makes a table with one cell per value, holding the value. */
	@Test(timeout = 90000)
	public void insertTable() throws Exception {
		CellOverlay overlay = newTable("a\tb\tc\nd\te\tf\n");
		SpanGrid grid = grid(overlay);
		assertEquals(2, grid.getRowCount());
		assertEquals(3, grid.getColumnCount());
		assertEquals(6, overlay.record.getChildren().size);
		assertEquals("e", overlay.findComponent(1, 1).record.getText(value83).toString());
		CanvasTest.removeAll();
	}

	/** The cell menu inserts a row below and a column right of the cell, and deletes them again. */
	@Test(timeout = 90000)
	public void cellMenuRowsAndColumns() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		SpanGrid grid = grid(overlay);
		menu(overlay.findComponent(0, 0), StringTable2.names[22]);
		assertEquals(3, grid.getRowCount());
		menu(overlay.findComponent(0, 0), StringTable2.names[24]);
		assertEquals(3, grid.getColumnCount());
		assertEquals(9, overlay.record.getChildren().size);
		menu(overlay.findComponent(1, 0), StringTable2.names[28]);
		assertEquals(2, grid.getRowCount());
		menu(overlay.findComponent(0, 1), StringTable2.names[27]);
		assertEquals(2, grid.getColumnCount());
		assertEquals(4, overlay.record.getChildren().size);
		CanvasTest.removeAll();
	}

	/**
	 * Cells that are not in one row or column do not merge, and the only row of a table cannot be
	 * deleted: the cell menu has these items off.
	 */
	@Test(timeout = 90000)
	public void cellMenuRefusals() throws Exception {
		final CellOverlay overlay = newTable("a\tb\nc\td\n");
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(1, 1));
		assertEquals(false, item(overlay.findComponent(1, 1), StringTable2.names[25]).isEnabled());
		closeMenu();
		CanvasTest.removeAll();
		Record one = table("a\tb\n");
		assertEquals(false, item(((CellOverlay)one.component).findComponent(0, 0), StringTable2.names[28]).isEnabled());
		closeMenu();
		CanvasTest.removeAll();
	}

	/** The cell menu merges two cells of a row into one and splits it into two again. */
	@Test(timeout = 90000)
	public void cellMenuMergeAndSplit() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		SpanGrid grid = grid(overlay);
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(0, 1));
		menu(overlay.findComponent(0, 1), StringTable2.names[25]);
		assertEquals(2, grid.cellAt(0, 0).colSpan);
		assertEquals(3, overlay.record.getChildren().size);
		menu(overlay.findComponent(0, 0), StringTable2.names[26]);
		assertEquals(1, grid.cellAt(0, 0).colSpan);
		assertEquals(4, overlay.record.getChildren().size);
		assertNotNull(overlay.findComponent(0, 1));
		CanvasTest.removeAll();
	}

	/** A cell merged over two rows that loses its first row keeps its place on the grid's first row. */
	@Test(timeout = 90000)
	public void deletingTheFirstRowOfAMergedCell() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\ne\tf\n");
		SpanGrid grid = grid(overlay);
		int top = grid.cellAt(0, 0).bounds.y;
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(1, 0));
		menu(overlay.findComponent(1, 0), StringTable2.names[25]);
		assertEquals(2, grid.cellAt(0, 0).rowSpan);
		menu(overlay.findComponent(0, 1), StringTable2.names[28]);
		assertEquals(2, grid.getRowCount());
		assertEquals(top, grid.cellAt(0, 0).bounds.y);
		CanvasTest.removeAll();
	}

	/** Two merged cells of a row show both texts, laid out for the merged width. */
	@Test(timeout = 90000)
	public void mergedCellShowsBothTexts() throws Exception {
		CellOverlay overlay = newTable("Hallo Welt\tdu\n");
		CellView first = overlay.findComponent(0, 0);
		int width = first.getWidth();
		// in its own cell the text wraps
		assertEquals(1, first.document.glyphs.get(6).row);
		selectCells(first, overlay.findComponent(0, 1));
		menu(overlay.findComponent(0, 1), StringTable2.names[25]);
		assertEquals(2 * width, first.getWidth());
		assertEquals("Hallo Welt\r\ndu", first.document.toString());
		assertEquals(0, first.document.glyphs.get(6).row);
		assertEquals(1, first.document.glyphs.get(11).row);
		CanvasTest.removeAll();
	}

	/**
	 * Breite typed for a cell in the property table sizes its column, Höhe its row: the column's
	 * other cells, the cells beside it and the table follow, and a row inserted after keeps them.
	 */
	@Test(timeout = 90000)
	public void typedCellSizeSizesColumnAndRow() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		TextTest.property(overlay.findComponent(0, 0).record, value7, Integer.valueOf(80));
		TextTest.property(overlay.findComponent(1, 1).record, value8, Integer.valueOf(60));
		assertEquals(new Rectangle(0, 0, 80, 20), overlay.findComponent(0, 0).getBounds());
		assertEquals(new Rectangle(0, 20, 80, 60), overlay.findComponent(1, 0).getBounds());
		assertEquals(new Rectangle(80, 20, 50, 60), overlay.findComponent(1, 1).getBounds());
		assertEquals(new Rectangle(30, 40, 130, 80), overlay.getBounds());
		menu(overlay.findComponent(0, 0), StringTable2.names[22]);
		assertEquals(new Rectangle(0, 0, 80, 20), overlay.findComponent(0, 0).getBounds());
		assertEquals(80, overlay.findComponent(1, 0).getWidth());
		assertEquals(80, overlay.findComponent(1, 1).getX());
		assertEquals(new Rectangle(80, overlay.findComponent(1, 1).getHeight() + 20, 50, 60), overlay.findComponent(2, 1).getBounds());
		assertEquals(130, overlay.getWidth());
		CanvasTest.removeAll();
	}

	/**
	 * Selecting a cell opens the table tool window; its buttons add, clone, move and delete rows and
	 * columns, and merge two selected cells and split them again.
	 */
	@Test(timeout = 90000)
	public void tableToolButtons() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		SpanGrid grid = grid(overlay);
		tool(overlay, 0, 0, "addRowBelow");
		assertEquals(3, grid.getRowCount());
		assertEquals("", text(overlay, 1, 0));
		tool(overlay, 1, 0, "deleteRow");
		assertEquals(2, grid.getRowCount());
		tool(overlay, 0, 0, "cloneRow");
		assertEquals(3, grid.getRowCount());
		assertEquals("a", text(overlay, 1, 0));
		assertEquals("c", text(overlay, 2, 0));
		tool(overlay, 1, 0, "moveRowDown");
		assertEquals("c", text(overlay, 1, 0));
		assertEquals("a", text(overlay, 2, 0));
		tool(overlay, 0, 1, "addColumnLeft");
		assertEquals(3, grid.getColumnCount());
		assertEquals("b", text(overlay, 0, 2));
		tool(overlay, 0, 2, "cloneColumn");
		assertEquals(4, grid.getColumnCount());
		assertEquals("b", text(overlay, 0, 3));
		tool(overlay, 0, 0, "moveColumnRight");
		assertEquals("a", text(overlay, 0, 1));
		tool(overlay, 0, 3, "deleteColumn");
		assertEquals(3, grid.getColumnCount());
		assertEquals(9, overlay.record.getChildren().size);
		selectCells(overlay.findComponent(2, 0), overlay.findComponent(2, 1));
		press(dialog(), "connectCells");
		assertEquals(2, grid.cellAt(2, 0).colSpan);
		// the merged cell stays selected
		press(dialog(), "splitCell");
		assertEquals(1, grid.cellAt(2, 0).colSpan);
		assertEquals(9, overlay.record.getChildren().size);
		CanvasTest.removeAll();
		assertEquals(false, dialog().isVisible());
	}

	/** After a move of a row or column, the table tool clones the moved row or column. */
	@Test(timeout = 90000)
	public void tableToolClonesMovedRowAndColumn() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		tool(overlay, 0, 0, "moveColumnRight");
		press(dialog(), "cloneColumn");
		// b a a
		assertEquals("a", text(overlay, 0, 1));
		assertEquals("a", text(overlay, 0, 2));
		tool(overlay, 0, 0, "moveRowDown");
		press(dialog(), "cloneRow");
		// d b b down the first column
		assertEquals("b", text(overlay, 1, 0));
		assertEquals("b", text(overlay, 2, 0));
		CanvasTest.removeAll();
	}

	/**
	 * Tabular text with words wider than their cells: a cell lays its letters out one after the
	 * other, the word wrapped where the cell ends, and the HTML export writes them as the cell shows
	 * them.
	 */
	@Test(timeout = 120000)
	public void wideWordsKeepTheirLetters() throws Exception {
		CellOverlay overlay = newTable("Stadt\tEinwohner\nBerlin\t3700000\n");
		String[] shown = new String[2];
		for (int row = 0; row < 2; row++) {
			SignList glyphs = overlay.findComponent(row, 1).document.glyphs;
			shown[row] = glyphs.get(0).text;
			for (int i = 1; i < glyphs.size; i++) {
				StyledCharacter g = glyphs.get(i), before = glyphs.get(i - 1);
				if (g.row == before.row) assertEquals(before.x + before.width, g.x);
				else assertEquals(before.row + 1, g.row);
				if (g.row == 0) shown[row] += g.text;
			}
			assertEquals(true, glyphs.get(glyphs.size - 1).row > 0);
		}
		File dir = Files.createTempDirectory("table").toFile();
		String path = App.options.outputPath;
		boolean help = App.options.showHelp;
		ExportDialog d = ExportTest.openExport(dir);
		Started.click(d, "HTML");
		assertEquals(true, Started.click(d, LabelStrings.values[18]));
		javax.swing.JDialog done = ExportTest.done(30000);
		assertNotNull(done);
		Started.click(done, LabelStrings.values[10]);
		App.options.outputPath = path;
		App.options.showHelp = help;
		String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "ISO-8859-1");
		assertEquals(html, true, html.contains(">" + shown[0]) && html.contains(">" + shown[1]));
		CanvasTest.removeAll();
	}

	/**
	 * The table tool refuses what would break a merged cell: a row does not move past a cell merged
	 * over two rows, nor is the merged cell's row cloned; the row inside the merged cell moves.
	 */
	@Test(timeout = 90000)
	public void tableToolRefusals() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\ne\tf\n");
		SpanGrid grid = grid(overlay);
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(1, 0));
		press(dialog(), "connectCells");
		assertEquals(2, grid.cellAt(0, 0).rowSpan);
		selectCells(overlay.findComponent(2, 1), overlay.findComponent(2, 1));
		assertEquals(false, button(dialog(), "moveRowUp").isEnabled());
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(0, 0));
		assertEquals(false, button(dialog(), "cloneRow").isEnabled());
		selectCells(overlay.findComponent(1, 1), overlay.findComponent(1, 1));
		assertEquals(true, button(dialog(), "moveRowUp").isEnabled());
		CanvasTest.removeAll();
	}

	/**
	 * The cell menu's edit switch opens a cell for typing; its text wraps at the cell's width. The
	 * cell menu cuts and copies the selected text, and pastes it into another cell.
	 */
	@Test(timeout = 90000)
	public void typeIntoCellsCutCopyPaste() throws Exception {
		CellOverlay overlay = newTable("a\tb\nc\td\n");
		CellView a = overlay.findComponent(0, 0), d = overlay.findComponent(1, 1);
		menu(a, StringTable2.names[5]);
		assertEquals(1, a.mode);
		TextTest.key(a, java.awt.event.KeyEvent.VK_END, InputEvent.CTRL_MASK);
		TextTest.type(a, " Wort Wort");
		assertEquals("a Wort Wort", text(overlay, 0, 0));
		assertEquals(true, a.document.glyphs.get(10).row > 0);
		TextTest.key(a, java.awt.event.KeyEvent.VK_A, InputEvent.CTRL_MASK);
		StyledCharacter g = a.document.glyphs.get(0);
		menu(a, g.x + 1, g.lineTop + 2, StringTable2.names[1]);
		menu(a, g.x + 1, g.lineTop + 2, StringTable2.names[0]);
		assertEquals("", text(overlay, 0, 0));
		TextTest.key(a, java.awt.event.KeyEvent.VK_ESCAPE, 0);
		menu(d, StringTable2.names[5]);
		// the right click puts the caret before the "d"
		menu(d, 2, 2, StringTable2.names[2]);
		assertEquals("a Wort Wortd", text(overlay, 1, 1));
		TextTest.key(d, java.awt.event.KeyEvent.VK_ESCAPE, 0);
		CanvasTest.removeAll();
	}

	/**
	 * The cell menu's font, colour, style and spacing menus set the font, colour, link style and
	 * line spacing of the selected cell's text.
	 */
	@Test(timeout = 90000)
	public void cellMenuFontColourStyleSpacing() throws Exception {
		final CellView a = newTable("a\tb\nc\td\n").findComponent(0, 0);
		menu(a, StringTable2.names[5]);
		TextTest.key(a, java.awt.event.KeyEvent.VK_END, InputEvent.CTRL_MASK);
		TextTest.type(a, " Wort Wort");
		TextTest.key(a, java.awt.event.KeyEvent.VK_ESCAPE, 0);
		final StyledCharacter first = a.document.glyphs.get(0), last = a.document.glyphs.get(10);
		assertEquals(true, last.row > 0);
		final javax.swing.JMenu font = submenu(a, FontPanelNames.names[0]);
		final javax.swing.JMenu colour = submenu(a, FontPanelNames.names[2]);
		final javax.swing.JMenu style = submenu(a, Messages.strings[0]);
		final javax.swing.JMenu spacing = submenu(a, FontPanelNames.names[13]);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Started.find(font.getPopupMenu(), java.awt.Font.MONOSPACED).doClick();
				Started.find(colour.getPopupMenu(), ColorButton.class).setColor(java.awt.Color.red);
				((javax.swing.JMenuItem)style.getMenuComponent(2)).doClick();
			}
		});
		assertEquals(java.awt.Font.MONOSPACED, first.font.getName());
		assertEquals(java.awt.Color.red.getRGB(), last.color.getRGB());
		assertEquals(2, a.record.getByte(STYLE));
		int base = first.baseY;
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Started.find(spacing.getPopupMenu(), javax.swing.JSpinner.class).setValue(Integer.valueOf(6));
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		// the rows move apart: each takes half the spacing above its baseline
		assertEquals(base + 3, first.baseY);
		CanvasTest.removeAll();
	}

	/**
	 * A colour picked for one cell in the cell menu stays on that cell: another cell's colour
	 * button starts from that cell's own colour, and a slider of its colour popup that is only
	 * pressed passes nothing on.
	 */
	@Test(timeout = 90000)
	public void cellColourStaysOnItsCell() throws Exception {
		CellOverlay overlay = newTable("a\tb\n");
		CellView a = overlay.findComponent(0, 0), b = overlay.findComponent(0, 1);
		final ColorButton first = Started.find(submenu(a, FontPanelNames.names[2]).getPopupMenu(), ColorButton.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				first.setColor(java.awt.Color.green);
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		final javax.swing.JMenu colour = submenu(b, FontPanelNames.names[2]);
		final ColorButton button = Started.find(colour.getPopupMenu(), ColorButton.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				colour.doClick();
				button.doClick();
			}
		});
		assertEquals(java.awt.Color.black, button.color);
		java.lang.reflect.Field instance = ColorPopup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object mixer = ColorsTest.field(instance.get(null), "colorChooser");
		final javax.swing.JSlider red = (javax.swing.JSlider)TextTest.field(mixer, "redSlider");
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				// as a press on the slider's knob does
				red.setValueIsAdjusting(true);
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		assertEquals(java.awt.Color.green.getRGB(), a.document.glyphs.get(0).color.getRGB());
		assertEquals(java.awt.Color.black.getRGB(), b.document.glyphs.get(0).color.getRGB());
		CanvasTest.removeAll();
	}

	/**
	 * The cell menu's colour button opens the colour popup, which stays open under the mouse: its
	 * red slider dragged to the end paints the cell's text red.
	 */
	@Test(timeout = 90000)
	public void cellColourPickedWithTheMouse() throws Exception {
		final CellView a = newTable("a\tb\n").findComponent(0, 0);
		java.awt.Robot robot = new java.awt.Robot();
		robot.setAutoDelay(30);
		click(robot, a, 5, 5, InputEvent.BUTTON3_DOWN_MASK);
		final javax.swing.JMenu colour = (javax.swing.JMenu)Started.find((JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0], FontPanelNames.names[2]);
		java.awt.Point m = colour.getLocationOnScreen();
		robot.mouseMove(m.x + 10, m.y + colour.getHeight() / 2);
		assertEquals(true, Started.poll(new Started.Check() {
			public boolean ok() {
				return colour.getPopupMenu().isShowing();
			}
		}));
		ColorButton button = Started.find(colour.getPopupMenu(), ColorButton.class);
		click(robot, button, 10, 10, InputEvent.BUTTON1_DOWN_MASK);
		java.lang.reflect.Field instance = ColorPopup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		final javax.swing.JSlider red = (javax.swing.JSlider)TextTest.field(ColorsTest.field(instance.get(null), "colorChooser"), "redSlider");
		assertEquals(true, red.isShowing());
		java.awt.Point p = red.getLocationOnScreen();
		robot.mouseMove(p.x + 3, p.y + red.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + 3 + i * red.getWidth() / 10, p.y + red.getHeight() / 2);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		assertEquals(true, red.isShowing());
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(a.getWidth(), a.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				a.paint(image.getGraphics());
			}
		});
		int reds = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (new java.awt.Color(image.getRGB(x, y)).equals(java.awt.Color.red)) reds++;
		assertEquals(true, reds > 0);
		CanvasTest.removeAll();
	}

	/**
	 * A row inserted by the cell menu belongs to the table: a new cell's Gruppe row names the table,
	 * and the saved and reopened table shows the cell in it, not inside the cell above; its cells
	 * take typed letters.
	 */
	@Test(timeout = 120000)
	public void insertedRowBelongsToTheTable() throws Exception {
		CellOverlay overlay = newTable("a\tb\n");
		menu(overlay.findComponent(0, 1), StringTable2.names[22]);
		final CellView cell = overlay.findComponent(1, 1);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Controller.selection.replace(cell, true, true);
			}
		});
		RowTable table = AppContext.rowTable;
		assertEquals(overlay.record.getString(value3), PropertyTableTest.shown(table, value2));
		File dir = Files.createTempDirectory("table").toFile(), file = new File(dir, "t.XPG"), copy = new File(dir, "c.XPG");
		ProjectFilesTest.saveAs(Controller.getProject(), file);
		Files.copy(file.toPath(), copy.toPath());
		final Project opened = ProjectFilesTest.open(copy);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				opened.switchPage(opened.getFirstPage(), true);
			}
		});
		ProjectFilesTest.waitIdle();
		Component back = opened.currentPage.findRecord(cell.record.getKey(value1)).component;
		assertEquals(true, back.getParent() instanceof CellOverlay);
		assertEquals(cell.getBounds(), back.getBounds());
		// a cell of the reopened table shows a Shift selection and takes typed letters over it
		CellView a = ((CellOverlay)back.getParent()).findComponent(0, 0);
		menu(a, StringTable2.names[5]);
		TextTest.key(a, java.awt.event.KeyEvent.VK_END, 0);
		java.awt.image.BufferedImage plain = TextTest.image(a.selectionLayer);
		TextTest.key(a, java.awt.event.KeyEvent.VK_LEFT, java.awt.event.InputEvent.SHIFT_MASK);
		assertEquals(false, TextTest.same(plain, TextTest.image(a.selectionLayer)));
		TextTest.type(a, "!");
		assertEquals("!", a.document.toString());
		TextTest.key(a, java.awt.event.KeyEvent.VK_ESCAPE, 0);
		CanvasTest.removeAll();
	}

	/** Moves the mouse to x, y in the component and clicks the button there. */
	private static void click(java.awt.Robot robot, Component c, int x, int y, int button) {
		java.awt.Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(button);
		robot.mouseRelease(button);
		robot.waitForIdle();
	}

	/** Right-clicks the cell and returns the submenu of the cell menu. */
	static javax.swing.JMenu submenu(Component cell, String text) throws Exception {
		AbstractButton b = item(cell, text);
		assertEquals(true, b instanceof javax.swing.JMenu);
		assertEquals(true, b.isEnabled());
		return (javax.swing.JMenu)b;
	}

	/** The text of the cell at row and column. */
	static String text(CellOverlay overlay, int row, int column) {
		return overlay.findComponent(row, column).document.toString();
	}

	/** Selects the cell alone, as a press on it does, then presses the table tool window's button. */
	static void tool(CellOverlay overlay, int row, int column, String button) throws Exception {
		final Component cell = overlay.findComponent(row, column);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Controller.selection.replace(cell, true, true);
			}
		});
		press(dialog(), button);
	}

	static void press(TableEditDialog d, String name) throws Exception {
		final AbstractButton b = button(d, name);
		assertEquals(true, d.isVisible());
		assertEquals(name, true, b.isEnabled());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	static AbstractButton button(TableEditDialog d, String name) throws Exception {
		return (AbstractButton)TextTest.field(d, name);
	}

	/** The table tool window, which shows while table cells are selected. */
	static TableEditDialog dialog() throws Exception {
		java.lang.reflect.Field f = TableEditDialog.class.getDeclaredField("instance");
		f.setAccessible(true);
		TableEditDialog d = (TableEditDialog)f.get(null);
		assertNotNull(d);
		return d;
	}

	/** Clicks the first cell and Shift-clicks the second. */
	static void selectCells(final Component a, final Component b) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				CanvasTest.click(a, 0);
				CanvasTest.click(b, InputEvent.SHIFT_MASK);
			}
		});
	}

	/** Right-clicks the cell and returns the item of the cell menu that opens. */
	static AbstractButton item(final Component cell, String item) throws Exception {
		return item(cell, 5, 5, item);
	}

	/** Right-clicks the cell at x, y and returns the item of the cell menu that opens. */
	private static AbstractButton item(final Component cell, final int x, final int y, String item) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			}
		});
		javax.swing.MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertEquals(true, path.length > 0);
		AbstractButton b = Started.find((JPopupMenu)path[0].getComponent(), item);
		assertNotNull(b);
		return b;
	}

	static void closeMenu() throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
	}

	/** Starts the editor and makes a table from the text; its cells. */
	private static CellOverlay newTable(String text) throws Exception {
		Started.editor();
		return (CellOverlay)table(text).component;
	}

	/** The table's rows and columns and their merged cells. */
	private static SpanGrid grid(CellOverlay overlay) {
		return (SpanGrid)overlay.record.get(value97);
	}

	/** Makes a table from the text on the current page, as dropping the text does. */
	static Record table(final String text) throws Exception {
		final Record[] made = new Record[1];
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				BaseComponent page = Controller.getProject().currentPage.pageComponent;
				String[][] data = ClipboardManager.parseTable(text);
				made[0] = Controller.editor().createTable(page, new Rectangle(new java.awt.Point(30, 40), new java.awt.Dimension(data[0].length * 50, data.length * 20)), data).record;
			}
		});
		return made[0];
	}

	/** Right-clicks the cell and chooses the item of the cell menu. */
	static void menu(final Component cell, String item) throws Exception {
		menu(cell, 5, 5, item);
	}

	/** Right-clicks the cell at x, y and chooses the item of the cell menu. */
	static void menu(final Component cell, final int x, final int y, String item) throws Exception {
		final AbstractButton b = item(cell, x, y, item);
		assertEquals(true, b.isEnabled());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				b.doClick();
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

}
