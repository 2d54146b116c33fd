package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The property table of the main window: it shows the selected element's properties and edits
 * them through the editor of each kind.
 */
public class PropertyTableTest implements IntConstants {

	/** Selecting an element shows its properties by name and value; selecting another, the table follows. */
	@Test(timeout = 90000)
	public void tableFollowsSelection() throws Exception {
		Started.editor();
		RowTable table = AppContext.rowTable;
		assertTrue(table.isShowing());
		Record a = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		Row x = row(table, boundsXField);
		assertEquals(App.labels.getName(boundsXField), x.name);
		assertEquals(Integer.valueOf(20), x.value);
		Record b = CanvasTest.addByTool((byte)1, 110, 30, 60, 40);
		assertEquals(Integer.valueOf(110), row(table, boundsXField).value);
		assertTrue(a != b);
		CanvasTest.removeAll();
		assertEquals(0, table.getRowCount());
	}

	/** A number typed in the spinner moves the element on the canvas; undo puts it back. */
	@Test(timeout = 90000)
	public void editNumberAndUndo() throws Exception {
		Started.editor();
		final Record r = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		final RowTable table = AppContext.rowTable;
		final JSpinner spinner = (JSpinner)edit(table, boundsXField, JSpinner.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				spinner.setValue(Integer.valueOf(75));
			}
		});
		System.out.println("DBG same=" + (Controller.instance.getRecords()[0] == r) + " v4=" + r.get(value4) + " editing=" + table.isEditing() + " val=" + spinner.getValue() + " row=" + row(table, boundsXField).value + " sel=" + Controller.instance.count()+ " ed="+table.getCellEditor());
		assertEquals(75, r.getBounds().x);
		assertEquals(75, r.component.getX());
		assertEquals(Integer.valueOf(75), row(table, boundsXField).value);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				App.actions.undoAction.actionPerformed(null);
			}
		});
		assertEquals(20, r.getBounds().x);
		CanvasTest.removeAll();
	}

	/** The shown row of the key. */
	static Row row(RowTable table, Object key) {
		for (int i = 0; i < table.getRowCount(); i++) {
			Row r = (Row)table.getValueAt(i, 1);
			if (key.equals(r.key)) return r;
		}
		throw new AssertionError("no row for " + key);
	}

	/** Starts editing the key's value as a click on it does and returns the editor's part of the given type. */
	static Component edit(final RowTable table, final Object key, Class<? extends Component> type) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (key.equals(((Row)table.getValueAt(i, 1)).key)) table.editCellAt(i, 1);
				}
			}
		});
		assertTrue(table.isEditing());
		Component c = Started.find((java.awt.Container)table.getEditorComponent(), type);
		assertNotNull(c);
		return c;
	}

}
