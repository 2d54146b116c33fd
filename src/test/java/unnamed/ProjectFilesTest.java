package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Project files from the program's start: save, save as, open, close, the recent list and the
 * hand-over of a project path to the running instance.
 */
public class ProjectFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File RECENT = new File("data", "lp");
	private static byte[] recentBefore;

	@BeforeClass
	public static void keepRecent() throws Exception {
		recentBefore = RECENT.exists() ? Files.readAllBytes(RECENT.toPath()) : null;
	}

	/** Save and open keep data/lp up to date: the repository's copy is put back. */
	@AfterClass
	public static void restoreRecent() throws Exception {
		if (recentBefore == null) RECENT.delete();
		else Files.write(RECENT.toPath(), recentBefore);
	}

	/** Save as asks a name, writes the file, and the file opens with the same page, element bounds and name. */
	@Test(timeout = 120000)
	public void saveAsThenOpenGivesSameContent() throws Exception {
		Started.editor();
		final Project project = Controller.getProject();
		final Record[] text = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				BaseComponent c = project.addElement((byte) 0, project.currentPage.pageComponent, new Rectangle(40, 50, 200, 60), null);
				text[0] = c.record;
			}
		});
		Rectangle bounds = text[0].getBounds();
		File file = new File(tmp.getRoot(), "site.XPG");
		saveAs(project, file);
		assertTrue(file.length() > 0);
		assertEquals(file.getAbsoluteFile(), App.fileManager.recentFiles.get(0));

		// a second copy, since the saved file is open already
		File copy = new File(tmp.getRoot(), "copy.XPG");
		Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Project opened = open(copy);
		assertEquals(project.currentPage.getRecords().size, opened.currentPage.getRecords().size);
		Record back = opened.currentPage.findRecord(text[0].getAttribute(IntConstants.value1));
		assertNotNull(back);
		assertEquals(bounds, back.getBounds());
		assertEquals(text[0].getString(IntConstants.value3), back.getString(IntConstants.value3));
		close(opened, JOptionPane.NO_OPTION);
	}

	// ------------------------------------------------------------------ helpers

	/** Runs save as from the menu action and answers its file chooser with file. */
	private static void saveAs(final Project project, File file) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.saveAction.actionPerformed(null);
			}
		});
		choose(file);
		long end = System.currentTimeMillis() + 30000;
		while (!(project.hasFile && file.getAbsoluteFile().equals(project.file)) && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue("saved", project.hasFile);
		waitIdle();
	}

	/** Runs open (Ctrl+O) and answers its file chooser with file; returns the opened project. */
	private static Project open(File file) throws Exception {
		final Project before = Controller.getProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.openAction.actionPerformed(null);
			}
		});
		JOptionPane ask = waitOptionPane(3000);
		if (ask != null) answer(ask, JOptionPane.NO_OPTION);
		choose(file);
		long end = System.currentTimeMillis() + 30000;
		while ((Controller.getProject() == before || Controller.getProject() == null) && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		Project p = Controller.getProject();
		assertNotSame(before, p);
		return p;
	}

	/** Closes the project, answering its save question with answer. */
	private static void close(final Project p, int answer) throws Exception {
		final boolean[] done = new boolean[1];
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				done[0] = p.closeProject(true, true);
			}
		});
		answer(waitOptionPane(10000), answer);
		waitIdle();
	}

	/** Waits for the shown file chooser, selects file and approves it. */
	static void choose(final File file) throws Exception {
		final JFileChooser chooser = waitFor(JFileChooser.class, 10000);
		assertNotNull("file chooser", chooser);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	static JOptionPane waitOptionPane(long millis) throws Exception {
		return waitFor(JOptionPane.class, millis);
	}

	static void answer(final JOptionPane pane, final int option) throws Exception {
		assertNotNull("question", pane);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(Integer.valueOf(option));
			}
		});
		Thread.sleep(200);
	}

	/** The first component of type inside a shown dialog, waited for up to millis; null if none came. */
	static <T> T waitFor(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					T t = Started.find((JDialog) w, type);
					if (t != null) return t;
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	static void waitIdle() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(100);
		}
	}

}
