package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the program once for all tests, as from the command line, and answers the start's dialogs
 * as a person would: the licence prompt with "later", the start dialog with a new empty project.
 */
final class Started {

	private static EditorFrame frame;
	private static boolean launched;
	/** Whether Rückgängig or Wiederholen was on when the start reached its project. */
	static boolean undoOnAtStart;

	static synchronized EditorFrame editor() throws Exception {
		if (frame != null) return frame;
		// one start per test run: a second one would hand over to the first and end
		if (!launched) App.main(new String[0]);
		launched = true;
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) continue;
				if (w instanceof StartupDialog) press((StartupDialog)w, "newButton");
				else if (w instanceof AboutDialog || w instanceof UpdateDialog) click(w, ButtonStrings.strings[10]);
				else if (w instanceof JDialog && find((JDialog)w, JOptionPane.class) != null) {
					// the licence prompt: later; the new-project question: an empty project
					if (!click(w, OldRegisterNames.strings[4])) click(w, DialogStrings2.strings[2]);
				}
			}
			if (AppContext.mainFrame != null && AppContext.mainFrame.isShowing() && Controller.getProject() != null) {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						undoOnAtStart = App.actions.undoAction.isEnabled() || App.actions.redoAction.isEnabled();
					}
				});
				frame = AppContext.mainFrame;
				return frame;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("the start did not reach the editor with a project");
	}

	/** Clicks the button with the given text inside the window; false when there is none. */
	static boolean click(Container c, String text) throws Exception {
		final AbstractButton b = find(c, text);
		if (b == null) return false;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
		return true;
	}

	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
			if (child instanceof Container) {
				AbstractButton b = find((Container)child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container)child, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	interface Check {
		boolean ok();
	}

	/** Asks the check on the event thread every 100 ms, for 20 s at most; whether it came true. */
	static boolean poll(final Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			final boolean[] ok = new boolean[1];
			java.awt.EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					ok[0] = check.ok();
				}
			});
			if (ok[0]) return true;
			Thread.sleep(100);
		}
		return false;
	}

	private static void press(Window w, String field) throws Exception {
		Field f = w.getClass().getDeclaredField(field);
		f.setAccessible(true);
		final Component b = (Component)f.get(w);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			}
		});
		Thread.sleep(300);
	}

}
