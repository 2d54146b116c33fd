/*
 * Drives an FTP client window end to end through its Swing components, against an embedded FTP
 * server rule and a temporary local folder. Each test opens the window from the editor's menu,
 * usually logs in through the connect dialog, triggers the window's actions on the event thread,
 * and then polls until the tables, the server's files or its command log show the result. The
 * helpers share state only through the static fields of AppMain, so a test that opens the window
 * must call close() before the next test can open it again. later() only queues work on the event
 * thread, so any state a test checks afterwards is awaited with waitFor() rather than read at
 * once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FTP window opened from the editor's menu, against an embedded server.
 */
public class FtpWindowTest {

	/**
	 * Supplies the server's home folder, port and recorded commands for each test; files written
	 * under home are what the client lists.
	 */
	@Rule
	public FtpServerRule server = new FtpServerRule();

	/**
	 * The local folders made here are deleted after each test, so tests can reuse the name
	 * "lokal".
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The window's own start shows it, and closing it ends that program (run in a JVM of its own). */
	@Test(timeout = 60000)
	public void ownStartShowsWindowAndCloseEndsIt() throws Exception {
		// Starts a second JVM with the same java binary and class path, so that the program's own
		// exit cannot end the test JVM; the export flag opens the shell package to unnamed
		// modules.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				OwnStart.class.getName()).redirectErrorStream(true).start();
		// Reading until the child closes its output returns only once the child is done, and
		// draining the pipe keeps the child from blocking on a full buffer.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		// The child prints "still running" only if it is still alive five seconds after the close,
		// so its absence shows the close ended the program with exit code 0.
		assertTrue(out, out.contains("shown") && !out.contains("still running"));
	}

	/** Runs AppMain.main, reports the window, then closes it as its button does. */
	public static class OwnStart {
		public static void main(String[] args) throws Exception {
			AppMain.main(args);
			// Polls every 100 ms for up to 20 seconds; if the window never shows, the child exits
			// with status 1, which fails the exit-code check in the parent.
			for (long end = System.currentTimeMillis() + 20000; AppMain.scrollTheme == null || !AppMain.scrollTheme.isShowing(); Thread.sleep(100))
				if (System.currentTimeMillis() > end) System.exit(1);
			System.out.println("shown");
			// closeWindow runs on the event thread, as a click on the window's button would.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					AppMain.scrollTheme.closeWindow();
				}
			});
			// This pause gives the close time to end the JVM before the marker line is printed.
			Thread.sleep(5000);
			System.out.println("still running");
		}
	}

	/** Open the window, log in, upload a local file, see it listed, set its rights with ChmodDialog. */
	@Test(timeout = 90000)
	public void uploadsAFileAndSetsItsRights() throws Exception {
		EditorFrame editor = Started.editor();
		// An empty file that is already on the server; seeing it listed shows that the login and
		// the first listing have finished.
		new FileWriter(new File(server.home, "vorhanden.txt")).close();
		File local = temp.newFolder("lokal");
		// "Hallo" is five characters, which is the byte length checked on the server after the
		// upload.
		FileWriter w = new FileWriter(new File(local, "neu.txt"));
		w.write("Hallo");
		w.close();

		openAndConnect(editor);
		try {
			// Both sides of the window show their entries in a JTable; the first JTable under each
			// panel is the one the test uses.
			final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "vorhanden.txt") >= 0;
				}
			});

			final JTable files = Started.find(AppMain.leftPanel, JTable.class);
			final File dir = local;
			// Changes the directory, selects the row and uploads in one event-thread task, so the
			// row index is still valid when the upload runs.
			later(new Runnable() {
				public void run() {
					AppMain.leftPanel.setDirectory(dir, false);
					int r = row(files, "neu.txt");
					files.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.uploadAction.actionPerformed(null);
				}
			});
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "neu.txt") >= 0;
				}
			});
			// The upload has to copy the content, not just create the name: 5 bytes are expected
			// for "Hallo".
			assertEquals(5, new File(server.home, "neu.txt").length());

			later(new Runnable() {
				public void run() {
					int r = row(remote, "neu.txt");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.chmodAction.actionPerformed(null);
				}
			});
			waitFor(new Started.Check() {
				public boolean ok() {
					return ChmodDialog.getInstance().isShowing();
				}
			});
			// The spinner holds the mode as an octal-looking decimal number, so 640 means
			// rw-r-----.
			final JSpinner spinner = Started.find(ChmodDialog.getInstance(), JSpinner.class);
			later(new Runnable() {
				public void run() {
					spinner.setValue(Integer.valueOf(640));
				}
			});
			// Presses the dialog's confirm button, whose label is taken from ChmodStrings rather
			// than written out here.
			assertTrue(Started.click(ChmodDialog.getInstance(), ChmodStrings.texts[8]));
			waitFor(new Started.Check() {
				public boolean ok() {
					// The server records the SITE command with the mode and the absolute remote
					// path, so this checks what was actually sent over the wire.
					return server.commands("SITE").contains("SITE CHMOD 640 /neu.txt");
				}
			});
		} finally {
			// Runs even when an assertion fails, so the shared window is closed before the next
			// test.
			close();
		}
	}

	/** Downloads a server folder; ResultDialog marks each file, a file that cannot be written as failed. */
	@Test(timeout = 60000)
	public void downloadsAFolderAndMarksEachFile() throws Exception {
		EditorFrame editor = Started.editor();
		File folder = new File(server.home, "ordner");
		folder.mkdir();
		FileWriter w = new FileWriter(new File(folder, "a.txt"));
		w.write("eins");
		w.close();
		// a.txt holds "eins" (4 bytes) and b.txt is empty; only a.txt is expected to arrive.
		new FileWriter(new File(folder, "b.txt")).close();
		final File local = temp.newFolder("lokal");
		// A folder already sits at the local path of b.txt, so writing that file fails while a.txt
		// still succeeds.
		new File(local, "ordner/b.txt").mkdirs(); // a folder where the file should go
		openAndConnect(editor);
		try {
			final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "ordner") >= 0;
				}
			});
			later(new Runnable() {
				public void run() {
					AppMain.leftPanel.setDirectory(local, false);
					int r = row(remote, "ordner");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.downloadAction.actionPerformed(null);
				}
			});
			// The failed file makes the result window raise a message of its own; that message is
			// owned by the result window.
			Window error = waitForWindow(AppMain.toolbarTheme);
			javax.swing.JList list = Started.find(AppMain.toolbarTheme, javax.swing.JList.class);
			// There is one entry for the folder and one for each of its two files, listed in the
			// order the download visits them.
			assertEquals(3, list.getModel().getSize());
			// The expected icons are read by reflection from the result window's private fields
			// and compared by identity with each entry's icon.
			Object ok = field(AppMain.toolbarTheme, "okIcon"), failed = field(AppMain.toolbarTheme, "failedIcon");
			assertEquals("/ordner", ((ListEntry)list.getModel().getElementAt(0)).path);
			assertEquals(ok, ((ListEntry)list.getModel().getElementAt(0)).icon);
			assertEquals("/ordner/a.txt", ((ListEntry)list.getModel().getElementAt(1)).path);
			assertEquals(ok, ((ListEntry)list.getModel().getElementAt(1)).icon);
			assertEquals("/ordner/b.txt", ((ListEntry)list.getModel().getElementAt(2)).path);
			assertEquals(failed, ((ListEntry)list.getModel().getElementAt(2)).icon);
			assertEquals(4, new File(local, "ordner/a.txt").length());
			// Presses the first button of the message; the result window is then expected to close
			// as well.
			Started.click(error, Started.find(error, javax.swing.JButton.class).getText());
			waitFor(new Started.Check() {
				public boolean ok() {
					return !AppMain.toolbarTheme.isShowing();
				}
			});
		} finally {
			close();
		}
	}

	/** A new folder on the server, renamed, then deleted, each through the window's server actions. */
	@Test(timeout = 60000)
	public void createsRenamesAndDeletesAServerFolder() throws Exception {
		EditorFrame editor = Started.editor();
		openAndConnect(editor);
		try {
			final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
			later(new Runnable() {
				public void run() {
					// The action asks for a folder name in a message window, which answer() fills
					// in.
					AppMain.frameTheme.remoteFolderAction.actionPerformed(null);
				}
			});
			answer("neu");
			// The folder must exist on the server's disk before the list is polled, since answer()
			// waits for the dialog to close and for the work after it.
			assertTrue(new File(server.home, "neu").isDirectory());
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "neu") >= 0;
				}
			});
			later(new Runnable() {
				public void run() {
					int r = row(remote, "neu");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.remoteRenameAction.actionPerformed(null);
				}
			});
			answer("bilder");
			assertTrue(new File(server.home, "bilder").isDirectory());
			assertFalse(new File(server.home, "neu").exists());
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "bilder") >= 0 && row(remote, "neu") < 0;
				}
			});
			// A file is put inside the folder so that the delete must handle a folder that is not
			// empty.
			new FileWriter(new File(server.home, "bilder/x.gif")).close();
			later(new Runnable() {
				public void run() {
					int r = row(remote, "bilder");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.remoteDeleteAction.actionPerformed(null);
				}
			});
			// Delete asks only for confirmation, so OK is pressed without typing anything.
			answer(null);
			assertFalse(new File(server.home, "bilder").exists());
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(remote, "bilder") < 0;
				}
			});
		} finally {
			close();
		}
	}

	/** Answers the window's question with OK, typing the text first where it asks for one. */
	private static void answer(final String text) throws Exception {
		// The question is looked for among the windows owned by the FTP window.
		final Window w = waitForWindow(AppMain.scrollTheme);
		if (text != null) {
			final JTextField field = Started.find((Container)w, JTextField.class);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					field.setText(text);
				}
			});
		}
		// Uses the look and feel's own OK label, so the click matches whatever language the option
		// pane uses.
		assertTrue(Started.click(w, javax.swing.UIManager.getString("OptionPane.okButtonText")));
		waitFor(new Started.Check() {
			public boolean ok() {
				return !w.isShowing();
			}
		});
		// This pause leaves time for the work that follows the answer before callers check the
		// disk.
		Thread.sleep(300);
	}

	/**
	 * Reads a named field of the object's own class, ignoring access checks; getDeclaredField does
	 * not search superclasses.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The showing message window owned by the given window. */
	private static Window waitForWindow(Window owner) throws Exception {
		// Up to 200 tries, 100 ms apart, which is about 20 seconds before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : owner.getOwnedWindows()) {
				// Only a showing JDialog that holds a JOptionPane counts, so other owned windows
				// such as the connect dialog are skipped.
				if (w.isShowing() && w instanceof javax.swing.JDialog && Started.find((Container)w, javax.swing.JOptionPane.class) != null) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message");
	}

	/** Verbinden with port 99999 tells that the server cannot be reached, as for a port where nothing answers. */
	@Test(timeout = 60000)
	public void portOutOfRangeSaysNoConnection() throws Exception {
		openAndConnect(Started.editor(), "99999");
		Window w = waitForWindow(AppMain.scrollTheme);
		// The expected text is taken from the window's own message table at index 6, so the test
		// does not depend on its wording.
		assertEquals(AppMain.frameTheme.getMessage(6), Started.find((Container)w, javax.swing.JOptionPane.class).getMessage());
		assertTrue(Started.click(w, javax.swing.UIManager.getString("OptionPane.okButtonText")));
		// No try block is needed here, because the login never succeeded and the window is closed
		// right away.
		close();
	}

	/** Opens the FTP window from the editor's menu and logs in to the test server. */
	private void openAndConnect(EditorFrame editor) throws Exception {
		openAndConnect(editor, String.valueOf(server.port));
	}

	/** Opens the FTP window from the editor's menu and logs in at the port. */
	private void openAndConnect(EditorFrame editor, final String port) throws Exception {
		open(editor);
		later(new Runnable() {
			public void run() {
				AppMain.frameTheme.connectAction.actionPerformed(null);
			}
		});
		waitFor(new Started.Check() {
			public boolean ok() {
				return AppMain.dialogTheme.isShowing();
			}
		});
		// Collects the dialog's text fields depth first, in component order.
		final List<JTextField> fields = fields(AppMain.dialogTheme, new ArrayList<JTextField>());
		later(new Runnable() {
			public void run() {
				// The values fill the first five fields in order: host, port, user, password and
				// start folder. This only works while the dialog lays its fields out in that
				// order.
				String[] values = {"127.0.0.1", port, FtpServerRule.USER, FtpServerRule.PASSWORD, "/"};
				for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
			}
		});
		// The button is found by its German label, so a change to that label breaks every test
		// that logs in.
		assertTrue(Started.click(AppMain.dialogTheme, "Verbinden"));
	}

	/** Opens the FTP window from the editor's menu. */
	private static void open(EditorFrame editor) throws Exception {
		// The menu item is matched by the action object it holds, not by its text.
		final JMenuItem item = menuItem(editor.getJMenuBar(), App.actions.ftpAction);
		later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		waitFor(new Started.Check() {
			public boolean ok() {
				// The window field is null until the menu opens the window the first time.
				return AppMain.scrollTheme != null && AppMain.scrollTheme.isShowing();
			}
		});
	}

	/** Disconnects and closes the window with Alt+F4; the changed log makes it ask first: not saved. */
	private static void close() throws Exception {
		// The flag is read before the disconnect and the close run; when it is set, the close is
		// expected to ask first.
		final boolean modified = AppMain.frameTheme.modified;
		later(new Runnable() {
			public void run() {
				AppMain.rightPanel.disconnect();
				AppMain.frameTheme.closeAction.actionPerformed(null);
			}
		});
		// When modified was read as true, No is answered so the log is dropped and nothing is
		// saved.
		if (modified) {
			Window ask = waitForWindow(AppMain.scrollTheme);
			assertTrue(Started.click(ask, javax.swing.UIManager.getString("OptionPane.noButtonText")));
		}
		waitFor(new Started.Check() {
			public boolean ok() {
				return !AppMain.scrollTheme.isShowing();
			}
		});
	}

	/** After connecting, the local folder shows on the left and the server folder on the right, side by side. */
	@Test(timeout = 60000)
	public void showsLocalAndRemoteSideBySide() throws Exception {
		EditorFrame editor = Started.editor();
		// The remote file exists only on the server and the local file only on disk, so each table
		// must show its own side.
		new FileWriter(new File(server.home, "entfernt.txt")).close();
		final File local = temp.newFolder("lokal");
		new FileWriter(new File(local, "hier.txt")).close();
		openAndConnect(editor);
		try {
			later(new Runnable() {
				public void run() {
					AppMain.leftPanel.setDirectory(local, true);
				}
			});
			final JTable files = Started.find(AppMain.leftPanel, JTable.class), remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Started.Check() {
				public boolean ok() {
					// hier.txt must be missing from the remote table, which shows the right side
					// lists the server and not the local folder.
					return row(files, "hier.txt") >= 0 && row(remote, "entfernt.txt") >= 0 && row(remote, "hier.txt") < 0;
				}
			});
			assertTrue(files.isShowing() && remote.isShowing());
			// Panel bounds in screen coordinates, so the two panels can be compared even when they
			// sit in different parents.
			java.awt.Rectangle left = new java.awt.Rectangle(AppMain.leftPanel.getLocationOnScreen(), AppMain.leftPanel.getSize());
			java.awt.Rectangle right = new java.awt.Rectangle(AppMain.rightPanel.getLocationOnScreen(), AppMain.rightPanel.getSize());
			// The left panel ends at or before the right one starts, they do not overlap, and the
			// left panel's top lies above the right panel's bottom.
			assertTrue(left + " " + right, left.x + left.width <= right.x && left.intersection(right).isEmpty() && left.y < right.y + right.height);
		} finally {
			close();
		}
	}

	/** A click on a column header sorts each side by name, again the other way, then by size and by date. */
	@Test(timeout = 60000)
	public void sortsBothSidesByNameSizeAndDate() throws Exception {
		EditorFrame editor = Started.editor();
		final File local = temp.newFolder("lokal");
		// One day is 86,400,000 ms; file times are set whole days back from now.
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		String[] names = {"a.txt", "b.txt", "c.txt"};
		int[] sizes = {300, 100, 200};
		int[] daysAgo = {2, 1, 3};
		// The same three files go to both sides, so one set of expected orders fits both tables.
		for (File dir : new File[] {local, server.home}) {
			for (int i = 0; i < names.length; i++) {
				File f = new File(dir, names[i]);
				FileWriter w = new FileWriter(f);
				// Builds a string of n 'x' characters; for example 300 gives a 300-byte a.txt.
				w.write(new String(new char[sizes[i]]).replace('\0', 'x'));
				w.close();
				f.setLastModified(now - daysAgo[i] * day);
			}
		}
		openAndConnect(editor);
		try {
			later(new Runnable() {
				public void run() {
					// browse into the folder from its parent: the local view shows one folder after another
					AppMain.leftPanel.setDirectory(local.getParentFile(), false);
					AppMain.leftPanel.setDirectory(local, false);
				}
			});
			final JTable files = Started.find(AppMain.leftPanel, JTable.class), remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Started.Check() {
				public boolean ok() {
					// Waits until each side lists exactly the three files, so the sorting starts
					// from full tables.
					return files.getRowCount() == 3 && remote.getRowCount() == 3;
				}
			});
			for (JTable table : new JTable[] {files, remote}) {
				clickHeader(table, 0);
				assertEquals("[a.txt, b.txt, c.txt]", names(table));
				clickHeader(table, 0);
				assertEquals("[c.txt, b.txt, a.txt]", names(table));
				// By size: b (100), c (200), a (300).
				clickHeader(table, 1);
				assertEquals("[b.txt, c.txt, a.txt]", names(table));
				// Column 3 sorts by date, oldest first: c (3 days ago), a (2), b (1).
				clickHeader(table, 3);
				assertEquals("[c.txt, a.txt, b.txt]", names(table));
			}
		} finally {
			close();
		}
	}

	/** Presses and releases the mouse on the column's header, as a click does. */
	private static void clickHeader(final JTable table, final int column) throws Exception {
		// invokeAndWait returns only after the events have been handled, so the order can be read
		// at once.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				javax.swing.table.JTableHeader header = table.getTableHeader();
				java.awt.Rectangle r = header.getHeaderRect(column);
				for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED}) {
					// The press, the release and the click land at the header cell's center with
					// button 1 and a click count of 1.
					header.dispatchEvent(new java.awt.event.MouseEvent(header, id, System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** The names the table shows, top to bottom. */
	private static String names(final JTable table) throws Exception {
		final List<String> names = new ArrayList<String>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (int r = 0; r < table.getRowCount(); r++) {
					Object value = table.getValueAt(r, 0);
					// Reads the view's rows, so the result follows the current sort; local rows
					// hold files, remote rows hold parsed entries.
					names.add(value instanceof FileNode2 ? ((FileNode2)value).file.getName() : ((TreeItemNode)value).data.name);
				}
			}
		});
		return names.toString();
	}

	/** A new local folder, renamed, then deleted with a file in it, each through the window's local actions. */
	@Test(timeout = 60000)
	public void createsRenamesAndDeletesALocalFolder() throws Exception {
		EditorFrame editor = Started.editor();
		final File local = temp.newFolder("lokal");
		// Only the local side is used, so no login is needed.
		open(editor);
		try {
			final JTable files = Started.find(AppMain.leftPanel, JTable.class);
			later(new Runnable() {
				public void run() {
					AppMain.leftPanel.setDirectory(local, true);
					// The directory is set first so that the new folder is made in the temporary
					// folder.
					AppMain.frameTheme.newFolderAction.actionPerformed(null);
				}
			});
			answer("neu");
			assertTrue(new File(local, "neu").isDirectory());
			// The local table refreshes in its own time, so select() polls until the new row
			// appears.
			select(files, "neu");
			later(new Runnable() {
				public void run() {
					AppMain.frameTheme.rename.actionPerformed(null);
				}
			});
			answer("bilder");
			assertTrue(new File(local, "bilder").isDirectory());
			assertFalse(new File(local, "neu").exists());
			new FileWriter(new File(local, "bilder/x.gif")).close();
			select(files, "bilder");
			later(new Runnable() {
				public void run() {
					AppMain.frameTheme.delete.actionPerformed(null);
				}
			});
			// Delete only asks for confirmation; the folder still holds x.gif, so a non-empty
			// folder must be removed.
			answer(null);
			assertFalse(new File(local, "bilder").exists());
			waitFor(new Started.Check() {
				public boolean ok() {
					return row(files, "bilder") < 0 && row(files, "neu") < 0;
				}
			});
		} finally {
			close();
		}
	}

	/** Waits for the row of the name and selects it alone. */
	private static void select(final JTable table, final String name) throws Exception {
		waitFor(new Started.Check() {
			public boolean ok() {
				int r = row(table, name);
				if (r >= 0) table.getSelectionModel().setSelectionInterval(r, r);
				return r >= 0;
			}
		});
	}

	/**
	 * The window button asks first while the log has unsaved lines: Ja saves the log, then the window
	 * closes. With nothing unsaved, Alt+F4 closes it without asking.
	 */
	@Test(timeout = 60000)
	public void closingAsksFirstWhenModified() throws Exception {
		EditorFrame editor = Started.editor();
		openAndConnect(editor);
		// Found now and used again after reopening, for the Alt+F4 key event.
		final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
		later(new Runnable() {
			public void run() {
				AppMain.rightPanel.disconnect();
			}
		});
		// After the login and disconnect the log has unsaved lines, which is what makes the close
		// ask.
		assertTrue(AppMain.frameTheme.modified);
		later(new Runnable() {
			public void run() {
				// A WINDOW_CLOSING event does what the title-bar button does, instead of calling
				// an action directly.
				AppMain.scrollTheme.dispatchEvent(new java.awt.event.WindowEvent(AppMain.scrollTheme, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
		Window ask = waitForWindow(AppMain.scrollTheme);
		// While the question shows, the window must still be open.
		assertTrue(AppMain.scrollTheme.isShowing());
		assertTrue(Started.click(ask, javax.swing.UIManager.getString("OptionPane.yesButtonText")));
		File log = new File(temp.getRoot(), "ftp.log");
		// Yes leads to picking a target file; ProjectFilesTest.choose supplies the log path for
		// it.
		ProjectFilesTest.choose(log);
		waitFor(new Started.Check() {
			public boolean ok() {
				return !AppMain.scrollTheme.isShowing();
			}
		});
		// 230 is the FTP reply for a completed login, so the saved file holds the session's log.
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("230"));
		assertFalse(AppMain.frameTheme.modified);

		// The log was saved, so this close should not ask.
		open(editor);
		later(new Runnable() {
			public void run() {
				remote.dispatchEvent(new java.awt.event.KeyEvent(remote, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						java.awt.event.InputEvent.ALT_DOWN_MASK, java.awt.event.KeyEvent.VK_F4, java.awt.event.KeyEvent.CHAR_UNDEFINED));
			}
		});
		waitFor(new Started.Check() {
			public boolean ok() {
				return !AppMain.scrollTheme.isShowing();
			}
		});
		// No question may be left showing after the unasked close.
		for (Window w : AppMain.scrollTheme.getOwnedWindows()) assertFalse(w.isShowing() && w instanceof javax.swing.JDialog);
	}

	/** The rwx grid and the octal number of ChmodDialog follow each other. */
	@Test(timeout = 30000)
	public void chmodGridAndNumberAgree() throws Exception {
		Started.editor();
		// The UNIX parser turns one listing line into an entry whose rights rwxr-x--- read as 750:
		// rwx is 7, r-x is 5, --- is 0.
		final FileEntry entry = new ParserFactory().createParser("UNIX").findItem("-rwxr-x---   1 web  web  10 Mar  5 10:20 a.php");
		final ChmodDialog dialog = ChmodDialog.getInstance();
		later(new Runnable() {
			public void run() {
				dialog.showFor(new FileEntry[] {entry});
			}
		});
		waitFor(new Started.Check() {
			public boolean ok() {
				return dialog.isShowing();
			}
		});
		final JSpinner spinner = Started.find(dialog, JSpinner.class);
		final List<javax.swing.JCheckBox> boxes = boxes(dialog, new ArrayList<javax.swing.JCheckBox>());
		assertEquals(750, spinner.getValue());
		later(new Runnable() {
			public void run() {
				spinner.setValue(Integer.valueOf(644));
			}
		});
		// the boxes go by rights (read, write, execute), each for owner, group and others
		boolean[] expected = {true, true, true, true, false, false, false, false, false};
		// For 644 (rw-r--r--): read is on for all three, write only for the owner, and execute for
		// none.
		for (int i = 0; i < 9; i++) assertEquals("box " + i, expected[i], boxes.get(i).isSelected());
		later(new Runnable() {
			public void run() {
				// Box 8 is execute for others, so checking it adds 1 and turns 644 into 645.
				boxes.get(8).doClick();
			}
		});
		assertEquals(645, spinner.getValue());
		// The second button, from ChmodStrings index 9, closes the dialog without sending
		// anything, since no connection exists.
		assertTrue(Started.click(dialog, ChmodStrings.texts[9]));
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Collects check boxes depth first in component order; the grid order asserted in the test
	 * depends on it.
	 */
	private static List<javax.swing.JCheckBox> boxes(Container c, List<javax.swing.JCheckBox> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JCheckBox) found.add((javax.swing.JCheckBox)child);
			else if (child instanceof Container) boxes((Container)child, found);
		}
		return found;
	}

	private static void waitFor(Started.Check check) throws Exception {
		// On timeout the failure message carries the text of the log view, or nothing when the log
		// window was never made.
		if (!Started.poll(check)) throw new AssertionError("timed out; log: " + (AppMain.tabTheme == null ? "" : Started.find(AppMain.tabTheme, javax.swing.text.JTextComponent.class).getText()));
	}

	private static void later(Runnable r) throws Exception {
		// This returns without waiting for the task; the pause gives the event thread time to run
		// it, and later state is still awaited with waitFor.
		EventQueue.invokeLater(r);
		Thread.sleep(300);
	}

	/**
	 * Returns the view index of the first row whose name matches, or -1 when none does.
	 */
	private static int row(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			// Reads the model in model order, then converts the index, so the result is right for
			// the current sort.
			Object value = table.getModel().getValueAt(r, 0);
			String text = value instanceof FileNode2 ? ((FileNode2)value).file.getName()
					: value instanceof TreeItemNode ? ((TreeItemNode)value).data.name : String.valueOf(value);
			// A sorted table shows model rows in another order; the converted index is what
			// selection models expect.
			if (name.equals(text)) return table.convertRowIndexToView(r);
		}
		return -1;
	}

	private static List<JTextField> fields(Container c, List<JTextField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) found.add((JTextField)child);
			else if (child instanceof Container) fields((Container)child, found);
		}
		return found;
	}

	private static JMenuItem menuItem(Container c, Object action) {
		// A JMenu keeps its items in its popup menu rather than as its own children, so the search
		// continues there.
		if (c instanceof javax.swing.JMenu) c = ((javax.swing.JMenu)c).getPopupMenu();
		for (Component child : c.getComponents()) {
			// Returns the first item in depth-first order; null means no item in the bar carries
			// the action.
			if (child instanceof JMenuItem && ((AbstractButton)child).getAction() == action) return (JMenuItem)child;
			if (child instanceof Container) {
				JMenuItem m = menuItem((Container)child, action);
				if (m != null) return m;
			}
		}
		return null;
	}
}
