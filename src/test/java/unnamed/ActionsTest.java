package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuElement;

import org.junit.Test;

/**
 * Element actions: the actions window of an element's events.
 */
public class ActionsTest implements NumberConstants {

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The page shown on the canvas: an element with events. */
	private static Record page(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof BaseComponent && ((BaseComponent)child).record != null
					&& ((BaseComponent)child).record.contains(value87)) return ((BaseComponent)child).record;
			if (child instanceof Container) {
				Record r = page((Container)child);
				if (r != null) return r;
			}
		}
		return null;
	}

	private static <T extends Window> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void press(final AbstractButton b) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	/** Answers the delay dialog with the value and OK. */
	private static void delay(final int ms) throws Exception {
		final DelayDialog d = waitFor(DelayDialog.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Started.find(d.getContentPane(), JSpinner.class).setValue(new Integer(ms));
			}
		});
		assertTrue(Started.click(d, MessageTable.messages[7]));
	}

	@Test(timeout = 60000)
	public void anActionIsAddedEditedAndDeletedInTheActionsWindow() throws Exception {
		EditorFrame frame = Started.editor();
		final Record page = page(frame.getRootPane());
		assertNotNull("the page has events", page);
		final ActionListDialog window = (ActionListDialog)EditCallback.shown;
		// the property table's actions row: its cell opens the window
		final JPanel cell = (JPanel)field(window, "cell");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				window.setValue(page.getGrid(value87));
				Component label = cell.getComponent(1);
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
		assertTrue(window.isShowing());
		ElementNode node = (ElementNode)field(window, "node");
		assertNotNull("an event is offered", node);
		int before = node.size();
		press((AbstractButton)field(window, "newButton"));
		JPopupMenu types = (JPopupMenu)field(window, "typeMenu");
		for (MenuElement e : types.getSubElements())
			if ("2".equals(((JMenuItem)e).getActionCommand())) press((JMenuItem)e);
		delay(2500);
		assertEquals(before + 1, node.size());
		javax.swing.JTable table = (javax.swing.JTable)field(window, "table");
		assertEquals(before + 1, table.getRowCount());
		assertEquals(2500, node.get(before).delayMs);

		press((AbstractButton)field(window, "editButton"));
		delay(700);
		assertEquals(700, node.get(before).delayMs);

		press((AbstractButton)field(window, "deleteButton"));
		assertEquals(before, node.size());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				window.setVisible(false);
			}
		});
	}
}
