/*
 * Swing tests for the registration prompt, the feature list, the start notices, key validation and
 * keystroke macro records, run against the editor that Started.editor brings up. Each dialog test
 * opens its window on the event thread with invokeLater, then polls Window.getWindows from the
 * test thread through waitFor, clicks buttons by their text and asserts on what follows. The
 * prompt's outcome comes back through a two-element boolean array: index 0 holds the value attach
 * returned and index 1 says that it returned, which waitDone polls. Tests that change shared state
 * put it back in finally blocks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import regserver.RegistrationServer;

public class RegistrationTest {

	/** Waits for a showing window of the type (for JOptionPane: a dialog holding one) and returns it. */
	private static Window waitFor(Class type) throws Exception {
		// The wait is bounded at 15 seconds and checks every 100 ms. A window that never shows
		// ends in an AssertionError naming the windows that were showing, so a stuck dialog gives
		// a readable failure well inside the test's timeout.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) continue;
				if (type.isInstance(w)) return w;
				// A JOptionPane is not a Window, so isInstance never matches it. Instead any
				// showing JDialog with one inside is accepted, and the first such window in
				// getWindows order is returned.
				if (type == JOptionPane.class && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null) return w;
			}
			Thread.sleep(100);
		}
		String shown = "";
		for (Window w : Window.getWindows())
			if (w.isShowing()) shown += " " + w.getClass().getSimpleName();
		throw new AssertionError("no " + type.getSimpleName() + " came up; showing:" + shown);
	}

	private static Object message(Window w) {
		// The cast assumes a dialog such as waitFor(JOptionPane.class) returns; any other window
		// fails here.
		return Started.find((JDialog)w, JOptionPane.class).getMessage();
	}

	/** Opens the licence prompt as the start does; the answer comes back in the array. */
	private static RegistrationStore prompt(final boolean[] answer) throws Exception {
		final EditorFrame frame = Started.editor();
		final RegistrationStore store = (RegistrationStore)AppDebug.getInstance();
		// attach does not return while its dialogs are open, so it runs later on the event thread
		// and prompt returns at once, leaving the test free to drive the dialogs. answer[1] is set
		// after answer[0], so a true flag means the result is already in place.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				answer[0] = store.attach(frame);
				answer[1] = true;
			}
		});
		return store;
	}

	private static void waitDone(boolean[] answer) throws Exception {
		// This polls for up to 15 seconds; the assertion then fails if attach never returned.
		for (long end = System.currentTimeMillis() + 15000; !answer[1] && System.currentTimeMillis() < end;) Thread.sleep(100);
		assertTrue(answer[1]);
	}

	/** The unregistered start asks for registration; "later" goes on with the editor unregistered. */
	@Test(timeout = 120000)
	public void unregisteredStartGoesOn() throws Exception {
		boolean[] answer = new boolean[2];
		RegistrationStore store = prompt(answer);
		Window w = waitFor(JOptionPane.class);
		assertNotNull(Started.find((JDialog)w, OldRegisterNames.strings[2]));
		assertNotNull(Started.find((JDialog)w, OldRegisterNames.strings[3]));
		Started.click(w, OldRegisterNames.strings[4]);
		waitDone(answer);
		assertFalse(answer[0]);
		assertFalse(store.isRegistered());
		assertTrue(Started.editor().isShowing());
		assertTrue(App.actions.helpAction.isEnabled());
	}

	/** A wrong key is refused with the code's message, and the store file keeps no key. */
	@Test(timeout = 120000)
	public void wrongKeyRefused() throws Exception {
		boolean[] answer = new boolean[2];
		RegistrationStore store = prompt(answer);
		// A fresh store's key, read before any entry, is the baseline that both the shared store
		// and another fresh store must still equal at the end.
		String before = new RegistrationStore().key;
		Started.click(waitFor(JOptionPane.class), OldRegisterNames.strings[3]);
		Window entry = waitFor(KeyEntryDialog.class);
		Started.find((JDialog)entry, JTextField.class).setText("CXP-0123456789");
		Started.click(entry, OldRegisterNames.strings[14]);
		Window refused = waitFor(JOptionPane.class);
		assertEquals(OldRegisterNames.strings[18], message(refused));
		Started.click(refused, UIManager.getString("OptionPane.okButtonText"));
		// Dismissing the refusal returns to the key entry dialog instead of closing it. The button
		// at strings[15] then closes it: attach returns true, yet the store stays unregistered.
		assertTrue(entry.isShowing());
		Started.click(entry, OldRegisterNames.strings[15]);
		waitDone(answer);
		assertTrue(answer[0]);
		assertFalse(store.isRegistered());
		assertEquals(before, store.key);
		assertEquals(before, new RegistrationStore().key);
	}

	/** Online registration goes to the server stand-in, which refuses: the dialog shows the failure. */
	@Test(timeout = 120000)
	public void onlineRegistrationRefused() throws Exception {
		RegistrationServer server = new RegistrationServer(0).start();
		// The URL uses the port the started server reports. The property is cleared in finally so
		// that later tests do not reach this server.
		System.setProperty("registration.url", "http://127.0.0.1:" + server.getPort());
		boolean[] answer = new boolean[2];
		RegistrationStore store = prompt(answer);
		// The stored name and email are kept here because the dialog may change them; finally
		// writes them back and saves.
		String name = store.name, email = store.email;
		try {
			Started.click(waitFor(JOptionPane.class), OldRegisterNames.strings[2]);
			Window dialog = waitFor(RegistrationDialog3.class);
			final Object[] fields = new Object[2];
			for (int i = 0; i < 2; i++) {
				// The two text fields are read from the dialog instance by reflection, by their
				// declared names.
				Field f = RegistrationDialog3.class.getDeclaredField(i == 0 ? "nameField" : "emailField");
				f.setAccessible(true);
				fields[i] = f.get(dialog);
			}
			// invokeAndWait makes sure both fields hold their text before the button is clicked.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					((JTextField)fields[0]).setText("Anna Muster");
					((JTextField)fields[1]).setText("anna@example.org");
				}
			});
			Started.click(dialog, OldRegisterNames.strings[14]);
			Window failed = waitFor(JOptionPane.class);
			assertEquals(OldRegisterNames.strings[22], message(failed));
			// Exactly one request must have reached the server.
			assertEquals(1, server.requests);
			Started.click(failed, UIManager.getString("OptionPane.okButtonText"));
			assertTrue(dialog.isShowing());
			Started.click(dialog, OldRegisterNames.strings[15]);
			waitDone(answer);
			assertFalse(store.isRegistered());
		} finally {
			store.name = name;
			store.email = email;
			store.save();
			server.stop();
			System.clearProperty("registration.url");
		}
	}

	/** The Help menu's feature list shows the comparison. */
	@Test(timeout = 120000)
	public void featuresList() throws Exception {
		Started.editor();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.featuresAction.actionPerformed(null);
			}
		});
		Window features = waitFor(FeaturesDialog.class);
		assertTrue(countLabels((JDialog)features) > 2);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					if (w instanceof FeaturesDialog) w.setVisible(false);
			}
		});

	}

	private static int countLabels(java.awt.Container c) {
		int n = 0;
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JLabel) n++;
			// A JLabel is itself a Container, so it is counted and then searched too. The
			// recursion covers nested panels at any depth.
			if (child instanceof java.awt.Container) n += countLabels((java.awt.Container)child);
		}
		return n;
	}

	/** The update and about notices come before the start dialog, and stay away after "don't show again". */
	@Test(timeout = 120000)
	public void startNoticesDontShowAgain() throws Exception {
		final EditorFrame frame = Started.editor();
		// Both notices must be on at the start. finally turns both back on and saves, whatever the
		// test did.
		assertTrue(App.preferences.showUpdateDialog);
		assertTrue(App.preferences.showAboutDialog);
		try {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					new StartupDialog(frame).show();
				}
			});
			Window update = waitFor(UpdateDialog.class);
			// The box is ticked before the button at ButtonStrings[10] is clicked. The update
			// notice comes first, then the about notice, then the start dialog, and each waitFor
			// expects that order.
			Started.find((JDialog)update, JCheckBox.class).setSelected(true);
			Started.click(update, ButtonStrings.strings[10]);
			Window about = waitFor(AboutDialog.class);
			Started.find((JDialog)about, JCheckBox.class).setSelected(true);
			Started.click(about, ButtonStrings.strings[10]);
			closeStart(waitFor(StartupDialog.class));
			assertFalse(App.preferences.showUpdateDialog);
			assertFalse(App.preferences.showAboutDialog);

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					new StartupDialog(frame).show();
				}
			});
			Window start = waitFor(StartupDialog.class);
			// On the second start, neither notice may be showing.
			for (Window w : Window.getWindows())
				assertFalse(w.isShowing() && (w instanceof AboutDialog || w instanceof UpdateDialog));
			closeStart(start);
		} finally {
			App.preferences.showUpdateDialog = true;
			App.preferences.showAboutDialog = true;
			App.preferences.save();
		}
	}

	private static void closeStart(final Window start) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				start.dispose();
			}
		});
	}

	/** The key check refuses malformed keys: wrong length, prefix, check digit or characters. */
	@Test(timeout = 30000)
	public void malformedKeysRefused() {
		RegistrationStore store = (RegistrationStore)AppDebug.getInstance();
		assertFalse(store.validateKey(null));
		assertFalse(store.validateKey(""));
		assertFalse(store.validateKey("CXP-01234567"));
		assertFalse(store.validateKey("CXP-012345678901"));
		assertFalse(store.validateKey("ABC-0AAAAAAAAA"));
		assertFalse(store.validateKey("CXP-XAAAAAAAAA"));
		assertFalse(store.validateKey("CXP-0ZZZZZZZZZ"));
		assertFalse(store.validateKey("CXP-1AAAAAAAAA"));
		assertFalse(store.validateKey("CXS-0AAAAAAAAA"));
		String key = store.key;
		// The key the entry test types is set directly here. isRegistered must be false for it as
		// well, and the shared store's previous key is put back afterwards.
		store.key = "CXP-0123456789";
		assertFalse(store.isRegistered());
		store.key = key;
	}

	/** A keystroke macro record written out reads back with the same event and key. */
	@Test(timeout = 30000)
	public void macroRecordRoundTrip() throws Exception {
		KeyEventRecord pressed = new KeyEventRecord(new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		pressed.write(new DataOutputStream(bytes));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// The written bytes begin with an int equal to 1, which is read off here; the
		// KeyEventRecord constructor reads the rest.
		assertEquals(1, in.readInt());
		KeyEventRecord read = new KeyEventRecord(in);
		assertEquals(KeyEvent.KEY_PRESSED, read.id);
		assertEquals(KeyEvent.VK_F5, read.keyCode);
		// read returns -1 only at the end of the stream, so nothing may follow the record.
		assertEquals(-1, in.read());
	}

}
