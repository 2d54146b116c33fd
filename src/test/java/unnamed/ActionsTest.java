package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Element actions: the actions window of an element's events.
 */
public class ActionsTest implements NumberConstants {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The page shown on the canvas: an element with events. */
	private static Record page() {
		return Controller.getProject().currentPage.pageComponent.record;
	}

	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void press(final AbstractButton b) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	/** Answers the delay dialog with the value and OK. */
	private static void delay(final int ms) throws Exception {
		final DelayDialog d = waitFor(DelayDialog.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Started.find(d.getContentPane(), JSpinner.class).setValue(new Integer(ms));
			}
		});
		assertTrue(Started.click(d, MessageTable.messages[7]));
	}

	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Opens the actions window of the element from the property table's actions row. */
	static ActionListDialog open(final Record page) throws Exception {
		final ActionListDialog window = (ActionListDialog)EditCallback.shown;
		final JPanel cell = (JPanel)field(window, "cell");
		onEdt(new Runnable() {
			public void run() {
				window.setValue(page.getGrid(value87));
			}
		});
		pressIcon(cell);
		assertTrue(window.isShowing());
		return window;
	}

	/** Presses the icon of the actions row's cell, which opens the window. */
	private static void pressIcon(JPanel cell) throws Exception {
		final Component label = cell.getComponent(1);
		onEdt(new Runnable() {
			public void run() {
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
	}

	static void close(final Component w) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				w.setVisible(false);
			}
		});
	}

	/** New in the actions window, then the action type from its menu, which closes as a click closes it. */
	static void create(ActionListDialog window, int type) throws Exception {
		press((AbstractButton)field(window, "newButton"));
		final JPopupMenu types = (JPopupMenu)field(window, "typeMenu");
		for (MenuElement e : types.getSubElements())
			if (String.valueOf(type).equals(((JMenuItem)e).getActionCommand())) press((JMenuItem)e);
		close(types);
	}

	/** New action of the type on the element picked on the page: its dialog. */
	private static <T extends Window> T create(ActionListDialog window, int type, Record picked, Class<T> dialog) throws Exception {
		create(window, type);
		pick(picked);
		return waitFor(dialog);
	}

	/** Adds a visibility action on the picked element with the given mode (0 show, 1 hide, 2 as the page starts). */
	static void visibility(ActionListDialog window, Record picked, final int mode) throws Exception {
		final OptionsDialog visibility = create(window, 5, picked, OptionsDialog.class);
		onEdt(new Runnable() {
			public void run() {
				Started.find(visibility.getContentPane(), javax.swing.JComboBox.class).setSelectedIndex(mode);
			}
		});
		assertTrue(Started.click(visibility, MessageTable.messages[7]));
	}

	/** Takes the entries added after the first before off the event and closes the actions window. */
	private static void close(ActionListDialog window, ElementNode node, int before) throws Exception {
		while (node.size() > before) node.remove(node.size() - 1);
		close(window);
	}

	/** Clicks the element on the page, as the pick of an action's element, and confirms it. */
	static void pick(final Record r) throws Exception {
		pick(r, r.component);
	}

	/** Clicks c, a part of the element shown on the page, as the pick of an action's element, and confirms the element. */
	private static void pick(final Record r, final Component c) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				JOptionPane o;
				if (w.isShowing() && w instanceof JDialog && (o = Started.find((JDialog)w, JOptionPane.class)) != null
						&& String.valueOf(o.getMessage()).contains(r.getString(value3))) {
					assertTrue(Started.click(w, UIManager.getString("OptionPane.okButtonText")));
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no confirmation of the picked element");
	}

	/** The entries of the event shown in the actions window. */
	static ElementNode node(ActionListDialog window) throws Exception {
		return (ElementNode)field(window, "node");
	}

	@Test(timeout = 60000)
	public void anActionIsAddedEditedAndDeletedInTheActionsWindow() throws Exception {
		Started.editor();
		ActionListDialog window = open(page());
		ElementNode node = node(window);
		assertNotNull("an event is offered", node);
		int before = node.size();
		create(window, 2);
		delay(2500);
		assertEquals(before + 1, node.size());
		javax.swing.JTable table = (javax.swing.JTable)field(window, "table");
		assertEquals(before + 1, table.getRowCount());
		assertEquals(2500, node.get(before).delayMs);

		press((AbstractButton)field(window, "editButton"));
		delay(700);
		assertEquals(700, node.get(before).delayMs);

		press((AbstractButton)field(window, "deleteButton"));
		assertEquals(before, node.size());
		close(window);
	}

	/** Chooses the entry of the owner's combo box. */
	static void choose(final Object owner, final String combo, final int index) throws Exception {
		final javax.swing.JComboBox c = (javax.swing.JComboBox)field(owner, combo);
		onEdt(new Runnable() {
			public void run() {
				c.setSelectedIndex(index);
			}
		});
	}

	/** Selects the key in the property dialog's key list. */
	static void key(final PropertyEditorDialog d, final Object key) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					((javax.swing.JList)field(d, "keyList")).setSelectedValue(key, true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Presses the "..." of the value editor shown for the key: its dialog opens. */
	private static <T extends Window> T more(PropertyEditorDialog d, String editor, Class<T> type) throws Exception {
		final Component label = ((Container)field(d, editor)).getComponent(1);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
		return waitFor(type);
	}

	@Test(timeout = 90000)
	public void propertyChangesOnAnEventAreStoredWithTheirOperatorsAndValues() throws Exception {
		Started.editor();
		Record page = page();
		Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		// a box with a border and a background, as projects from files have
		box.set(value18, new BorderStyle());
		box.set(value12, java.awt.Color.white);
		Record list = CanvasTest.addByTool((byte)10, 300, 300, 120, 80);
		ActionListDialog window = open(page);
		ElementNode node = node(window);
		int before = node.size();
		try {
			int rowCount = ((ListBox)list.get(value79)).getSize();
			PropertyEditorDialog d = create(window, 0, box, PropertyEditorDialog.class);
			JButton addButton = (JButton)field(d, "addButton");
			// a number: add 40 to the element's x
			key(d, value4);
			((JSpinner)field(d, "spinnerEditor")).setValue(new Integer(40));
			press((AbstractButton)field(d, "addRadio"));
			press(addButton);
			// the border: its dialog changes a copy of the element's border
			key(d, value18);
			final ReferenceDialog border = more(d, "referenceEditor", ReferenceDialog.class);
			onEdt(new Runnable() {
				public void run() {
					Started.find(border.getContentPane(), javax.swing.JComboBox.class).setSelectedIndex(4);
				}
			});
			assertTrue(Started.click(border, MessageTable.messages[9]));
			press(addButton);
			// a colour's red part: 200 less
			key(d, value12);
			Object colour = field(d, "colorEditor");
			choose(colour, "typeCombo", 1);
			type((JSpinner)field(colour, "valueSpinner"), "200");
			press((AbstractButton)field(d, "subRadio"));
			press(addButton);
			assertTrue(Started.click(d, MessageTable.messages[7]));

			d = create(window, 0, list, PropertyEditorDialog.class);
			// the list's rows: one more
			key(d, value79);
			RowEditorDialog rows = more(d, "recordEditor", RowEditorDialog.class);
			press((AbstractButton)field(rows, "addButton"));
			assertTrue(Started.click(rows, MessageTable.messages[7]));
			press(addButton);
			// the shadow: switched on
			key(d, value72);
			OptionsDialog4 shadow = more(d, "classEditor", OptionsDialog4.class);
			press((AbstractButton)field(shadow, "enableCheck"));
			assertTrue(Started.click(shadow, MessageTable.messages[9]));
			press(addButton);
			assertTrue(Started.click(d, MessageTable.messages[7]));

			assertEquals(before + 2, node.size());
			TimelineEntry entry = node.get(before);
			assertEquals(0, entry.type);
			assertEquals(box, entry.resolveRef());
			assertEquals(3, entry.items.size());
			Item x = (Item)entry.items.get(0);
			assertEquals(value4, x.key);
			assertEquals(1, x.kind);
			assertEquals(40, ((Number)x.value).intValue());
			assertEquals(4, ((BorderStyle)((Item)entry.items.get(1)).value).style);
			Item red = (Item)entry.items.get(2);
			assertEquals(2, red.kind);
			assertEquals(5, red.type);
			assertEquals(200, ((Number)red.value).intValue());
			entry = node.get(before + 1);
			assertEquals(list, entry.resolveRef());
			assertEquals(rowCount + 1, ((ListBox)((Item)entry.items.get(0)).value).getSize());
			assertTrue(((Settings)((Item)entry.items.get(1)).value).enabled);
			// the elements themselves are unchanged until the event comes
			assertEquals(40, box.getBounds().x);
			assertEquals(0, box.getBorder(value18).style);
			assertEquals(rowCount, ((ListBox)list.get(value79)).getSize());
			assertTrue(!list.getSettings(value72).enabled);
			assertTrue(page.getGrid(value87).getSlot(node.kind) == node);
		} finally {
			close(window, node, before);
			// with the form it was drawn into
			ExportTest.remove(Controller.getProject().findObject(list.getRef(IntConstants.PARENT)));
			ExportTest.remove(box);
		}
	}

	/**
	 * A table (kind 22) picked as the element of a show/hide, a button picked by a click on its
	 * face and an animation by a click on its frame's picture: the actions window lists the entries
	 * aimed at them.
	 */
	@Test(timeout = 60000)
	public void aTableAButtonAndAnAnimationArePickedAsTheElementOfAnAction() throws Exception {
		Started.editor();
		Record table = TableTest.table("Name\tPreis\nApfel\t1\n");
		Record button = CanvasTest.addByTool((byte)7, 400, 300, 80, 30);
		PropertyTableTest gif = new PropertyTableTest();
		gif.tmp = tmp;
		int count = page().getChildren().size;
		CanvasTest.drop(Controller.getProject().currentPage.pageComponent, new FileItemPanel(gif.picture("anim.gif", 3)), new java.awt.Point(500, 100), false);
		Started.click(CanvasTest.waitForOption(), UIManager.getString("OptionPane.yesButtonText"));
		for (int i = 0; i < 50 && page().getChildren().size == count; i++) Thread.sleep(100);
		Record animation = page().getChildren().get(0);
		ActionListDialog window = open(page());
		ElementNode node = node(window);
		int before = node.size();
		try {
			assertEquals(22, table.getType());
			assertTrue(Started.click(create(window, 5, table, OptionsDialog.class), MessageTable.messages[7]));
			assertEquals(table, node.get(before).resolveRef());
			javax.swing.JTable rows = (javax.swing.JTable)field(window, "table");
			assertEquals(before + 1, rows.getRowCount());
			assertTrue(String.valueOf(rows.getValueAt(before, 2)).startsWith(table.getString(value3)));
			create(window, 5);
			pick(button, ((SlotPanel)button.component).getCurrentSlot());
			assertTrue(Started.click(waitFor(OptionsDialog.class), MessageTable.messages[7]));
			assertEquals(button, node.get(before + 1).resolveRef());
			assertEquals(4, animation.getType());
			create(window, 5);
			pick(animation, Started.find(animation.component, ImageComponent.class));
			assertTrue(Started.click(waitFor(OptionsDialog.class), MessageTable.messages[7]));
			assertEquals(animation, node.get(before + 2).resolveRef());
		} finally {
			close(window, node, before);
			ExportTest.remove(table);
			ExportTest.remove(button);
			ExportTest.remove(animation);
		}
	}

	/** Creates the site as HTML into the folder (F5, its help, the export dialog); returns its index.html. */
	static String exportHtml(File dir) throws Exception {
		String outputPath = App.options.outputPath;
		boolean showHelp = App.options.showHelp;
		App.options.outputPath = dir.getPath();
		App.options.showHelp = true;
		try {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					App.actions.publishAction.actionPerformed(new java.awt.event.ActionEvent(this, 0, ""));
				}
			});
			Started.click(waitFor(UploadHelpDialog.class), DialogText.values[10]);
			ExportDialog d = waitFor(ExportDialog.class);
			Started.click(d, "HTML");
			assertTrue(Started.click(d, LabelStrings.values[18]));
			JDialog done = ExportTest.done(30000);
			assertNotNull("the end of the export is shown", done);
			Started.click(done, LabelStrings.values[10]);
		} finally {
			App.options.outputPath = outputPath;
			App.options.showHelp = showHelp;
		}
		return new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "ISO-8859-1");
	}

	@Test(timeout = 90000)
	public void aLinkAndItsTargetWindowAreSetOnAnEvent() throws Exception {
		Started.editor();
		Record text = ExportTest.addText("Kontakt");
		final ActionListDialog window = open(text);
		// the text's event 2, one of those the exported page links
		choose(window, "eventCombo", 2);
		ElementNode node = node(window);
		assertEquals(2, node.kind);
		int before = node.size();
		try {
			// a web address in a new window
			create(window, 4);
			ChooserDialog chooser = waitFor(ChooserDialog.class);
			choose(chooser, "typeCombo", 2);
			final JTextField url = (JTextField)field(chooser, "urlField"), target = (JTextField)field(chooser, "targetField");
			onEdt(new Runnable() {
				public void run() {
					url.setText("kontakt.html");
					target.setText("_blank");
				}
			});
			assertTrue(Started.click(chooser, MessageTable.messages[7]));
			assertEquals(before + 1, node.size());
			Link link = node.get(before).action;
			assertEquals(2, link.linkType);
			assertEquals("kontakt.html", link.url);
			assertEquals("_blank", link.target);
			// the exported page links the text there
			String html = exportHtml(tmp.newFolder("html"));
			assertTrue(html, html.contains("kontakt.html"));
			// edited: the project's first page
			press((AbstractButton)field(window, "editButton"));
			ChooserDialog again = waitFor(ChooserDialog.class);
			assertEquals("kontakt.html", ((JTextField)field(again, "urlField")).getText());
			choose(again, "typeCombo", 1);
			assertTrue(Started.click(again, MessageTable.messages[7]));
			assertEquals(1, node.get(before).action.linkType);
			assertTrue(Controller.getProject().getPages()[0].getKey().matches(node.get(before).action.ref));

			// the shop's basket in the window named _top
			create(window, 8);
			LinkDialog shop = waitFor(LinkDialog.class);
			choose(shop, "targetCombo", 1);
			final javax.swing.JComboBox frame = (javax.swing.JComboBox)field(shop, "customTargetCombo");
			onEdt(new Runnable() {
				public void run() {
					frame.setSelectedItem("_top");
				}
			});
			assertTrue(Started.click(shop, MessageTable.messages[7]));
			assertEquals(before + 2, node.size());
			assertEquals(1, node.get(before + 1).kind);
			assertEquals("_top", node.get(before + 1).target);
		} finally {
			close(window, node, before);
			ExportTest.remove(text);
		}
	}

	@Test(timeout = 90000)
	public void visibilityStepAndSyncPointsAreSetOnAnEvent() throws Exception {
		Started.editor();
		Record page = page();
		Record text = ExportTest.addText("Hallo");
		Record input = CanvasTest.addByTool((byte)8, 300, 200, 120, 30);
		ActionListDialog window = open(page);
		ElementNode node = node(window);
		int before = node.size();
		try {
			// hide the text
			visibility(window, text, 1);
			assertEquals(before + 1, node.size());
			assertEquals(1, node.get(before).mode);
			assertEquals(text, node.get(before).resolveRef());

			// a step of the list
			create(window, 3);
			OptionsDialog5 step = waitFor(OptionsDialog5.class);
			choose(step, "typeCombo", 1);
			type((JSpinner)field(step, "minSpinner"), "-3");
			type((JSpinner)field(step, "valueSpinner"), "4");
			assertTrue(Started.click(step, MessageTable.messages[7]));
			TimelineEntry s = node.get(before + 1);
			assertEquals(1, s.category);
			assertEquals(-3, s.stepCount);
			assertEquals(4, s.stepOffset);

			// sync points: the start picked on the page
			create(window, 7);
			EditDialog sync = waitFor(EditDialog.class);
			SelectorPanel start = (SelectorPanel)field(sync, "widthField");
			press((AbstractButton)field(start, "arrowButton"));
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					Component c = input.component;
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				}
			});
			Thread.sleep(300);
			assertEquals(input.getString(value3), ((javax.swing.JLabel)field(start, "label")).getText());
			assertTrue(Started.click(sync, MessageTable.messages[7]));
			assertEquals(before + 3, node.size());
			assertEquals(input, Controller.getProject().findObject(node.get(before + 2).startRef));
		} finally {
			close(window, node, before);
			ExportTest.remove(text);
			// with the form it was drawn into
			ExportTest.remove(Controller.getProject().findObject(input.getRef(IntConstants.PARENT)));
		}
	}

	/** Types the value into the first row's cell of the column and ends the edit. */
	private static void cell(final javax.swing.JTable table, final int column, String value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				table.editCellAt(0, column);
			}
		});
		type((JSpinner)table.getEditorComponent(), value);
		onEdt(new Runnable() {
			public void run() {
				table.getCellEditor().stopCellEditing();
			}
		});
	}

	/** Drags the handle by dx, dy. */
	private static void drag(final Component handle, final int dx, final int dy) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 3, 3, 1, false));
				handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 3 + dx, 3 + dy, 1, false));
			}
		});
	}

	@Test(timeout = 90000)
	public void aMotionPathIsDrawnResizedTimedPlayedAndStored() throws Exception {
		Started.editor();
		Record page = page();
		Record text = ExportTest.addText("Bewegt");
		ActionListDialog window = open(page);
		ElementNode node = node(window);
		int before = node.size();
		try {
			final RectEditorDialog d = create(window, 1, text, RectEditorDialog.class);
			final Container layers = (Container)field(d, "layers");
			final int ox = ((Integer)field(d, "offsetX")).intValue(), oy = ((Integer)field(d, "offsetY")).intValue();
			onEdt(new Runnable() {
				public void run() {
					// a drag draws a rect, a click one of the element's size
					layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, ox + 100, oy + 50, 1, false));
					layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, ox + 180, oy + 110, 1, false));
					layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, ox + 180, oy + 110, 1, false));
					layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, ox + 300, oy + 20, 1, false));
					layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, ox + 400, oy + 20, 1, false));
				}
			});
			java.util.ArrayList rects = RectEditorDialog.getRects(d);
			assertEquals(3, rects.size());
			assertEquals(new Rectangle(100, 50, 80, 60), ((Placement)rects.get(0)).rect);
			assertEquals(new Rectangle(300, 20, 200, 100), ((Placement)rects.get(1)).rect);
			// the selected rect's handles: bottom right 20 wider and 10 higher, left 10 out, top left 5 in
			Object box = RectEditorDialog.getSelectedRect(d).anchor;
			drag((Component)field(box, "bottomRightHandle"), 20, 10);
			drag((Component)field(box, "leftHandle"), -10, 0);
			drag((Component)field(box, "topLeftHandle"), 5, 5);
			assertEquals(new Rectangle(395, 25, 225, 105), ((Placement)rects.get(2)).rect);
			// Del removes the selected rect
			onEdt(new Runnable() {
				public void run() {
					layers.dispatchEvent(new java.awt.event.KeyEvent(layers, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
							java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
				}
			});
			assertEquals(2, rects.size());
			// steps and delay of the first rect in the table's spinners; more steps than the
			// farthest corner moves are refused
			final javax.swing.JTable table = (javax.swing.JTable)field(d, "rectTable");
			cell(table, 2, "5");
			cell(table, 2, "1000");
			cell(table, 3, "30");
			assertEquals(5, ((Placement)rects.get(0)).gridX);
			assertEquals(30, ((Placement)rects.get(0)).gridY);
			// play shows the time running; stop ends it
			press((AbstractButton)field(d, "playButton"));
			assertTrue(RectEditorDialog.isPlaying(d));
			Thread.sleep(300);
			press((AbstractButton)field(d, "stopButton"));
			Thread.sleep(300);
			assertTrue(!RectEditorDialog.isPlaying(d));
			assertTrue(RectEditorDialog.getTimeLabel(d).getText().matches("\\d+:\\d+:\\d+:\\d+"));

			assertTrue(Started.click(d, MessageTable.messages[7]));
			assertEquals(before + 1, node.size());
			TimelineEntry entry = node.get(before);
			assertEquals(text, entry.resolveRef());
			Placement[] stored = entry.getRects();
			assertEquals(2, stored.length);
			assertEquals(new Rectangle(100, 50, 80, 60), stored[0].rect);
			assertEquals(5, stored[0].gridX);
			assertEquals(30, stored[0].gridY);
			assertEquals(new Rectangle(300, 20, 200, 100), stored[1].rect);
		} finally {
			close(window, node, before);
			ExportTest.remove(text);
		}
	}

	/** Types a value into the spinner's field and leaves it, as a person does. */
	private static void type(final JSpinner spinner, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				JFormattedTextField f = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
				f.setText(text);
				try {
					f.commitEdit();
				} catch (java.text.ParseException e) {
					f.setValue(f.getValue());
				}
			}
		});
	}

	@Test(timeout = 90000)
	public void valuesOutOfTheDialogsRangesAreRefused() throws Exception {
		Started.editor();
		Record page = page();
		ActionListDialog window = open(page);
		ElementNode node = node(window);
		int before = node.size();
		try {
			// a delay of 0 ms is refused: the last good value stays
			create(window, 2);
			DelayDialog delay = waitFor(DelayDialog.class);
			JSpinner ms = Started.find(delay.getContentPane(), JSpinner.class);
			type(ms, "800");
			type(ms, "0");
			assertTrue(Started.click(delay, MessageTable.messages[7]));
			assertEquals(800, node.get(before).delayMs);
			// a jump to an entry beyond the list's end is refused
			create(window, 3);
			OptionsDialog5 step = waitFor(OptionsDialog5.class);
			JSpinner count = (JSpinner)field(step, "minSpinner");
			type(count, "2");
			type(count, String.valueOf(before + 3));
			assertTrue(Started.click(step, MessageTable.messages[7]));
			assertEquals(0, node.get(before + 1).category);
			assertEquals(2, node.get(before + 1).stepCount);
		} finally {
			close(window, node, before);
		}
	}

	/**
	 * The actions window's Schließen ends a pick still waiting. While a pick waits, a name typed into
	 * the table and then another page shown renames nothing; the window closes with the page left and
	 * the pick ends. The action added before is kept by the element when its page is shown again, and
	 * a click chooses. The window also closes with its element deleted.
	 */
	@Test(timeout = 60000)
	public void aPickLeftWaitingChangesNoOtherRowAndEndsWithTheWindow() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage, second = ExportTest.newPage();
		onEdt(new Runnable() {
			public void run() {
				p.switchPage(first, false);
			}
		});
		Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		String name = second.toString();
		try {
			ActionListDialog window = open(box);
			create(window, 5);
			assertEquals(3, CommandDispatcher.getMode());
			assertTrue(Started.click(window, MessageTable.messages[9]));
			assertEquals("Schließen ends the pick", 0, CommandDispatcher.getMode());
			window = open(box);
			final byte event = ((byte[])field(window, "slotIds"))[0];
			create(window, 2);
			delay(2500);
			create(window, 5);
			final JTextField typed = (JTextField)PropertyTableTest.edit(AppContext.rowTable, value3, JTextField.class);
			onEdt(new Runnable() {
				public void run() {
					typed.setText("Fremd");
					p.switchPage(second, false);
					// the page tree, clicked for it, takes the focus from an editor still open
					if (AppContext.rowTable.isEditing()) AppContext.rowTable.getCellEditor().stopCellEditing();
				}
			});
			assertEquals("the page shown next keeps its name", name, second.toString());
			assertTrue("the window closes with its page", !window.isShowing());
			assertEquals("the pick ends", 0, CommandDispatcher.getMode());
			final Record[] shown = new Record[1];
			onEdt(new Runnable() {
				public void run() {
					p.switchPage(first, false);
					// the page is built again from its file
					shown[0] = first.getRecordsFlat().get(0);
					Component c = shown[0].component;
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, InputEvent.BUTTON1_MASK));
				}
			});
			assertEquals("a click chooses", shown[0].component, Controller.instance.primary());
			ElementNode kept = shown[0].getGrid(value87).getSlot(event);
			assertEquals(2500, kept.get(kept.size() - 1).delayMs);
			window = open(shown[0]);
			ExportTest.remove(shown[0]);
			assertTrue("the window closes with its element deleted", !window.isShowing());
		} finally {
			ExportTest.closePage(first, second);
			CanvasTest.removeAll();
		}
	}

	/** Adds a 2500 ms wait to the first event of the element and closes its actions window; returns that event's slot id. */
	private static byte addWait(Record element) throws Exception {
		ActionListDialog window = open(element);
		byte event = ((byte[])field(window, "slotIds"))[0];
		create(window, 2);
		delay(2500);
		close(window);
		return event;
	}

	/**
	 * An element made by Ctrl+D, or pasted, keeps the actions it was copied with as its own: its
	 * window names it, and an action added there leaves the lists of the original and of the pasted
	 * one as they were. Deleting the original leaves the copy's window open, deleting the copy
	 * closes it, and Ctrl+Z brings the copy back with its actions.
	 */
	@Test(timeout = 90000)
	public void aCopiedElementsActionsAreItsOwn() throws Exception {
		Started.editor();
		final Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		try {
			final byte event = addWait(box);
			UndoClipboardTest.select(box.component);
			UndoClipboardTest.run(App.actions.duplicateAction);
			Record copy = Controller.instance.primary().record;
			UndoClipboardTest.run(App.actions.copyAction);
			UndoClipboardTest.run(App.actions.pasteAction);
			UndoClipboardTest.clickPage(300, 100);
			Record pasted = Controller.instance.primary().record;
			assertTrue("pasted", pasted != copy && pasted != box);
			ActionListDialog window = open(copy);
			assertEquals("the window names the copy", copy.getString(value3), ((javax.swing.JLabel)field(window, "titleLabel")).getText());
			assertEquals(1, ((javax.swing.JTable)field(window, "table")).getRowCount());
			create(window, 2);
			delay(700);
			assertEquals("the original's list stays", 1, box.getGrid(value87).getSlot(event).size());
			assertEquals("the pasted one's list stays", 1, pasted.getGrid(value87).getSlot(event).size());
			ExportTest.remove(box);
			assertTrue("the copy's window stays with the original deleted", window.isShowing());
			ExportTest.remove(copy);
			assertTrue("the window closes with the copy deleted", !window.isShowing());
			UndoClipboardTest.run(App.actions.undoAction);
			copy = Controller.instance.primary().record;
			assertEquals("the copy comes back with its actions", 700, copy.getGrid(value87).getSlot(event).get(1).delayMs);
		} finally {
			CanvasTest.removeAll();
		}
	}

	/**
	 * The actions window opened from the property table's row, with two elements chosen, and the
	 * row left for another: neither element's actions change and no undo step is added, so the redo
	 * waiting stays.
	 */
	@Test(timeout = 90000)
	public void openingTheWindowFromTheTableWritesNoActions() throws Exception {
		Started.editor();
		final Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		final Record other = CanvasTest.addByTool((byte)1, 200, 300, 120, 80);
		try {
			final byte event = addWait(box);
			UndoClipboardTest.select(other.component);
			UndoClipboardTest.run(App.actions.duplicateAction);
			UndoClipboardTest.run(App.actions.undoAction);
			onEdt(new Runnable() {
				public void run() {
					Controller.instance.replace(other.component, true, true);
					Controller.instance.select(box.component, true, true);
				}
			});
			for (int click = 0; click < 2; click++) {
				pressIcon((JPanel)PropertyTableTest.edit(AppContext.rowTable, value87, JPanel.class));
				assertTrue("the icon opens the window", EditCallback.shown.isShowing());
				close(EditCallback.shown);
			}
			// the row is opened once more and left by a click on the name's row
			PropertyTableTest.edit(AppContext.rowTable, value87, JPanel.class);
			PropertyTableTest.edit(AppContext.rowTable, value3, JTextField.class);
			AppContext.rowTable.getCellEditor().cancelCellEditing();
			assertTrue("the redo waiting stays", App.actions.redoAction.isEnabled());
			ActionListDialog window = open(other);
			assertEquals("the window names the other element", other.getString(value3), ((javax.swing.JLabel)field(window, "titleLabel")).getText());
			assertEquals("its list stays empty", 0, ((javax.swing.JTable)field(window, "table")).getRowCount());
			close(window);
			assertEquals(2500, box.getGrid(value87).getSlot(event).get(0).delayMs);
		} finally {
			CanvasTest.removeAll();
		}
	}

	@Test(timeout = 60000)
	public void aPageDroppedOnAnElementBecomesTheLinkOfItsEvent() throws Exception {
		Started.editor();
		final Record box = CanvasTest.addByTool((byte)1, 40, 300, 120, 80);
		try {
			SelectionEvent target = Controller.getProject().currentPage;
			CanvasTest.drop(box.component, new TreePathTransferable(new javax.swing.tree.TreePath(target.treeNode.getPath())),
					new java.awt.Point(5, 5), true);
			// event 4 takes it, the first of the two a drop links
			ElementNode node = box.getGrid(value87).getSlot((byte)4);
			assertEquals(1, node.size());
			assertEquals(4, node.get(0).type);
			assertTrue(target.getKey().matches(node.get(0).action.ref));
			// and the actions window lists it there
			final ActionListDialog window = open(box);
			choose(window, "eventCombo", 4);
			assertEquals(1, ((javax.swing.JTable)field(window, "table")).getRowCount());
			close(window);
		} finally {
			ExportTest.remove(box);
		}
	}
}
