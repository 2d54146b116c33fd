package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The server dialog and the connection dialog, one instance connected to the other over 127.0.0.1.
 */
public class ConnectionTest {

	/** Start the server from its dialog, connect with ConnectionDialog, count what arrives, disconnect. */
	@Test(timeout = 90000)
	public void connectsCountsAndDisconnects() throws Exception {
		Started.editor();
		// A port nothing listens on yet, given to the server dialog's first text field.
		int port = FtpServerRule.freePort();
		later(new Runnable() {
			public void run() {
				App.actions.serverAction.actionPerformed(null);
			}
		});
		final ServerDialog server = (ServerDialog)waitForWindow(ServerDialog.class);
		set(fields(server).get(0), String.valueOf(port));
		assertTrue(Started.click(server, "Starten"));
		assertTrue(ServerDialog.isRunning());
		// `AppDebug.isNoAppRunning()` must be false while the server runs and true once both ends
		// have stopped.
		assertFalse(AppDebug.isNoAppRunning());

		JDialog dialog = openConnectionDialog();
		List<JTextField> fields = fields(dialog);
		set(fields.get(0), "127.0.0.1");
		set(fields.get(1), String.valueOf(port));
		assertTrue(Started.click(dialog, MessageStrings.strings[8]));
		final Container panel = statusPanel();
		// Waits until the panel shows a numeric label of at least 2; `count` gives -1 while no
		// such label exists.
		waitFor(new Started.Check() {
			public boolean ok() {
				return panel.isShowing() && count(panel) >= 2;
			}
		});
		assertTrue(ConnectionDialog.isRunning());

		// while it runs, the dialog tells so instead of opening
		later(new Runnable() {
			public void run() {
				App.actions.connectionAction.actionPerformed(null);
			}
		});
		// With `JDialog.class`, `waitForWindow` only returns a dialog holding a `JOptionPane`, so
		// it finds the message and not another dialog.
		Window message = waitForWindow(JDialog.class);
		assertNotNull(Started.find((Container)message, JOptionPane.class));
		assertNull(showing(ConnectionDialog.class));
		// Closes the message through its first button, found by its text.
		Started.click((Container)message, Started.find((Container)message, JButton.class).getText());

		// The panel's button titled `MessageStrings.strings[14]` ends the connection; then the
		// panel must hide and both the client and the server must stop.
		assertTrue(Started.click(panel, MessageStrings.strings[14]));
		waitFor(new Started.Check() {
			public boolean ok() {
				return !panel.isShowing() && !ConnectionDialog.isRunning() && !ServerDialog.isRunning();
			}
		});
		assertTrue(AppDebug.isNoAppRunning());
		later(new Runnable() {
			public void run() {
				server.setVisible(false);
			}
		});
	}

	/** OK needs a host and a numeric port; a host that does not answer or a port out of range ends the connection with a message. */
	@Test(timeout = 60000)
	public void checksItsFieldsAndReportsAHostThatDoesNotAnswer() throws Exception {
		Started.editor();
		JDialog dialog = openConnectionDialog();
		List<JTextField> fields = fields(dialog);
		AbstractButton ok = Started.find(dialog, MessageStrings.strings[8]);
		set(fields.get(0), "");
		set(fields.get(1), "9010");
		// OK needs a non-empty host and a port of digits only: an empty host or "90a" turns it
		// off.
		assertFalse(ok.isEnabled());
		set(fields.get(0), "127.0.0.1");
		assertTrue(ok.isEnabled());
		set(fields.get(1), "90a");
		assertFalse(ok.isEnabled());

		// a port out of range ends as a free port does, and Fernwartung opens again for a new try
		for (String port : new String[] { "99999", String.valueOf(FtpServerRule.freePort()) }) {
			// A finished round closes the dialog, so it is reopened and its fields are found
			// again.
			if (!dialog.isShowing()) fields = fields(dialog = openConnectionDialog());
			set(fields.get(0), "127.0.0.1");
			set(fields.get(1), port);
			assertTrue(Started.click(dialog, MessageStrings.strings[8]));
			final Container panel = statusPanel();
			waitFor(new Started.Check() {
				public boolean ok() {
					return !ConnectionDialog.isRunning() && label(panel).startsWith(MessageStrings.strings[13] + " " + MessageStrings.strings[12]);
				}
			});
			assertTrue(Started.click(panel, MessageStrings.strings[14]));
			waitFor(new Started.Check() {
				public boolean ok() {
					return !panel.isShowing();
				}
			});
		}
	}

	/** The connection's panel in the main window's status bar. */
	private static Container statusPanel() throws Exception {
		waitFor(new Started.Check() {
			public boolean ok() {
				return Started.find(AppContext.statusBar.panel, ConnectionDialog.StatusPanel.class) != null;
			}
		});
		return Started.find(AppContext.statusBar.panel, ConnectionDialog.StatusPanel.class);
	}

	/**
	 * First showing window of the type, or null.
	 */
	private static Window showing(Class<?> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) return w;
		}
		return null;
	}

	private static JDialog openConnectionDialog() throws Exception {
		later(new Runnable() {
			public void run() {
				App.actions.connectionAction.actionPerformed(null);
			}
		});
		return (JDialog)waitForWindow(ConnectionDialog.class);
	}

	/** The number the status panel shows. */
	private static int count(Container panel) {
		// Gives the first label whose text is only digits, e.g. "12" → 12, or -1 when no such
		// label exists.
		for (JLabel l : labels(panel, new ArrayList<JLabel>())) {
			if (l.getText().matches("\\d+")) return Integer.parseInt(l.getText());
		}
		return -1;
	}

	private static String label(Container panel) {
		// The first label in depth-first order; an empty list throws.
		return labels(panel, new ArrayList<JLabel>()).get(0).getText();
	}

	private static List<JLabel> labels(Container c, List<JLabel> found) {
		for (Component child : c.getComponents()) {
			// `JLabel` is a container too; the else keeps the walk out of its children.
			if (child instanceof JLabel) found.add((JLabel)child);
			else if (child instanceof Container) labels((Container)child, found);
		}
		return found;
	}

	private static List<JTextField> fields(Container c) {
		List<JTextField> found = new ArrayList<JTextField>();
		for (Component child : c.getComponents()) {
			// Fields come in component order, which the tests rely on: index 0 is the host and 1
			// the port.
			if (child instanceof JTextField) found.add((JTextField)child);
			else if (child instanceof Container) found.addAll(fields((Container)child));
		}
		return found;
	}

	private static void set(final JTextField field, final String text) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
				// Moves the caret to the end of the new text.
				field.setCaretPosition(text.length());
			}
		});
	}

	private static void waitFor(Started.Check check) throws Exception {
		if (!Started.poll(check)) throw new AssertionError("timed out");
	}

	private static Window waitForWindow(Class<?> type) throws Exception {
		// Up to 100 tries 100 ms apart, about 10 s.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (type != JDialog.class || Started.find((Container)w, JOptionPane.class) != null)) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void later(Runnable r) throws Exception {
		EventQueue.invokeLater(r);
		// The sleep only gives the queued action time to run; it does not wait for it to finish.
		Thread.sleep(300);
	}
}
