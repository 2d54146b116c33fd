package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * Tables: tabular text becomes a table on the page (as a drop of it does), and the cell menu
 * changes its rows and columns.
 */
public class TableTest implements IntConstants {

	/** Tabular text makes a table with one cell per value, holding the value. */
	@Test(timeout = 90000)
	public void insertTable() throws Exception {
		Started.editor();
		Record t = table("a\tb\tc\nd\te\tf\n");
		SpanGrid grid = (SpanGrid)t.get(value97);
		assertEquals(2, grid.getRowCount());
		assertEquals(3, grid.getColumnCount());
		assertEquals(6, t.getChildren().size);
		assertEquals("e", ((CellOverlay)t.component).findComponent(1, 1).record.getText(value83).toString());
		CanvasTest.removeAll();
	}

	/** The cell menu inserts a row below and a column right of the cell, and deletes them again. */
	@Test(timeout = 90000)
	public void cellMenuRowsAndColumns() throws Exception {
		Started.editor();
		Record t = table("a\tb\nc\td\n");
		SpanGrid grid = (SpanGrid)t.get(value97);
		CellOverlay overlay = (CellOverlay)t.component;
		menu(overlay.findComponent(0, 0), StringTable2.names[22]);
		assertEquals(3, grid.getRowCount());
		menu(overlay.findComponent(0, 0), StringTable2.names[24]);
		assertEquals(3, grid.getColumnCount());
		assertEquals(9, t.getChildren().size);
		menu(overlay.findComponent(1, 0), StringTable2.names[28]);
		assertEquals(2, grid.getRowCount());
		menu(overlay.findComponent(0, 1), StringTable2.names[27]);
		assertEquals(2, grid.getColumnCount());
		assertEquals(4, t.getChildren().size);
		CanvasTest.removeAll();
	}

	/**
	 * Cells that are not in one row or column do not merge, and the only row of a table cannot be
	 * deleted: the cell menu has these items off.
	 */
	@Test(timeout = 90000)
	public void cellMenuRefusals() throws Exception {
		Started.editor();
		Record t = table("a\tb\nc\td\n");
		final CellOverlay overlay = (CellOverlay)t.component;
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
		Started.editor();
		Record t = table("a\tb\nc\td\n");
		SpanGrid grid = (SpanGrid)t.get(value97);
		CellOverlay overlay = (CellOverlay)t.component;
		selectCells(overlay.findComponent(0, 0), overlay.findComponent(0, 1));
		menu(overlay.findComponent(0, 1), StringTable2.names[25]);
		assertEquals(2, grid.cellAt(0, 0).colSpan);
		assertEquals(3, t.getChildren().size);
		menu(overlay.findComponent(0, 0), StringTable2.names[26]);
		assertEquals(1, grid.cellAt(0, 0).colSpan);
		assertEquals(4, t.getChildren().size);
		assertNotNull(overlay.findComponent(0, 1));
		CanvasTest.removeAll();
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
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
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
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		javax.swing.MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertEquals(true, path.length > 0);
		JPopupMenu popup = (JPopupMenu)path[0].getComponent();
		final AbstractButton b = Started.find(popup, item);
		assertEquals(true, b.isEnabled());
		assertNotNull(b);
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
