package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The site preview (F12): the site is created into the project's prev folder and the player shows
 * it inside the main window.
 */
public class PreviewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String mode;

	@Before
	public void remember() {
		mode = App.options.mode;
	}

	@After
	public void restore() throws Exception {
		App.options.mode = mode;
		if (PreviewPanel.previewing) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					PreviewPanel.getInstance().setVisible(false);
					PreviewPanel.getInstance().setVisible(true);
				}
			});
		}
	}

	private static void preview() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.previewAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	private static boolean waitShowing(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (PreviewPanel.previewing && Globals.currentIndex >= 0 && PreviewPanel.getInstance().isShowing()) return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** F12 with the internal preview: the player shows the start page with its text element. */
	@Test(timeout = 90000)
	public void previewShowsStartPage() throws Exception {
		Started.editor();
		Record text = ExportTest.addText("Willkommen in der Vorschau");
		try {
			App.options.mode = "0";
			preview();
			assertTrue("the preview shows", waitShowing(30000));
			Project p = Controller.getProject();
			assertEquals(p.getFirstPage().getKey().dataId, Globals.currentIndex);
			assertTrue("the player shows the text", shown(TextImagePanel.class) != null);
		} finally {
			ExportTest.remove(text);
		}
	}

	/** Closing the preview shows the canvas again. */
	@Test(timeout = 90000)
	public void closeReturnsToEditing() throws Exception {
		Started.editor();
		App.options.mode = "0";
		preview();
		assertTrue(waitShowing(30000));
		assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		assertFalse(PreviewPanel.getInstance().isShowing());
		assertTrue(Controller.getProject().currentPage.pageComponent.isShowing());
	}

	/** With a browser command as preview mode, the exported start page's address is handed to it. */
	@Test(timeout = 90000)
	public void browserModeHandsStartPageToCommand() throws Exception {
		Started.editor();
		File browser = tmp.newFile("browser.sh");
		File opened = new File(tmp.getRoot(), "opened");
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n").getBytes("US-ASCII"));
		Assume.assumeTrue(browser.setExecutable(true));
		App.options.mode = browser.getPath();
		preview();
		long end = System.currentTimeMillis() + 30000;
		while (opened.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		String url = new String(Files.readAllBytes(opened.toPath()), "US-ASCII").trim();
		assertEquals(new File(new File(Controller.getProject().workDir, "prev"), "index.html").toURI().toURL().toExternalForm()
				.replace("file:/", ""), url.replace("file:/", ""));
		assertFalse("the internal preview stays closed", PreviewPanel.previewing);
	}

	/** The first element of the type on the page the player shows, waiting for the page to load. */
	private static Component shown(Class<? extends Component> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Container screen = (Container)Globals.currentScreen;
			if (screen.getComponentCount() > 0) {
				Component c = Started.find((Container)screen.getComponent(0), type);
				if (c != null) return c;
			}
			Thread.sleep(100);
		}
		return null;
	}

}
