package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's main window: its menus and toolbar, the toggles of its parts, the progress window of
 * a long task and the side panels' dock.
 */
public class MainWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The start shows the six menus and the toolbar, each item labelled and iconed from core.dat,
	 * each shortcut bound once and working.
	 */
	@Test(timeout = 90000)
	public void startShowsMenusAndToolbar() throws Exception {
		EditorFrame frame = Started.editor();
		JMenuBar bar = frame.getJMenuBar();
		int[] names = { 0, 1, 2, 7, 8, 9 };
		assertEquals(names.length, bar.getMenuCount());
		Map<KeyStroke, Action> shortcuts = new HashMap<KeyStroke, Action>();
		for (int m = 0; m < names.length; m++) {
			JMenu menu = bar.getMenu(m);
			assertEquals(MenuResources.names[names[m]], menu.getText());
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item == null) continue;
				assertTrue("label " + menu.getText() + " " + i, item.getText() != null && item.getText().length() > 0);
				assertLoaded(item.getText(), item.getIcon());
				KeyStroke key = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
				assertEquals(item.getText(), key, item.getAccelerator());
				Action before = key == null ? null : shortcuts.put(key, item.getAction());
				assertTrue(key + " twice", before == null || before == item.getAction());
			}
		}
		// Extras opens the options dialog from one entry: no second one names a dialog the program lacks
		int options = 0;
		for (int i = 0; i < bar.getMenu(3).getItemCount(); i++) {
			Action a = bar.getMenu(3).getItem(i) == null ? null : bar.getMenu(3).getItem(i).getAction();
			if (a instanceof HelpAction || a instanceof ToolbarAction) options++;
		}
		assertEquals(1, options);
		// every shortcut of an action of the toolbar is in a menu
		JToolBar toolBar = Started.find(AppContext.topBar, JToolBar.class);
		assertTrue(toolBar.isShowing());
		for (Component c : toolBar.getComponents()) {
			if (!(c instanceof AbstractButton) || ((AbstractButton)c).getAction() == null) continue;
			AbstractButton b = (AbstractButton)c;
			assertLoaded(b.getToolTipText(), b.getIcon());
			assertTrue("tip " + b.getAction().getValue(Action.NAME), b.getToolTipText() != null && b.getToolTipText().length() > 0);
			KeyStroke key = (KeyStroke)b.getAction().getValue(Action.ACCELERATOR_KEY);
			if (key != null) assertTrue(key.toString(), shortcuts.containsKey(key));
		}
		// a shortcut pressed in the window runs its item: Ctrl+L switches the rulers
		boolean rulers = App.actions.rulersItem.selected;
		press(frame, KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
		assertEquals(!rulers, App.actions.rulersItem.selected);
		press(frame, KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
		assertEquals(rulers, App.actions.rulersItem.selected);
		// Alt+N asks how to start a new project, as no menu's mnemonic takes it: an empty one
		final JComponent source = (JComponent)frame.getContentPane();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SwingUtilities.processKeyBindings(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK,
					KeyEvent.VK_N, KeyEvent.CHAR_UNDEFINED));
			}
		});
		JOptionPane ask = ProjectFilesTest.waitOptionPane(10000);
		if (ask != null && !DialogStrings2.strings[1].equals(ask.getMessage())) {
			ProjectFilesTest.answer(ask, JOptionPane.NO_OPTION);
			ask = ProjectFilesTest.waitOptionPane(10000);
		}
		assertNotNull(ask);
		assertEquals(DialogStrings2.strings[1], ask.getMessage());
		assertTrue(Started.click(SwingUtilities.getWindowAncestor(ask), DialogStrings2.strings[2]));
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return Controller.getProject() != null && Controller.getProject().currentPage != null;
			}
		}));
	}

	/** A toolbar button and its menu item hold the same action and both run it: help opens the help window. */
	@Test(timeout = 90000)
	public void toolbarButtonAndMenuItemRunSameAction() throws Exception {
		EditorFrame frame = Started.editor();
		JMenuItem item = menuItem(frame, App.actions.helpAction);
		AbstractButton button = toolButton(App.actions.helpAction);
		assertNotNull(item);
		assertNotNull(button);
		clickAndWait(button);
		assertTrue(HelpFrame.getInstance().isShowing());
		hide(HelpFrame.getInstance());
		clickAndWait(item);
		assertTrue(HelpFrame.getInstance().isShowing());
		hide(HelpFrame.getInstance());
	}

	/** The Window menu's toggles hide and show the toolbar, the toolbox and the optional panel, and store the setting. */
	@Test(timeout = 90000)
	public void windowMenuTogglesHideAndShowParts() throws Exception {
		EditorFrame frame = Started.editor();
		JToolBar toolBar = Started.find(AppContext.topBar, JToolBar.class);
		checkToggle(frame, App.actions.settingToggle, toolBar, "mainToolBarVisible");
		checkToggle(frame, App.actions.toolbarToggle, frame.toolboxPlace, "toolbarVisible");
		checkToggle(frame, App.actions.optionalPanelToggle, frame.optionalPanel, "optionalPanelVisible");
	}

	/** Publishing shows the progress window; its Cancel stops the export, which ends without its completion message. */
	@Test(timeout = 90000)
	public void longTaskShowsProgressAndCancelStopsIt() throws Exception {
		EditorFrame frame = Started.editor();
		final JMenuItem publish = menuItem(frame, App.actions.publishAction);
		String folder = App.options.outputPath;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				publish.doClick();
			}
		});
		// the upload help comes first while it is switched on
		if (App.helpState.showHelp) Started.click(waitFor(UploadHelpDialog.class), DialogText.values[10]);
		final ExportDialog export = waitFor(ExportDialog.class);
		final JTextField path = Started.find(Started.find(export, DirectoryChooserPanel.class), JTextField.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				path.setText(tmp.getRoot().getPath());
			}
		});
		assertTrue(Started.click(export, LabelStrings.values[18]));
		final ProgressHost progress = waitFor(ProgressHost.class);
		assertSame(AppContext.progressDialog, progress);
		final AbstractButton cancel = Started.find(progress, MessageTable.messages[8]);
		assertTrue(cancel.isEnabled());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cancel.doClick();
			}
		});
		assertFalse(cancel.isEnabled());
		long end = System.currentTimeMillis() + 10000;
		while (progress.isShowing() && System.currentTimeMillis() < end) Thread.sleep(50);
		assertFalse(progress.isShowing());
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			assertFalse("completion message", w.isShowing() && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null);
		}
		App.options.outputPath = folder;
	}

	/** The media catalogue's tab dragged onto the page floats it in a window at the drop point; the tab's popup item docks it again. */
	@Test(timeout = 90000)
	public void sidePanelFloatsAndDocks() throws Exception {
		EditorFrame frame = Started.editor();
		PageBase catalogue = (PageBase)AppContext.navigator;
		assertSame(frame.dock, catalogue.currentPage);
		Point drop = drag(catalogue.tab, Controller.getProject().currentPage.pageComponent);
		JDialog window = floating(catalogue);
		assertEquals(drop, window.getLocationOnScreen());
		assertTrue(SwingUtilities.isDescendingFrom(catalogue.view, window));
		// the tab's popup item docks it again
		pressTab(catalogue.tab, MouseEvent.BUTTON3);
		JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertTrue(popup.isShowing());
		assertEquals(Messages3.labels[2], ((JMenuItem)popup.getComponent(0)).getText());
		clickAndWait((JMenuItem)popup.getComponent(0));
		assertSame(frame.dock, catalogue.currentPage);
		assertTrue(SwingUtilities.isDescendingFrom(catalogue.view, frame.dock));
		assertFalse(window.isShowing());
		reselect(frame.dock);
	}

	/** Closing a floating panel's window docks the panel again, selected in the dock. */
	@Test(timeout = 90000)
	public void closingFloatingWindowDocksPanel() throws Exception {
		EditorFrame frame = Started.editor();
		final PageBase catalogue = (PageBase)AppContext.navigator;
		final PanelDock dock = frame.dock;
		drag(catalogue.tab, Controller.getProject().currentPage.pageComponent);
		final JDialog window = floating(catalogue);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertSame(dock, catalogue.currentPage);
		assertFalse(window.isShowing());
		assertTrue(catalogue.view.isShowing());
		reselect(dock);
	}

	/** Beenden, as the close box, asks about a project never saved as Fenster > Schließen does; Abbrechen keeps the window and the project. */
	@Test(timeout = 90000)
	public void exitAsksAboutAnUnsavedProject() throws Exception {
		EditorFrame frame = Started.editor();
		Project p = Controller.getProject();
		// without the question Beenden would end the test run
		assertFalse(p.hasFile);
		final JMenuItem exit = menuItem(frame, App.actions.exitAction);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				exit.doClick();
			}
		});
		JOptionPane ask = ProjectFilesTest.waitOptionPane(10000);
		assertEquals(DemoMessages.messages[6].replaceAll("#", p.toString()), ask.getMessage());
		ProjectFilesTest.answer(ask, JOptionPane.CANCEL_OPTION);
		ProjectFilesTest.waitIdle();
		assertTrue(frame.isShowing());
		assertSame(p, Controller.getProject());
	}

	/** Presses a side panel's tab with the given mouse button. */
	private static void pressTab(final DraggableToggleButton tab, final int button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
				tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, 5, 5, 1, button == MouseEvent.BUTTON3, button));
			}
		});
	}

	/** Shows the colour palette in the dock again, as the start leaves it. */
	private static void reselect(PanelDock dock) throws Exception {
		EditorToolBar palette = Started.find(dock, EditorToolBar.class);
		pressTab(palette.tab, MouseEvent.BUTTON1);
		assertTrue(palette.isShowing());
	}

	private static void assertLoaded(String what, javax.swing.Icon icon) {
		assertTrue("icon " + what, icon instanceof ImageIcon);
		assertEquals("icon " + what, MediaTracker.COMPLETE, ((ImageIcon)icon).getImageLoadStatus());
	}

	/** Hides and shows a part through the toggle's menu item; the action's state and the named setting follow. */
	private static void checkToggle(EditorFrame frame, ToggleAction toggle, Component part, String setting) throws Exception {
		java.lang.reflect.Field stored = Preferences.class.getField(setting);
		JMenuItem item = menuItem(frame, toggle);
		assertTrue(item instanceof JCheckBoxMenuItem);
		assertTrue(item.isSelected());
		assertTrue(part.isShowing());
		clickAndWait(item);
		assertFalse(toggle.selected);
		assertFalse(part.isShowing());
		assertFalse(stored.getBoolean(App.settings));
		clickAndWait(item);
		assertTrue(toggle.selected);
		assertTrue(part.isShowing());
		assertTrue(stored.getBoolean(App.settings));
	}

	private static JMenuItem menuItem(EditorFrame frame, Action action) {
		JMenuBar bar = frame.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				JMenuItem item = bar.getMenu(m).getItem(i);
				if (item != null && item.getAction() == action) return item;
			}
		}
		return null;
	}

	private static AbstractButton toolButton(Action action) {
		JToolBar toolBar = Started.find(AppContext.topBar, JToolBar.class);
		for (Component c : toolBar.getComponents()) {
			if (c instanceof AbstractButton && ((AbstractButton)c).getAction() == action) return (AbstractButton)c;
		}
		return null;
	}

	private static void clickAndWait(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static void hide(final Window w) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				w.setVisible(false);
			}
		});
	}

	/** Hands a key press to the window's key bindings, as the focused editor would. */
	static void press(final EditorFrame frame, final int key, final int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JComponent source = (JComponent)frame.getContentPane();
				SwingUtilities.processKeyBindings(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
					KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	private static <T extends Window> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(10);
		}
		String shown = "";
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) shown += " " + w.getClass().getSimpleName();
		}
		throw new AssertionError("no " + type.getSimpleName() + ", showing:" + shown);
	}

	/** The window of the floating panel, once it shows. */
	private static JDialog floating(PageBase panel) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!(panel.currentPage instanceof JDialog && panel.currentPage.isShowing()) && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(panel.currentPage instanceof JDialog && panel.currentPage.isShowing());
		return (JDialog)panel.currentPage;
	}

	/** Drags with the mouse from the middle of one component to the middle of the part of another that the canvas shows; returns the drop point. */
	static Point drag(Component from, Component to) throws Exception {
		Robot robot = new Robot();
		Point a = from.getLocationOnScreen();
		a.translate(from.getWidth() / 2, from.getHeight() / 2);
		Rectangle r = new Rectangle(to.getLocationOnScreen(), to.getSize());
		r = r.intersection(new Rectangle(AppContext.canvas.getLocationOnScreen(), AppContext.canvas.getSize()));
		Point b = new Point(r.x + r.width / 2, r.y + r.height / 2);
		robot.setAutoDelay(20);
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
		}
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		return b;
	}

}
