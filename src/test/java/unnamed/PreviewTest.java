package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;
import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The site preview (F12): the site is created into the project's prev folder and the player shows
 * it inside the main window.
 */
public class PreviewTest {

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
			assertTrue("the player shows the text", Started.find((Container)Globals.currentScreen, TextImagePanel.class) != null);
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

	/**
	 * A page dropped onto an element links it; in the preview a click on the element shows the
	 * linked page, and back and forward step through the pages seen.
	 */
	@Test(timeout = 90000)
	public void linkIsFollowedBackAndForward() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		final Record[] box = new Record[1];
		final SelectionEvent[] second = new SelectionEvent[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				box[0] = p.addElement((byte)1, first.pageComponent, new Rectangle(20, 20, 100, 50), null).record;
				p.newPage();
				second[0] = p.currentPage;
				p.switchPage(first, false);
			}
		});
		try {
			final BaseComponent link = first.findRecord(box[0].getKey(IntConstants.value1)).component;
			final DropTarget target = link.getDropTarget();
			final Transferable page = new TreePathTransferable(new TreePath(second[0].treeNode.getPath()));
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_LINK,
							DnDConstants.ACTION_LINK) {
						public void acceptDrop(int action) {
						}
						public void dropComplete(boolean done) {
						}
						public java.util.List<DataFlavor> getCurrentDataFlavorsAsList() {
							return java.util.Arrays.asList(page.getTransferDataFlavors());
						}
						public boolean isDataFlavorSupported(DataFlavor f) {
							return page.isDataFlavorSupported(f);
						}
						public Transferable getTransferable() {
							return page;
						}
					});
				}
			});
			App.options.mode = "0";
			preview();
			assertTrue(waitShowing(30000));
			assertEquals(first.getKey().dataId, Globals.currentIndex);
			final Component shown = ((Container)((Container)Globals.currentScreen).getComponent(0)).getComponent(0);
			assertTrue("the linked box shows", shown instanceof CanvasPanel);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					int[] ids = { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
					for (int id : ids) shown.dispatchEvent(new MouseEvent(shown, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				}
			});
			assertTrue("the linked page shows", waitIndex(second[0].getKey().dataId));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[7]));
			assertTrue("back", waitIndex(first.getKey().dataId));
			assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[8]));
			assertTrue("forward", waitIndex(second[0].getKey().dataId));
		} finally {
			restore();
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					p.closePage(second[0], true);
				}
			});
			ExportTest.remove(first.findRecord(box[0].getKey(IntConstants.value1)));
		}
	}

	private static boolean waitIndex(int id) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (Globals.currentIndex != id && System.currentTimeMillis() < end) Thread.sleep(100);
		return Globals.currentIndex == id;
	}

}
