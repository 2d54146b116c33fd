package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/**
 * The page canvas and the toolbox: a new project, adding elements with a tool, selecting, moving
 * and resizing them, as a person does it in the main window.
 */
public class CanvasTest {

	@Before
	public void emptyPage() throws Exception {
		Started.editor();
		removeAll();
	}

	/** Alt+N with "empty project" shows a new project with one blank page, also in the page tree. */
	@Test(timeout = 90000)
	public void newProjectShowsBlankPage() throws Exception {
		Started.editor();
		Project before = Controller.getProject();
		onEdt(new Runnable() {
			public void run() {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						App.actions.newAction.actionPerformed(null);
					}
				});
			}
		});
		// the question whether to keep the old project's changes: no
		Window w = waitForOption();
		final JOptionPane ask = Started.find((JDialog)w, JOptionPane.class);
		onEdt(new Runnable() {
			public void run() {
				ask.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
			}
		});
		waitGone(w);
		w = waitForOption();
		Started.click(w, DialogStrings2.strings[2]);
		waitGone(w);
		Project p = Controller.getProject();
		assertNotSame(before, p);
		assertNotNull(p.currentPage);
		assertEquals(0, p.currentPage.getRecordsFlat().size);
		assertTrue(p.currentPage.pageComponent.isShowing());
		assertNotNull(p.currentPage.treeNode);
		javax.swing.JTree tree = Started.find(AppContext.pageTree, javax.swing.JTree.class);
		assertTrue(((javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot()).isNodeDescendant(p.currentPage.treeNode));
	}

	/**
	 * Choosing each tool the toolbox offers and dragging a frame on the page adds an element of that
	 * kind there; a click then selects it. Nothing fails on the event thread on the way.
	 */
	@Test(timeout = 180000)
	public void toolAndDragOnPageAddsElement() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final java.util.List<Throwable> thrown = new java.util.ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		Project p = Controller.getProject();
		java.util.List<Record> added = new java.util.ArrayList<Record>();
		try {
			byte[] codes = ProductInfo.getPrimaryKeyCodes();
			for (byte kind : codes) {
				// the locked kinds show the notice instead (lockedKindShowsNotice)
				if (kind < 0 || IconSet.isRestricted(kind)) continue;
				int n = added.size();
				Rectangle at = new Rectangle(20 + n % 4 * 140, 20 + n / 4 * 80, 120, 60);
				Record r = addByTool(kind, at.x, at.y, at.width, at.height);
				assertEquals(kind, r.getType());
				// one-line fields keep their own height
				assertEquals(at.getLocation(), r.getBounds().getLocation());
				assertTrue(r.component.isShowing());
				assertEquals(r.component, Controller.instance.primary());
				assertEquals(0, Controller.modeKey);
				added.add(r);
			}
			assertEquals(12, added.size());
			for (final Record r : added) {
				onEdt(new Runnable() {
					public void run() {
						click(r.component, 0);
					}
				});
				assertEquals(r.getType() + "", r.component, Controller.instance.primary());
				assertEquals(1, Controller.instance.count());
			}
			onEdt(new Runnable() {
				public void run() {
				}
			});
			assertTrue(thrown.toString(), thrown.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
			removeAll();
			for (final Record r : added) {
				if (r.getType() == 16) {
					final Template t = p.elements.findItemById(r.getAttribute(IntConstants.value1).subId);
					onEdt(new Runnable() {
						public void run() {
							p.removeElement(t);
						}
					});
				}
			}
		}
	}

	/** A kind the edition locks shows the notice and keeps the current tool. */
	@Test(timeout = 90000)
	public void lockedKindShowsNotice() throws Exception {
		Started.editor();
		byte locked = -1;
		for (byte k = 1; k < IconSet.buttons.length; k++) {
			if (IconSet.buttons[k] != null && IconSet.isRestricted(k)) {
				locked = k;
				break;
			}
		}
		assertFalse(Controller.getProject().isUnlocked());
		assertTrue(locked > 0);
		final byte kind = locked;
		Controller.modeKey = 0;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				IconSet.buttons[kind].actionPerformed(null);
			}
		});
		Window w = waitForOption();
		assertEquals(DemoMessages.titles[22], ((JDialog)w).getTitle());
		closeOption(w);
		assertEquals(0, Controller.modeKey);
	}

	/** Click selects one element, Shift+click adds another, arrows move the selection 1 px, Ctrl+arrow 10 px. */
	@Test(timeout = 90000)
	public void selectAndMoveWithArrows() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record a = addByTool((byte)1, 20, 20, 50, 50);
		final Record b = addByTool((byte)1, 100, 20, 50, 50);
		onEdt(new Runnable() {
			public void run() {
				click(a.component, 0);
				click(b.component, InputEvent.SHIFT_MASK);
			}
		});
		assertEquals(2, Controller.instance.count());
		key(b.component, KeyEvent.VK_RIGHT, 0);
		key(b.component, KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
		assertEquals(new Rectangle(21, 30, 50, 50), a.getBounds());
		assertEquals(new Rectangle(101, 30, 50, 50), b.getBounds());
		assertEquals(new Rectangle(101, 30, 50, 50), b.component.getBounds());
		removeAll();
	}

	/** A band dragged over the page selects the elements wholly inside it. */
	@Test(timeout = 90000)
	public void rubberBandSelects() throws Exception {
		Started.editor();
		Record a = addByTool((byte)1, 20, 20, 50, 50);
		Record b = addByTool((byte)1, 100, 20, 50, 50);
		Record c = addByTool((byte)1, 100, 150, 50, 50);
		final BaseComponent page = Controller.getProject().currentPage.pageComponent;
		onEdt(new Runnable() {
			public void run() {
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_DRAGGED, 200, 100, InputEvent.BUTTON1_MASK));
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_RELEASED, 200, 100, InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(2, Controller.instance.count());
		assertTrue(a.component.sel != 0 && b.component.sel != 0);
		assertEquals(0, c.component.sel);
		removeAll();
	}

	/** Dragging an element with the mouse moves it; with snap on it lands on the grid. */
	@Test(timeout = 90000)
	public void dragMovesAndSnapsToGrid() throws Exception {
		Started.editor();
		final Record r = addByTool((byte)1, 20, 20, 50, 50);
		try {
			App.actions.snapToggle.selected = true;
			onEdt(new Runnable() {
				public void run() {
					Component c = r.component;
					c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 20, 15, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 43, 28, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 43, 28, InputEvent.BUTTON1_MASK));
				}
			});
		} finally {
			App.actions.snapToggle.selected = false;
		}
		// 20 + 33 = 53 and 20 + 18 = 38 snap to the 10 px grid
		assertEquals(new Rectangle(50, 40, 50, 50), r.getBounds());
		// the property table shows where the drag ended
		assertEquals(Integer.valueOf(50), PropertyTableTest.row(AppContext.rowTable, IntConstants.boundsXField).value);
		removeAll();
	}

	/** A selected element shows its handles, each a small white square. */
	@Test(timeout = 90000)
	public void selectedElementShowsHandles() throws Exception {
		Started.editor();
		Record r = addByTool((byte)1, 50, 50, 100, 80);
		Component handle = ((Component[])TextTest.field(r.component.sizer, "handles"))[0];
		assertTrue(handle.isShowing());
		assertEquals(java.awt.Color.white.getRGB(), TextTest.image(handle).getRGB(2, 2));
		removeAll();
	}

	/** Each handle resizes its sides; no side gets smaller than the handles allow. */
	@Test(timeout = 90000)
	public void handlesResize() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record r = addByTool((byte)1, 50, 50, 100, 80);
		resize(r, 1, 20, 0);
		assertEquals(new Rectangle(50, 50, 120, 80), r.getBounds());
		resize(r, 4, -10, -5);
		assertEquals(new Rectangle(40, 45, 130, 85), r.getBounds());
		resize(r, 3, 0, 15);
		assertEquals(new Rectangle(40, 45, 130, 100), r.getBounds());
		// the property table shows the new size
		assertEquals(Integer.valueOf(100), PropertyTableTest.row(AppContext.rowTable, IntConstants.boundsHeightField).value);
		// the left handle past the right side stays put
		resize(r, 0, 200, 0);
		assertEquals(new Rectangle(40, 45, 130, 100), r.getBounds());
		assertEquals(r.getBounds(), r.component.getBounds());
		// with snap on the edges a handle moves land on the grid and the others stay
		App.actions.snapToggle.selected = true;
		try {
			resize(r, 7, 13, 7);
			assertEquals(new Rectangle(40, 45, 140, 105), r.getBounds());
			resize(r, 4, -12, 4);
			assertEquals(new Rectangle(30, 50, 150, 100), r.getBounds());
			// the left handle near the right side: the nearest grid line would leave no width
			resize(r, 0, 147, 0);
			assertEquals(new Rectangle(170, 50, 10, 100), r.getBounds());
		} finally {
			App.actions.snapToggle.selected = false;
		}
		removeAll();
	}

	/** With snap on, an element drawn, resized and moved in a container off the grid lands on the page's grid. */
	@Test(timeout = 90000)
	public void snapInContainerUsesPageGrid() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final BaseComponent box = addByTool((byte)1, 23, 14, 300, 200).component;
		App.actions.snapToggle.selected = true;
		try {
			// page 48,48 to 148,98 snaps to 50,50 to 150,100
			final Record r = addByTool((byte)3, box, 25, 34, 100, 50);
			assertEquals(new Rectangle(27, 36, 100, 50), r.getBounds());
			resize(r, 7, 13, 7);
			assertEquals(new Rectangle(27, 36, 110, 60), r.getBounds());
			drag(r, 8, 4);
			assertEquals(new Rectangle(37, 36, 110, 60), r.getBounds());
			// shown on the page's grid
			Point onPage = javax.swing.SwingUtilities.convertPoint(r.component.getParent(), r.component.getLocation(), Controller.getProject().currentPage.pageComponent);
			assertEquals(new Point(60, 50), onPage);
		} finally {
			App.actions.snapToggle.selected = false;
		}
		removeAll();
	}

	/** A click on the left ruler places a guide that a moved element snaps to; a right click on the guide removes it. */
	@Test(timeout = 90000)
	public void guideFromRulerSnapsAndGoes() throws Exception {
		EditorFrame frame = Started.editor();
		App.actions.snapToggle.selected = false;
		final RulerPanel ruler = Started.find(frame, RulerPanel.class);
		onEdt(new Runnable() {
			public void run() {
				ruler.dispatchEvent(mouse(ruler, MouseEvent.MOUSE_RELEASED, 5, 100, InputEvent.BUTTON1_MASK));
			}
		});
		assertTrue(AppContext.overlays.hasGuides());
		final Record r = addByTool((byte)1, 20, 20, 50, 50);
		drag(r, 0, 77);
		// 20 + 77 = 97 lies within 5 px of the guide at 100
		assertEquals(new Rectangle(20, 100, 50, 50), r.getBounds());
		final SplitBar guide = Started.find(frame, SplitBar.class);
		onEdt(new Runnable() {
			public void run() {
				guide.dispatchEvent(new MouseEvent(guide, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
			}
		});
		assertFalse(AppContext.overlays.hasGuides());
		removeAll();
	}

	/** Tools > Anordnen: "Oben ausrichten" aligns the selected elements' tops, "Waagrecht gleichmäßig verteilen" gives them equal gaps, "mit festem Abstand" the typed gap. */
	@Test(timeout = 90000)
	public void alignAndDistribute() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record a = addByTool((byte)1, 20, 20, 50, 50);
		final Record b = addByTool((byte)1, 100, 60, 50, 30);
		final Record c = addByTool((byte)1, 300, 40, 50, 50);
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.select(a.component, true, true);
				Controller.instance.select(b.component, true, true);
				Controller.instance.select(c.component, true, true);
				App.actions.arrangeAction.actionPerformed(null);
			}
		});
		Window w = null;
		for (Window k : Window.getWindows()) {
			if (k.isShowing() && k instanceof JDialog && StringTableB.entries[0].equals(((JDialog)k).getTitle())) w = k;
		}
		assertNotNull(w);
		byTip(w, StringTableB.entries[7]).doClick();
		assertEquals(new Rectangle(20, 20, 50, 50), a.getBounds());
		assertEquals(new Rectangle(100, 20, 50, 30), b.getBounds());
		assertEquals(new Rectangle(300, 20, 50, 50), c.getBounds());
		// 180 px free between the outer two: 90 on each side of the middle one
		byTip(w, ToolTipStrings.strings[1]).doClick();
		assertEquals(new Rectangle(160, 20, 50, 30), b.getBounds());
		assertEquals(new Rectangle(160, 20, 50, 30), b.component.getBounds());
		// "Waagrecht mit festem Abstand verteilen": the number beside it, 15, is the gap in pixels, as its label says
		javax.swing.AbstractButton fixed = byTip(w, ToolTipStrings.strings[0]);
		((javax.swing.JSpinner)fixed.getParent().getComponent(2)).setValue(15);
		assertEquals("Pixel Abstand", ((javax.swing.JLabel)fixed.getParent().getComponent(3)).getText());
		fixed.doClick();
		assertEquals(85, b.component.getX());
		assertEquals(150, c.component.getX());
		w.dispose();
		removeAll();
	}

	/** The arrange dialog, opened before the elements are chosen, distributes the ones chosen after. */
	@Test(timeout = 90000)
	public void distributeActsOnCurrentSelection() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record a = addByTool((byte)1, 20, 20, 50, 50);
		final Record b = addByTool((byte)1, 100, 20, 50, 30);
		final Record c = addByTool((byte)1, 300, 20, 50, 50);
		onEdt(new Runnable() {
			public void run() {
				App.actions.arrangeAction.actionPerformed(null);
				Controller.instance.replace(a.component, true, true);
				Controller.instance.select(b.component, true, true);
				Controller.instance.select(c.component, true, true);
			}
		});
		Window w = null;
		for (Window k : Window.getWindows()) {
			if (k.isShowing() && k instanceof JDialog && StringTableB.entries[0].equals(((JDialog)k).getTitle())) w = k;
		}
		byTip(w, ToolTipStrings.strings[1]).doClick();
		w.dispose();
		assertEquals(new Rectangle(160, 20, 50, 30), b.component.getBounds());
		removeAll();
	}

	/**
	 * A text field, a text area and a list box show on the page as they are added: white inside a
	 * black line, the field one line high, the area as high as drawn, the list with the rows that fit.
	 */
	@Test(timeout = 90000)
	public void formFieldsShowAsAdded() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		Record field = addByTool((byte)8, 20, 20, 150, 60);
		Record area = addByTool((byte)9, 200, 20, 150, 60);
		Record list = addByTool((byte)10, 380, 20, 150, 60);
		BufferedImage shown = paint(Controller.getProject().currentPage.pageComponent);
		assertTrue(field.getBounds().height < 30);
		assertEquals(new Rectangle(200, 20, 150, 60), area.getBounds());
		assertTrue(list.getBounds().height > 30 && list.getBounds().height <= 60);
		for (Record r : new Record[] {field, area, list}) {
			Rectangle at = r.component.getBounds();
			assertEquals(r.getBounds(), at);
			assertEquals(java.awt.Color.white.getRGB(), shown.getRGB(at.x + 3, at.y + at.height - 3));
			assertEquals(java.awt.Color.black.getRGB(), shown.getRGB(at.x + at.width / 4, at.y));
		}
		removeAll();
	}

	/**
	 * The element added last lies on top; "Nach hinten", "Nach vorn", "Hintergrund" and
	 * "Vordergrund" put it below or above the other one, and the Ebenen tree lists the two as the
	 * canvas paints them at once, also after Ctrl+Z and Ctrl+Y.
	 */
	@Test(timeout = 90000)
	public void lastAddedOnTopAndRestacked() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record under = addByTool((byte)9, 20, 20, 100, 60);
		final Record last = addByTool((byte)9, 60, 40, 100, 60);
		onEdt(new Runnable() {
			public void run() {
				under.set(IntConstants.BACKGROUND_COLOR, java.awt.Color.red);
				under.notifyChanged();
				Controller.instance.replace(last.component, true, true);
			}
		});
		int white = java.awt.Color.white.getRGB(), red = java.awt.Color.red.getRGB();
		assertEquals(0, last.getInt(NumberConstants.value6));
		assertEquals(white, overlap());
		restack(App.actions.downAction);
		assertEquals(red, overlap());
		restack(App.actions.upAction);
		assertEquals(white, overlap());
		restack(App.actions.toBackAction);
		assertEquals(red, overlap());
		assertEquals(1, last.getInt(NumberConstants.value6));
		restack(App.actions.toFrontAction);
		assertEquals(white, overlap());
		restack(App.actions.undoAction);
		assertEquals(red, overlap());
		restack(App.actions.redoAction);
		assertEquals(white, overlap());
		// the lower element brought back by Ctrl+Z of Entf, and its Ctrl+D copy, take their rows at their Ebene
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(under.component, true, true);
				App.commands.delete();
			}
		});
		restack(App.actions.undoAction);
		restack(App.actions.duplicateAction);
		assertEquals(white, overlap());
		// the same once the page is shown again
		ExportTest.closePage(Controller.getProject().currentPage, ExportTest.newPage());
		ProjectFilesTest.waitIdle();
		assertEquals(white, overlap());
		removeAll();
	}

	/** Presses the button; the Ebenen tree's rows under the chosen element's parent come in the order they are painted. */
	private static void restack(final javax.swing.Action action) throws Exception {
		final String[] order = {"", ""};
		onEdt(new Runnable() {
			public void run() {
				action.actionPerformed(null);
				BaseComponent parent = (BaseComponent)Controller.instance.primary().getParent();
				Component[] c = parent.getComponents();
				for (int i = c.length - 1; i >= 0; i--) if (c[i] instanceof BaseComponent) order[0] += " " + ((BaseComponent)c[i]).record.getString(NumberConstants.value3);
				javax.swing.JTree tree = Started.find(AppContext.elementTree, javax.swing.JTree.class);
				for (int i = 0; i < tree.getRowCount(); i++) {
					javax.swing.tree.TreePath up = tree.getPathForRow(i).getParentPath();
					if (up != null && up.getLastPathComponent() == parent.node) order[1] += " " + tree.getPathForRow(i).getLastPathComponent();
				}
			}
		});
		assertEquals(order[0], order[1]);
	}

	/** Chooses the element and sends it to the back (Hintergrund). */
	static void toBack(final Record r) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(r.component, true, true);
				App.actions.toBackAction.actionPerformed(null);
			}
		});
	}

	/** The colour the page shows where the two elements of lastAddedOnTopAndRestacked overlap. */
	private static int overlap() throws Exception {
		return paint(Controller.getProject().currentPage.pageComponent).getRGB(90, 70);
	}

	/** The element tree ("Ebenen") shows the page's elements under their names and chooses the selected one. */
	@Test(timeout = 90000)
	public void elementTreeFollowsSelection() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record a = addByTool((byte)1, 20, 20, 50, 50);
		final Record b = addByTool((byte)1, 100, 20, 50, 50);
		final javax.swing.JTree tree = Started.find(AppContext.elementTree, javax.swing.JTree.class);
		assertEquals(b.getString(NumberConstants.value3), tree.getSelectionPath().getLastPathComponent().toString());
		onEdt(new Runnable() {
			public void run() {
				click(a.component, 0);
			}
		});
		assertEquals(1, tree.getSelectionCount());
		assertEquals(a.getString(NumberConstants.value3), tree.getSelectionPath().getLastPathComponent().toString());
		assertTrue(tree.getRowForPath(tree.getSelectionPath()) > 0);
		onEdt(new Runnable() {
			public void run() {
				App.commands.delete();
			}
		});
		assertEquals(0, tree.getSelectionCount());
		assertEquals(2, tree.getRowCount());
		removeAll();
	}

	/** "Seite löschen" on the only page of the project leaves the page in place and shown. */
	@Test(timeout = 90000)
	public void onlyPageStays() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		SelectionEvent page = p.currentPage;
		assertEquals(1, p.countPages());
		onEdt(new Runnable() {
			public void run() {
				App.actions.closePageAction.actionPerformed(null);
			}
		});
		assertEquals(page, p.currentPage);
		assertTrue(page.pageComponent.isShowing());
		assertEquals(1, p.countPages());
	}

	/** A page can't take the name of another page: the rename is refused with a notice. */
	@Test(timeout = 90000)
	public void takenPageNameIsRefused() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		onEdt(new Runnable() {
			public void run() {
				App.actions.newPageAction.actionPerformed(null);
				Controller.instance.replace(p.currentPage.pageComponent, true, true);
			}
		});
		final SelectionEvent second = p.currentPage;
		String own = second.pageComponent.record.getString(NumberConstants.value3);
		final String taken = first.pageComponent.record.getString(NumberConstants.value3);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				AppContext2.editor.apply(NumberConstants.value3, taken, true, true);
			}
		});
		Window w = waitForOption();
		assertEquals(ProjectManagementNames.names[14], Started.find((JDialog)w, JOptionPane.class).getMessage());
		closeOption(w);
		assertEquals(own, second.pageComponent.record.getString(NumberConstants.value3));
		onEdt(new Runnable() {
			public void run() {
				App.actions.closePageAction.actionPerformed(null);
			}
		});
		showFromTree(p, first);
	}

	/** "Neue Seite" adds a second page to the tree and shows it; choosing a page in the tree shows it; "Seite löschen" removes the shown page. */
	@Test(timeout = 90000)
	public void addSwitchAndClosePage() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		onEdt(new Runnable() {
			public void run() {
				App.actions.newPageAction.actionPerformed(null);
			}
		});
		final SelectionEvent second = p.currentPage;
		assertNotSame(first, second);
		assertTrue(second.pageComponent.isShowing());
		final javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode)Started.find(AppContext.pageTree, javax.swing.JTree.class).getModel().getRoot();
		assertTrue(root.isNodeDescendant(second.treeNode));
		showFromTree(p, first);
		assertTrue(first.pageComponent.isShowing());
		showFromTree(p, second);
		onEdt(new Runnable() {
			public void run() {
				App.actions.closePageAction.actionPerformed(null);
			}
		});
		assertFalse(root.isNodeDescendant(second.treeNode));
		assertTrue(root.isNodeDescendant(first.treeNode));
		showFromTree(p, first);
	}

	/** A tool dragged from the toolbox onto the page adds an element of its kind there; a locked kind shows the notice. */
	@Test(timeout = 90000)
	public void toolDroppedOnPageAddsElement() throws Exception {
		Started.editor();
		final BaseComponent page = Controller.getProject().currentPage.pageComponent;
		drop(page, IconSet.buttons[3], new Point(60, 70), true);
		assertEquals(1, page.record.getChildren().size);
		Record r = page.record.getChildren().get(0);
		assertEquals(3, r.getType());
		assertEquals(new Rectangle(60, 70, 100, 100), r.getBounds());
		assertTrue(r.component.isShowing());
		byte locked = 1;
		while (IconSet.buttons[locked] == null || !IconSet.isRestricted(locked)) locked++;
		drop(page, IconSet.buttons[locked], new Point(200, 70), false);
		Window w = waitForOption();
		assertEquals(DemoMessages.titles[22], ((JDialog)w).getTitle());
		closeOption(w);
		assertEquals(1, page.record.getChildren().size);
		removeAll();
	}

	/** The view menu's grid item puts grid dots on the canvas, one every grid step; choosing it again takes them away. */
	@Test(timeout = 90000)
	public void gridItemShowsGrid() throws Exception {
		EditorFrame frame = Started.editor();
		final Component canvas = AppContext.canvas.getViewport().getView();
		final javax.swing.JMenuItem item = menuItem(frame, App.menus.gridItem);
		boolean was = App.menus.gridItem.selected;
		if (was) click(item);
		BufferedImage off = paint(canvas);
		click(item);
		try {
			assertTrue(App.menus.gridItem.selected);
			BufferedImage on = paint(canvas);
			int dots = 0;
			int step = AppContext.defaultTileSize;
			for (int x = 0; x < on.getWidth(); x++) {
				for (int y = 0; y < on.getHeight(); y++) {
					if (on.getRGB(x, y) != off.getRGB(x, y)) {
						assertTrue(x + "," + y, x % step == 0 && y % step == 0);
						dots++;
					}
				}
			}
			assertTrue(dots > 100);
		} finally {
			click(item);
		}
		assertFalse(App.menus.gridItem.selected);
		assertTrue(Arrays.equals(pixels(off), pixels(paint(canvas))));
		if (was) click(item);
	}

	/**
	 * A Scrollbereich's grey handles sit on its inner area (the element where none is set); the
	 * corner one dragged by 20,20 in five steps makes the inner area 20 larger each way, once, and
	 * leaves the element; the export writes the inner div that size.
	 */
	@Test(timeout = 120000)
	public void scrollAreaHandlesSizeInnerArea() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record r = addByTool((byte)2, 300, 200, 120, 60);
		final Component[] grey = (Component[])TextTest.field(r.component.sizer, "cornerHandles");
		assertTrue(grey[2].isShowing());
		assertEquals(new Point(357, 257), grey[0].getLocation());
		assertEquals(new Point(417, 227), grey[1].getLocation());
		assertEquals(new Point(417, 257), grey[2].getLocation());
		onEdt(new Runnable() {
			public void run() {
				Component k = grey[2];
				k.dispatchEvent(mouse(k, MouseEvent.MOUSE_PRESSED, 2, 2, InputEvent.BUTTON1_MASK));
				// as the mouse goes over the page, each event is given relative to where the handle is then
				for (int i = 1; i <= 6; i++) {
					Point at = javax.swing.SwingUtilities.convertPoint(k.getParent(), 419 + 4 * Math.min(i, 5), 259 + 4 * Math.min(i, 5), k);
					k.dispatchEvent(mouse(k, i <= 5 ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED, at.x, at.y, InputEvent.BUTTON1_MASK));
				}
			}
		});
		assertEquals(140, r.getInt(IntConstants.INNER_WIDTH));
		assertEquals(80, r.getInt(IntConstants.INNER_HEIGHT));
		assertEquals(Integer.valueOf(140), PropertyTableTest.row(AppContext.rowTable, IntConstants.INNER_WIDTH).value);
		assertEquals(new Rectangle(300, 200, 120, 60), r.component.getBounds());
		assertEquals(new Point(437, 277), grey[2].getLocation());
		File dir = java.nio.file.Files.createTempDirectory("inner").toFile();
		ExportDialog d = ExportTest.openExport(dir);
		Started.click(d, "HTML");
		assertTrue(Started.click(d, LabelStrings.values[18]));
		Started.click(ExportTest.done(30000), LabelStrings.values[10]);
		String html = new String(java.nio.file.Files.readAllBytes(new File(dir, "index.html").toPath()), "ISO-8859-1");
		assertTrue(html, html.contains("left:0px; top:0px; width:140px; height:80px"));
		removeAll();
	}

	/** A button's state, the face shown on the canvas, takes the button's size from a resize and from its undo. */
	@Test(timeout = 90000)
	public void buttonStateFollowsResize() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		Record button = addByTool((byte)7, 200, 200, 100, 20);
		Component face = button.getChildren().get(0).component;
		resize(button, 1, 60, 0);
		assertEquals(new Rectangle(0, 0, 160, 20), face.getBounds());
		PropertyTableTest.undo();
		assertEquals(new Rectangle(0, 0, 100, 20), face.getBounds());
		removeAll();
	}

	/** Ansicht > Raster shows every element's frame at once, also on a page with a button; off again, it hides them. */
	@Test(timeout = 90000)
	public void gridShowsAndHidesFrames() throws Exception {
		EditorFrame frame = Started.editor();
		App.actions.snapToggle.selected = false;
		addByTool((byte)7, 200, 200, 120, 40);
		Record a = addByTool((byte)1, 20, 20, 50, 50);
		Record b = addByTool((byte)1, 100, 20, 50, 50);
		javax.swing.JMenuItem item = menuItem(frame, App.menus.gridItem);
		if (App.menus.gridItem.selected) click(item);
		for (boolean on : new boolean[] {true, false}) {
			click(item);
			for (Record r : new Record[] {a, b}) assertEquals(on, ((Component[])TextTest.field(r.component.sizer, "edges"))[0].isShowing());
		}
		removeAll();
	}

	private static void click(final javax.swing.AbstractButton b) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * The template tool makes a template that shows in the template tree; a page based on it, by
	 * dragging it from the tree, shows the template's elements.
	 */
	@Test(timeout = 90000)
	public void templateInTreeAndPageBasedOnIt() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage;
		Record holder = addByTool((byte)16, 20, 20, 200, 150);
		final Template template = p.elements.findItemById(holder.getAttribute(IntConstants.value1).subId);
		assertNotNull(template);
		javax.swing.JTree tree = Started.find(AppContext.elementsView, javax.swing.JTree.class);
		javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot();
		assertTrue(root.isNodeDescendant(template.treeNode));
		// at once, as a row of the tree
		assertTrue(tree.getRowForPath(new javax.swing.tree.TreePath(template.treeNode.getPath())) >= 0);
		// a box inside the template
		drop(holder.component, IconSet.buttons[1], new Point(10, 10), true);
		assertEquals(1, template.getRecords().size);

		onEdt(new Runnable() {
			public void run() {
				App.actions.newPageAction.actionPerformed(null);
			}
		});
		final SelectionEvent second = p.currentPage;
		assertNotSame(first, second);
		drop(second.pageComponent, new TreePathTransferable(new javax.swing.tree.TreePath(template.treeNode.getPath())), new Point(30, 40), true);
		RecordList on = second.pageComponent.record.getChildren();
		assertEquals(1, on.size);
		assertEquals(16, on.get(0).getType());
		assertEquals(template.id, on.get(0).getAttribute(IntConstants.value1).subId);
		assertTrue(second.hasTemplate(template.id));
		BaseComponent shown = on.get(0).component;
		assertEquals(1, countElements(shown));

		onEdt(new Runnable() {
			public void run() {
				App.actions.closePageAction.actionPerformed(null);
			}
		});
		showFromTree(p, first);
		removeAll();
		onEdt(new Runnable() {
			public void run() {
				p.removeElement(template);
			}
		});
	}

	/**
	 * Ctrl while dragging snaps an element to a sibling's edge within 2 px; a deleted sibling no
	 * longer catches it.
	 */
	@Test(timeout = 90000)
	public void ctrlDragSnapsToSiblingsNotToDeletedOnes() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record a = addByTool((byte)1, 20, 20, 50, 50);
		final Record b = addByTool((byte)1, 200, 100, 50, 50);
		ctrlDrag(b, -178, 0);
		assertEquals(new Rectangle(20, 100, 50, 50), b.getBounds());
		ctrlDrag(b, 180, 0);
		assertEquals(new Rectangle(200, 100, 50, 50), b.getBounds());
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(a.component, true, true);
				App.commands.delete();
			}
		});
		assertEquals(1, Controller.getProject().currentPage.pageComponent.record.getChildren().size);
		ctrlDrag(b, -178, 0);
		assertEquals(new Rectangle(22, 100, 50, 50), b.getBounds());
		removeAll();
	}

	/** Presses the element, then drags it by dx, dy with Ctrl held. */
	/** Drags the element by dx, dy with the mouse. */
	private static void drag(final Record r, final int dx, final int dy) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Component c = r.component;
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 10 + dx, 10 + dy, InputEvent.BUTTON1_MASK));
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 10 + dx, 10 + dy, InputEvent.BUTTON1_MASK));
			}
		});
	}

	private static void ctrlDrag(final Record r, final int dx, final int dy) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Component c = r.component;
				int m = InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK;
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 10 + dx / 2, 10 + dy / 2, m));
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, 10 + dx, 10 + dy, m));
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 10 + dx, 10 + dy, m));
			}
		});
	}

	private static int countElements(java.awt.Container c) {
		int n = 0;
		for (Component k : c.getComponents()) {
			if (k instanceof BaseComponent) n += 1 + countElements((BaseComponent)k);
		}
		return n;
	}

	static BufferedImage paint(final Component c) throws Exception {
		final BufferedImage image = new BufferedImage(Math.min(c.getWidth(), 600), Math.min(c.getHeight(), 400), BufferedImage.TYPE_INT_RGB);
		onEdt(new Runnable() {
			public void run() {
				java.awt.Graphics g = image.getGraphics();
				g.setClip(0, 0, image.getWidth(), image.getHeight());
				// as the parent's paintChildren hands it over
				g.setColor(c.getForeground());
				c.paint(g);
				g.dispose();
			}
		});
		return image;
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static javax.swing.JMenuItem menuItem(EditorFrame frame, javax.swing.Action action) {
		javax.swing.JMenuBar bar = frame.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				javax.swing.JMenuItem item = bar.getMenu(m).getItem(i);
				if (item != null && item.getAction() == action) return item;
			}
		}
		throw new AssertionError("no menu item " + action.getValue(javax.swing.Action.NAME));
	}

	/**
	 * Drops t on target's drop target at the point, as the drag and drop system does within this
	 * program: the flavours and data come from the dragged object itself.
	 */
	static void drop(final Component target, final Transferable t, final Point at, boolean wait) throws Exception {
		Runnable r = new Runnable() {
			public void run() {
				DropTarget dt = target.getDropTarget();
				dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
					public DataFlavor[] getCurrentDataFlavors() {
						return t.getTransferDataFlavors();
					}

					public List<DataFlavor> getCurrentDataFlavorsAsList() {
						return Arrays.asList(t.getTransferDataFlavors());
					}

					public boolean isDataFlavorSupported(DataFlavor f) {
						return getCurrentDataFlavorsAsList().contains(f);
					}

					public Transferable getTransferable() {
						return t;
					}
				});
			}
		};
		if (wait) onEdt(r);
		else EventQueue.invokeLater(r);
	}

	/** Chooses the page in the page tree and waits until the canvas shows it. */
	private static void showFromTree(Project p, final SelectionEvent page) throws Exception {
		final javax.swing.JTree tree = (javax.swing.JTree) ActionsTest.field(AppContext.pageTree, "pageTree");
		onEdt(new Runnable() {
			public void run() {
				tree.setSelectionPath(new javax.swing.tree.TreePath(page.treeNode.getPath()));
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (p.currentPage != page && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(p.currentPage == page);
		// the page loads on its own thread behind a progress window
		ProjectFilesTest.waitIdle();
	}

	/** The button with the given tool tip or action name inside c. */
	private static javax.swing.AbstractButton byTip(java.awt.Container c, String tip) {
		for (Component k : c.getComponents()) {
			if (k instanceof javax.swing.AbstractButton) {
				javax.swing.AbstractButton b = (javax.swing.AbstractButton)k;
				if (tip.equals(b.getToolTipText()) || b.getAction() != null && tip.equals(b.getAction().getValue(javax.swing.Action.NAME))) return b;
			}
			if (k instanceof java.awt.Container) {
				try {
					return byTip((java.awt.Container)k, tip);
				} catch (AssertionError e) {
				}
			}
		}
		throw new AssertionError("no button " + tip);
	}

	// a person's steps

	/** Clicks the tool of kind and drags a frame over the page; returns the new element's record. */
	static Record addByTool(final byte kind, final int x, final int y, final int w, final int h) throws Exception {
		// input, text area, list, choice, radio and check box go only into a form: one as large as the page
		return addByTool(kind, IconSet.isWhitespace(kind) ? pageForm() : Controller.getProject().currentPage.pageComponent, x, y, w, h);
	}

	/** Clicks the tool of kind and drags a frame over page, the element drawn into; returns the new element's record. */
	static Record addByTool(final byte kind, final BaseComponent page, final int x, final int y, final int w, final int h) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				IconSet.buttons[kind].actionPerformed(null);
			}
		});
		// the tool's hint
		Thread.sleep(300);
		for (Window win : Window.getWindows()) {
			if (win.isShowing() && win instanceof JDialog && Started.find((JDialog)win, JOptionPane.class) != null) closeOption(win);
		}
		assertEquals(kind, Controller.modeKey);
		final int before = page.record.getChildren().size;
		onEdt(new Runnable() {
			public void run() {
				page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, x, y, 0, false));
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK));
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_DRAGGED, x + w, y + h, InputEvent.BUTTON1_MASK));
				page.dispatchEvent(mouse(page, MouseEvent.MOUSE_RELEASED, x + w, y + h, InputEvent.BUTTON1_MASK));
			}
		});
		RecordList children = page.record.getChildren();
		assertEquals(before + 1, children.size);
		return Controller.instance.primary().record;
	}

	/** The form at the current page's top left corner as large as the page; added when there is none. */
	static BaseComponent pageForm() throws Exception {
		BaseComponent page = Controller.getProject().currentPage.pageComponent;
		RecordList children = page.record.getChildren();
		for (int i = 0; i < children.size; i++)
			if (children.get(i).getType() == 17 && children.get(i).getBounds().equals(new Rectangle(page.getSize()))) return children.get(i).component;
		return ExportTest.add(17, page, new Rectangle(page.getSize()), null).component;
	}

	/** Selects the page's elements and deletes them with the Del action. */
	static void removeAll() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				BaseComponent page = Controller.getProject().currentPage.pageComponent;
				Controller.instance.refresh(true, true, true);
				RecordList children = page.record.getChildren();
				for (int i = 0; i < children.size; i++) Controller.instance.select(children.get(i).component, true, true);
				App.commands.delete();
			}
		});
	}

	/** Drags the selected element's handle by dx, dy. */
	static void resize(Record r, final int handle, final int dx, final int dy) throws Exception {
		final BaseComponent c = r.component;
		onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(c, true, true);
				Rectangle near = c.getBounds();
				near.grow(10, 10);
				for (Component k : c.getParent().getComponents()) {
					if (k instanceof ResizeHandle2 && ((ResizeHandle2)k).handleIndex == handle && near.contains(k.getLocation())) {
						k.dispatchEvent(mouse(k, MouseEvent.MOUSE_PRESSED, 2, 2, InputEvent.BUTTON1_MASK));
						k.dispatchEvent(mouse(k, MouseEvent.MOUSE_DRAGGED, 2 + dx, 2 + dy, InputEvent.BUTTON1_MASK));
						k.dispatchEvent(mouse(k, MouseEvent.MOUSE_RELEASED, 2 + dx, 2 + dy, InputEvent.BUTTON1_MASK));
						return;
					}
				}
				throw new AssertionError("no handle " + handle);
			}
		});
	}

	static void click(Component c, int modifiers) {
		c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_MASK | modifiers));
		c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, InputEvent.BUTTON1_MASK | modifiers));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK | modifiers, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	static MouseEvent mouse(Component c, int id, int x, int y, int modifiers) {
		return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
	}

	static void key(final Component c, final int code, final int modifiers) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Waits for a dialog with an option pane. */
	static Window waitForOption() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	static void closeOption(Window w) throws Exception {
		final JOptionPane pane = Started.find((JDialog)w, JOptionPane.class);
		onEdt(new Runnable() {
			public void run() {
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		waitGone(w);
	}

	static void waitGone(Window w) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (w.isShowing() && System.currentTimeMillis() < end) Thread.sleep(100);
		assertFalse(w.isShowing());
		Thread.sleep(200);
	}

}
