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

	/** A page dropped from the page tree onto a button links it; in the preview the button leads there and back returns. */
	@Test(timeout = 120000)
	public void followLinkAndBack() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.newPage();
			}
		});
		final SelectionEvent second = p.currentPage;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.switchPage(first, false);
			}
		});
		Record button = CanvasTest.addByTool((byte)7, 40, 50, 120, 60);
		try {
			final Component c = button.component;
			final javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(second.treeNode.getPath());
			final java.awt.datatransfer.Transferable tr = new TreePathTransferable(path);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					java.awt.dnd.DropTarget target = c.getDropTarget();
					target.drop(new java.awt.dnd.DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(5, 5),
							java.awt.dnd.DnDConstants.ACTION_LINK, java.awt.dnd.DnDConstants.ACTION_LINK) {
						public java.util.List<java.awt.datatransfer.DataFlavor> getCurrentDataFlavorsAsList() {
							return java.util.Arrays.asList(tr.getTransferDataFlavors());
						}
						public java.awt.datatransfer.DataFlavor[] getCurrentDataFlavors() {
							return tr.getTransferDataFlavors();
						}
						public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor df) {
							return getCurrentDataFlavorsAsList().contains(df);
						}
						public java.awt.datatransfer.Transferable getTransferable() {
							return tr;
						}
						public void acceptDrop(int action) {
						}
						public void rejectDrop() {
						}
						public void dropComplete(boolean ok) {
						}
					});
				}
			});
			assertEquals("the drop links the page", 1, button.getGroup(IntConstants.actionsField).getSlot((byte)4).size());
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertEquals(first.getKey().dataId, Globals.currentIndex);
			final Component link = shown(ButtonControl.class);
			assertTrue(link != null);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_ENTERED, java.awt.event.MouseEvent.MOUSE_PRESSED,
							java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED }) {
						Component t = ((MouseHandler)link).getTarget();
						t.dispatchEvent(new java.awt.event.MouseEvent(t, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_MASK, 5, 5, 1, false,
								java.awt.event.MouseEvent.BUTTON1));
					}
				}
			});
			assertTrue("the linked page shows", waitIndex(second.getKey().dataId));
			javax.swing.AbstractButton back = Started.find(PreviewPanel.getInstance(), Messages3.labels[7]);
			long end = System.currentTimeMillis() + 10000;
			while (!back.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[7]));
			assertTrue("back returns to the first page", waitIndex(first.getKey().dataId));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		} finally {
			ExportTest.remove(button);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					p.closePage(second, true);
				}
			});
		}
	}

	private static boolean waitIndex(int index) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (Globals.currentIndex == index) return true;
			Thread.sleep(100);
		}
		return false;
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
