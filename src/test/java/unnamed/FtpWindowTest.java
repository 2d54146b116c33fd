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

	@Rule
	public FtpServerRule server = new FtpServerRule();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Open the window, log in, upload a local file, see it listed, set its rights with ChmodDialog. */
	@Test(timeout = 90000)
	public void uploadsAFileAndSetsItsRights() throws Exception {
		EditorFrame editor = Started.editor();
		new FileWriter(new File(server.home, "vorhanden.txt")).close();
		File local = temp.newFolder("lokal");
		FileWriter w = new FileWriter(new File(local, "neu.txt"));
		w.write("Hallo");
		w.close();

		openAndConnect(editor);
		try {
			final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Check() {
				public boolean ok() {
					return row(remote, "vorhanden.txt") >= 0;
				}
			});

			final JTable files = Started.find(AppMain.leftPanel, JTable.class);
			final File dir = local;
			later(new Runnable() {
				public void run() {
					AppMain.leftPanel.setDirectory(dir, false);
					int r = row(files, "neu.txt");
					files.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.uploadAction.actionPerformed(null);
				}
			});
			waitFor(new Check() {
				public boolean ok() {
					return row(remote, "neu.txt") >= 0;
				}
			});
			assertEquals(5, new File(server.home, "neu.txt").length());

			later(new Runnable() {
				public void run() {
					int r = row(remote, "neu.txt");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.chmodAction.actionPerformed(null);
				}
			});
			waitFor(new Check() {
				public boolean ok() {
					return ChmodDialog.getInstance().isShowing();
				}
			});
			final JSpinner spinner = Started.find(ChmodDialog.getInstance(), JSpinner.class);
			later(new Runnable() {
				public void run() {
					spinner.setValue(Integer.valueOf(640));
				}
			});
			assertTrue(Started.click(ChmodDialog.getInstance(), ChmodStrings.texts[8]));
			waitFor(new Check() {
				public boolean ok() {
					return server.commands("SITE").contains("SITE CHMOD 640 /neu.txt");
				}
			});
		} finally {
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
		new FileWriter(new File(folder, "b.txt")).close();
		final File local = temp.newFolder("lokal");
		new File(local, "ordner/b.txt").mkdirs(); // a folder where the file should go
		openAndConnect(editor);
		try {
			final JTable remote = Started.find(AppMain.rightPanel, JTable.class);
			waitFor(new Check() {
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
			Window error = waitForWindow(AppMain.toolbarTheme);
			javax.swing.JList list = Started.find(AppMain.toolbarTheme, javax.swing.JList.class);
			assertEquals(3, list.getModel().getSize());
			Object ok = field(AppMain.toolbarTheme, "okIcon"), failed = field(AppMain.toolbarTheme, "failedIcon");
			assertEquals("/ordner", ((ListEntry)list.getModel().getElementAt(0)).path);
			assertEquals(ok, ((ListEntry)list.getModel().getElementAt(0)).icon);
			assertEquals("/ordner/a.txt", ((ListEntry)list.getModel().getElementAt(1)).path);
			assertEquals(ok, ((ListEntry)list.getModel().getElementAt(1)).icon);
			assertEquals("/ordner/b.txt", ((ListEntry)list.getModel().getElementAt(2)).path);
			assertEquals(failed, ((ListEntry)list.getModel().getElementAt(2)).icon);
			assertEquals(4, new File(local, "ordner/a.txt").length());
			Started.click(error, Started.find(error, javax.swing.JButton.class).getText());
			waitFor(new Check() {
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
					AppMain.frameTheme.remoteFolderAction.actionPerformed(null);
				}
			});
			answer("neu");
			assertTrue(new File(server.home, "neu").isDirectory());
			waitFor(new Check() {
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
			waitFor(new Check() {
				public boolean ok() {
					return row(remote, "bilder") >= 0 && row(remote, "neu") < 0;
				}
			});
			new FileWriter(new File(server.home, "bilder/x.gif")).close();
			later(new Runnable() {
				public void run() {
					int r = row(remote, "bilder");
					remote.getSelectionModel().setSelectionInterval(r, r);
					AppMain.frameTheme.remoteDeleteAction.actionPerformed(null);
				}
			});
			answer(null);
			assertFalse(new File(server.home, "bilder").exists());
			waitFor(new Check() {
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
		final Window w = waitForWindow(AppMain.scrollTheme);
		if (text != null) {
			final JTextField field = Started.find((Container)w, JTextField.class);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					field.setText(text);
				}
			});
		}
		assertTrue(Started.click(w, javax.swing.UIManager.getString("OptionPane.okButtonText")));
		waitFor(new Check() {
			public boolean ok() {
				return !w.isShowing();
			}
		});
		Thread.sleep(300);
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The showing message window owned by the given window. */
	private static Window waitForWindow(Window owner) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : owner.getOwnedWindows()) {
				if (w.isShowing() && w instanceof javax.swing.JDialog && Started.find((Container)w, javax.swing.JOptionPane.class) != null) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message");
	}

	/** Opens the FTP window from the editor's menu and logs in to the test server. */
	private void openAndConnect(EditorFrame editor) throws Exception {
		final JMenuItem item = menuItem(editor.getJMenuBar(), App.actions.ftpAction);
		later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		waitFor(new Check() {
			public boolean ok() {
				return AppMain.scrollTheme != null && AppMain.scrollTheme.isShowing();
			}
		});
		later(new Runnable() {
			public void run() {
				AppMain.frameTheme.connectAction.actionPerformed(null);
			}
		});
		waitFor(new Check() {
			public boolean ok() {
				return AppMain.dialogTheme.isShowing();
			}
		});
		final List<JTextField> fields = fields(AppMain.dialogTheme, new ArrayList<JTextField>());
		later(new Runnable() {
			public void run() {
				String[] values = {"127.0.0.1", String.valueOf(server.port), FtpServerRule.USER, FtpServerRule.PASSWORD, "/"};
				for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
			}
		});
		assertTrue(Started.click(AppMain.dialogTheme, "Verbinden"));
	}

	/** Disconnects and closes the window with Alt+F4; the changed log makes it ask first: not saved. */
	private static void close() throws Exception {
		final boolean modified = AppMain.frameTheme.modified;
		later(new Runnable() {
			public void run() {
				AppMain.rightPanel.disconnect();
				AppMain.frameTheme.closeAction.actionPerformed(null);
			}
		});
		if (modified) {
			Window ask = waitForWindow(AppMain.scrollTheme);
			assertTrue(Started.click(ask, javax.swing.UIManager.getString("OptionPane.noButtonText")));
		}
		waitFor(new Check() {
			public boolean ok() {
				return !AppMain.scrollTheme.isShowing();
			}
		});
	}

	/** The rwx grid and the octal number of ChmodDialog follow each other. */
	@Test(timeout = 30000)
	public void chmodGridAndNumberAgree() throws Exception {
		Started.editor();
		final FileEntry entry = new ParserFactory().createParser("UNIX").findItem("-rwxr-x---   1 web  web  10 Mar  5 10:20 a.php");
		final ChmodDialog dialog = ChmodDialog.getInstance();
		later(new Runnable() {
			public void run() {
				dialog.showFor(new FileEntry[] {entry});
			}
		});
		waitFor(new Check() {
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
		for (int i = 0; i < 9; i++) assertEquals("box " + i, expected[i], boxes.get(i).isSelected());
		later(new Runnable() {
			public void run() {
				boxes.get(8).doClick();
			}
		});
		assertEquals(645, spinner.getValue());
		assertTrue(Started.click(dialog, ChmodStrings.texts[9]));
		assertTrue(!dialog.isShowing());
	}

	private static List<javax.swing.JCheckBox> boxes(Container c, List<javax.swing.JCheckBox> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JCheckBox) found.add((javax.swing.JCheckBox)child);
			else if (child instanceof Container) boxes((Container)child, found);
		}
		return found;
	}

	interface Check {
		boolean ok();
	}

	private static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			final boolean[] ok = new boolean[1];
			final Check c = check;
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					ok[0] = c.ok();
				}
			});
			if (ok[0]) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out; log: " + (AppMain.tabTheme == null ? "" : Started.find(AppMain.tabTheme, javax.swing.text.JTextComponent.class).getText()));
	}

	private static void later(Runnable r) throws Exception {
		EventQueue.invokeLater(r);
		Thread.sleep(300);
	}

	private static int row(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			Object value = table.getModel().getValueAt(r, 0);
			String text = value instanceof FileNode2 ? ((FileNode2)value).file.getName()
					: value instanceof TreeItemNode ? ((TreeItemNode)value).data.name : String.valueOf(value);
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
		if (c instanceof javax.swing.JMenu) c = ((javax.swing.JMenu)c).getPopupMenu();
		for (Component child : c.getComponents()) {
			if (child instanceof JMenuItem && ((AbstractButton)child).getAction() == action) return (JMenuItem)child;
			if (child instanceof Container) {
				JMenuItem m = menuItem((Container)child, action);
				if (m != null) return m;
			}
		}
		return null;
	}
}
