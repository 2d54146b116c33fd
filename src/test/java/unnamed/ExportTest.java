package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creating the site (F5): the export dialog writes the pages of the project into a folder.
 */
public class ExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String outputPath;
	private boolean showHelp;

	@Before
	public void remember() {
		outputPath = App.options.outputPath;
		showHelp = App.options.showHelp;
	}

	@After
	public void restore() {
		App.options.outputPath = outputPath;
		App.options.showHelp = showHelp;
	}

	/** Adds a text element holding the text to the current page, as a dropped text does. */
	static Record addText(final String s) throws Exception {
		final Record[] made = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Project p = Controller.getProject();
				BaseComponent c = p.addElement((byte)3, p.getCurrentPage().pageComponent, new Rectangle(new java.awt.Point(20, 20),
						new Dimension(200, 100)), null);
				c.record.getText(IntConstants.textField).setText(s);
				made[0] = c.record;
			}
		});
		return made[0];
	}

	/** Selects the element and deletes it, as the Del key does. */
	static void remove(final Record r) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.refresh(true, true, true);
				Controller.instance.select(r.component, true, true);
				App.commands.delete();
			}
		});
	}

	static <T extends Window> T window(Class<T> type, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The message the finished export shows; null when none shows in time. */
	static JDialog done(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				JOptionPane o;
				if (w.isShowing() && w instanceof JDialog && (o = Started.find((JDialog)w, JOptionPane.class)) != null
						&& LabelStrings.values[8].equals(o.getMessage())) return (JDialog)w;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** F5 with the given format and page buttons: the help dialog, then the export dialog's OK into dir. */
	private void export(File dir, String... buttons) throws Exception {
		App.options.outputPath = dir.getPath();
		App.options.showHelp = true;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.publishAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		UploadHelpDialog help = window(UploadHelpDialog.class, 10000);
		assertTrue("the help before the export shows", help != null);
		Started.click(help, DialogStrings2.strings[10]);
		ExportDialog d = window(ExportDialog.class, 10000);
		assertTrue("the export dialog opens", d != null);
		for (String b : buttons) Started.click(d, b);
		assertTrue(Started.click(d, LabelStrings.values[18]));
	}

	/** The HTML export writes the start page as index.html holding the page's text. */
	@Test(timeout = 90000)
	public void htmlExportWritesPageText() throws Exception {
		Started.editor();
		Record text = addText("Willkommen auf der Seite");
		try {
			File dir = tmp.newFolder("html");
			export(dir, "HTML");
			JDialog done = done(30000);
			assertTrue("the end of the export is shown", done != null);
			Started.click(done, LabelStrings.values[10]);
			File index = new File(dir, "index.html");
			assertTrue("index.html is written", index.exists());
			String html = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
			assertTrue(html, html.contains("Willkommen"));
		} finally {
			remove(text);
		}
	}

	/** The PHP export writes the start page as index.php that sets the page's path first. */
	@Test(timeout = 90000)
	public void phpExportWritesPhpPages() throws Exception {
		Started.editor();
		Record text = addText("Seite als PHP");
		try {
			File dir = tmp.newFolder("php");
			export(dir, "PHP");
			JDialog done = done(30000);
			assertTrue("the end of the export is shown", done != null);
			Started.click(done, UIManager.getString("OptionPane.okButtonText"));
			File index = new File(dir, "index.php");
			assertTrue("index.php is written", index.exists());
			String php = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
			assertTrue(php, php.startsWith("<?php $path="));
			assertTrue(php, php.contains("Seite als PHP"));
			assertFalse(new File(dir, "index.html").exists());
		} finally {
			remove(text);
		}
	}

	/** "Only the current page" writes the page being edited and no other. */
	@Test(timeout = 90000)
	public void currentPageOnly() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.newPage();
			}
		});
		final SelectionEvent second = p.currentPage;
		try {
			assertNotSame(first, second);
			File dir = tmp.newFolder("one");
			export(dir, "HTML", "Nur die aktuelle Seite");
			JDialog done = done(30000);
			assertTrue("the end of the export is shown", done != null);
			Started.click(done, LabelStrings.values[10]);
			File page = second.fileFor(p, dir, false);
			assertTrue(page.getName() + " is written", page.exists());
			assertFalse("the other page is left out", first.fileFor(p, dir, false).exists());
		} finally {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					p.switchPage(first, false);
					p.closePage(second, true);
				}
			});
		}
	}

	/** After the export the second button hands the start page to the browser command the settings name. */
	@Test(timeout = 90000)
	public void openInBrowserAfterExport() throws Exception {
		Started.editor();
		String mode = App.options.mode;
		try {
			File browser = tmp.newFile("browser.sh");
			File opened = new File(tmp.getRoot(), "opened");
			Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n").getBytes("US-ASCII"));
			Assume.assumeTrue(browser.setExecutable(true));
			App.options.mode = browser.getPath();
			File dir = tmp.newFolder("web");
			export(dir, "HTML");
			JDialog done = done(30000);
			assertTrue(done != null);
			Started.click(done, LabelStrings.values[11]);
			long end = System.currentTimeMillis() + 10000;
			while (opened.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
			String url = new String(Files.readAllBytes(opened.toPath()), "US-ASCII").trim();
			assertEquals(new File(dir, "index.html").toURI().toURL().toExternalForm().replace("file:/", ""), url.replace("file:/", ""));
		} finally {
			App.options.mode = mode;
		}
	}

	/**
	 * The folder must be one that can be written: OK stays off for a path that is no folder, a
	 * folder that cannot be written is reported and the dialog stays open, Cancel writes nothing.
	 */
	@Test(timeout = 90000)
	public void folderMustBeWritable() throws Exception {
		Started.editor();
		File locked = new File("/proc/sys");
		Assume.assumeTrue(locked.isDirectory() && !locked.canWrite());
		File missing = new File(tmp.getRoot(), "fehlt");
		App.options.outputPath = missing.getPath();
		App.options.showHelp = false;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.publishAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		ExportDialog d = window(ExportDialog.class, 10000);
		assertTrue(d != null);
		assertFalse("OK is off for a missing folder", Started.find(d, LabelStrings.values[18]).isEnabled());
		final JTextField path = Started.find(d, JTextField.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				path.setText("/proc/sys");
			}
		});
		assertTrue(Started.find(d, LabelStrings.values[18]).isEnabled());
		Started.click(d, LabelStrings.values[18]);
		JDialog error = null;
		long end = System.currentTimeMillis() + 10000;
		while (error == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w != d && w.isShowing() && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null) error = (JDialog)w;
			}
			Thread.sleep(100);
		}
		assertTrue("the error is shown", error != null);
		String message = String.valueOf(Started.find(error, JOptionPane.class).getMessage());
		assertTrue(message, message.contains("/proc/sys"));
		Started.click(error, UIManager.getString("OptionPane.okButtonText"));
		assertTrue("the dialog stays open", d.isShowing());
		Started.click(d, LabelStrings.values[19]);
		assertFalse(d.isShowing());
		assertFalse("nothing is written", missing.exists());
	}

}
