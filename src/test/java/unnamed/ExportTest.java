package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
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
	static BaseComponent addText(final String s) throws Exception {
		final BaseComponent[] made = new BaseComponent[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Project p = Controller.getProject();
				BaseComponent c = p.addElement((byte)3, p.getCurrentPage().pageComponent, new Rectangle(new java.awt.Point(20, 20),
						new Dimension(200, 100)), null);
				c.record.getText(IntConstants.textField).setText(s);
				made[0] = c;
			}
		});
		return made[0];
	}

	/** Removes the element from its page again. */
	static void remove(final BaseComponent c) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				c.getParent().remove(c);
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

	static File waitFor(File f, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!f.exists() && System.currentTimeMillis() < end) Thread.sleep(100);
		return f;
	}

	/** F5 with the given format button: the help dialog, then the export dialog's OK into dir. */
	private void export(File dir, String format) throws Exception {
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
		if (format != null) Started.click(d, format);
		assertTrue(Started.click(d, LabelStrings.values[18]));
	}

	/** The HTML export writes the start page as index.html holding the page's text. */
	@Test(timeout = 90000)
	public void htmlExportWritesPageText() throws Exception {
		Started.editor();
		BaseComponent text = addText("Willkommen auf der Seite");
		try {
			File dir = tmp.newFolder("html");
			export(dir, null);
			File index = waitFor(new File(dir, "index.html"), 30000);
			assertTrue("index.html is written", index.exists());
			Thread.sleep(1000);
			String html = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
			assertTrue(html, html.contains("Willkommen"));
		} finally {
			remove(text);
		}
	}

}
