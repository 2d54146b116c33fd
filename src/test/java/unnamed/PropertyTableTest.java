package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The property table of the main window: it shows the selected element's properties and edits
 * them through the editor of each kind.
 */
public class PropertyTableTest implements IntConstants {

	@org.junit.Rule
	public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

	/** Selecting an element shows its properties by name and value; selecting another, the table follows. */
	@Test(timeout = 90000)
	public void tableFollowsSelection() throws Exception {
		Started.editor();
		RowTable table = AppContext.rowTable;
		assertTrue(table.isShowing());
		Record a = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		Row x = row(table, boundsXField);
		assertEquals(App.labels.getName(boundsXField), x.name);
		assertEquals(Integer.valueOf(20), x.value);
		Record b = CanvasTest.addByTool((byte)1, 110, 30, 60, 40);
		assertEquals(Integer.valueOf(110), row(table, boundsXField).value);
		assertTrue(a != b);
		CanvasTest.removeAll();
		assertEquals(0, table.getRowCount());
	}

	/** A number typed in the spinner moves the element on the canvas; undo puts it back. */
	@Test(timeout = 90000)
	public void editNumberAndUndo() throws Exception {
		Started.editor();
		final Record r = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		final RowTable table = AppContext.rowTable;
		final JSpinner spinner = (JSpinner)edit(table, boundsXField, JSpinner.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				spinner.setValue(Integer.valueOf(75));
			}
		});
		assertEquals(75, r.getBounds().x);
		assertEquals(75, r.component.getX());
		assertEquals(Integer.valueOf(75), row(table, boundsXField).value);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				App.actions.undoAction.actionPerformed(null);
			}
		});
		assertEquals(20, r.getBounds().x);
		CanvasTest.removeAll();
	}

	/** Typed bounds move the handles too: a drag starts from the typed place and the new corner resizes. */
	@Test(timeout = 90000)
	public void typedBoundsMoveHandles() throws Exception {
		Started.editor();
		App.actions.snapToggle.selected = false;
		final Record r = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		for (final Object key : new Object[] {boundsXField, boundsWidthField}) {
			final JSpinner spinner = (JSpinner)edit(AppContext.rowTable, key, JSpinner.class);
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					spinner.setValue(Integer.valueOf(200));
				}
			});
		}
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Component c = r.component;
				c.dispatchEvent(CanvasTest.mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 10, 10, java.awt.event.InputEvent.BUTTON1_MASK));
				c.dispatchEvent(CanvasTest.mouse(c, java.awt.event.MouseEvent.MOUSE_DRAGGED, 20, 20, java.awt.event.InputEvent.BUTTON1_MASK));
				c.dispatchEvent(CanvasTest.mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 20, 20, java.awt.event.InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(new java.awt.Rectangle(210, 40, 200, 40), r.component.getBounds());
		// the corner handle stands at the element's new corner
		CanvasTest.resize(r, 7, 10, 10);
		assertEquals(new java.awt.Rectangle(210, 40, 210, 50), r.component.getBounds());
		CanvasTest.removeAll();
	}

	/** A page renamed in the Name row shows its whole new name in the page tree at once. */
	@Test(timeout = 90000)
	public void renamedPageShowsItsNameInTree() throws Exception {
		Started.editor();
		final SelectionEvent first = Controller.getProject().currentPage, second = ExportTest.newPage();
		TextTest.property(second.pageComponent.record, value3, "Über uns");
		final javax.swing.JTree tree = (javax.swing.JTree)ActionsTest.field(AppContext.pageTree, "pageTree");
		final javax.swing.JLabel[] shown = new javax.swing.JLabel[1];
		final int[] width = new int[2];
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				width[0] = tree.getPathBounds(new javax.swing.tree.TreePath(second.treeNode.getPath())).width;
				shown[0] = (javax.swing.JLabel)tree.getCellRenderer().getTreeCellRendererComponent(tree, second.treeNode, true, false, true, 0, false);
				width[1] = shown[0].getPreferredSize().width;
			}
		});
		assertEquals("Über uns", shown[0].getText());
		assertEquals(width[1], width[0]);
		ExportTest.closePage(first, second);
	}

	/**
	 * An element's group (Gruppe) is its place and is not edited in the table. The browse button of a
	 * reference row, a click on the empty page, then a click on another element points the property at
	 * it: the button's target, as an older project file gives buttons, is the Container in the export.
	 */
	@Test(timeout = 90000)
	public void pickReferenceOnCanvas() throws Exception {
		Started.editor();
		final Record a = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		final Record b = CanvasTest.addByTool((byte)7, 110, 30, 60, 40);
		final RowTable table = AppContext.rowTable;
		final boolean[] editing = new boolean[1];
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (refAddressField.equals(((Row)table.getValueAt(i, 1)).key)) editing[0] = table.editCellAt(i, 1);
				}
			}
		});
		assertTrue(!editing[0] && !table.isEditing());
		b.set(targetAddressField, new ImageKey(true));
		select(b);
		edit(table, targetAddressField, javax.swing.JLabel.class);
		final Component browse = ((java.awt.Container)table.getEditorComponent()).getComponent(1);
		final Component page = Controller.getProject().currentPage.pageComponent;
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				browse.dispatchEvent(CanvasTest.mouse(browse, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 2, java.awt.event.InputEvent.BUTTON1_MASK));
				page.dispatchEvent(CanvasTest.mouse(page, java.awt.event.MouseEvent.MOUSE_PRESSED, 300, 300, java.awt.event.InputEvent.BUTTON1_MASK));
				page.dispatchEvent(CanvasTest.mouse(page, java.awt.event.MouseEvent.MOUSE_RELEASED, 300, 300, java.awt.event.InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(3, CommandDispatcher.getMode());
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				a.component.dispatchEvent(CanvasTest.mouse(a.component, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, 5, java.awt.event.InputEvent.BUTTON1_MASK));
			}
		});
		CanvasTest.closeOption(CanvasTest.waitForOption());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				a.component.dispatchEvent(CanvasTest.mouse(a.component, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, 5, java.awt.event.InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(0, CommandDispatcher.getMode());
		assertEquals(a.getString(value3), shown(table, targetAddressField));
		java.io.File dir = tmp.newFolder("html");
		ActionsTest.exportHtml(dir);
		String script = "";
		for (java.io.File f : new java.io.File(dir, "scripts").listFiles()) script += new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(script, script.matches("(?s).*buttons\\['" + b.getRef(ID).toKey() + "'\\] = new Array\\([^;]*,false,'" + a.getRef(ID).toKey() + "',.*"));
		CanvasTest.removeAll();
	}

	/**
	 * Text typed into a number field is refused: the field falls back and the element keeps its value,
	 * with Return or left by a click on another row's label. A number typed and left so lands as
	 * Return makes it land.
	 */
	@Test(timeout = 90000)
	public void textInNumberFieldRefused() throws Exception {
		Started.editor();
		final Record r = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		final RowTable table = AppContext.rowTable;
		final JSpinner spinner = (JSpinner)edit(table, boundsXField, JSpinner.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				javax.swing.JFormattedTextField field = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
				field.setText("abc");
				field.postActionEvent();
				field.setValue(field.getValue());
			}
		});
		assertEquals(Integer.valueOf(20), spinner.getValue());
		assertEquals(20, r.getBounds().x);
		for (final String typed : new String[] {"abc", "30"}) {
			final JSpinner field = (JSpinner)edit(table, boundsXField, JSpinner.class);
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					((JSpinner.DefaultEditor)field.getEditor()).getTextField().setText(typed);
					java.awt.Rectangle label = table.getCellRect(table.getEditingRow() + 1, 0, false);
					table.dispatchEvent(CanvasTest.mouse(table, java.awt.event.MouseEvent.MOUSE_PRESSED, label.x + 2, label.y + 2, java.awt.event.InputEvent.BUTTON1_MASK));
				}
			});
			assertTrue(!table.isEditing());
			assertEquals("abc".equals(typed) ? 20 : 30, r.getBounds().x);
		}
		assertEquals(30, r.component.getX());
		assertEquals("30", shown(table, boundsXField));
		CanvasTest.removeAll();
	}

	/**
	 * A colour picked in the colour popup of a colour row goes to the element; a right click on a
	 * colour row opens the colour palette panel.
	 */
	@Test(timeout = 90000)
	public void editColourAndOpenPalette() throws Exception {
		final EditorFrame frame = Started.editor();
		final Record r = CanvasTest.addByTool((byte)3, 20, 30, 120, 40);
		final RowTable table = AppContext.rowTable;
		javax.swing.MenuElement[] path = openColourPopup(table);
		assertTrue(path.length > 0);
		final javax.swing.JSlider red = Started.find((java.awt.Container)path[0].getComponent(), javax.swing.JSlider.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				red.setValue(200);
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		assertEquals(200, ((java.awt.Color)r.get(TEXT_COLOR)).getRed());
		assertEquals(200, ((java.awt.Color)row(table, TEXT_COLOR).value).getRed());

		final boolean before = AppContext.rowMenu.isShowing();
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				frame.dock.select((PageBase)AppContext.fileOpener);
			}
		});
		assertTrue(!AppContext.rowMenu.isShowing());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (TEXT_COLOR.equals(((Row)table.getValueAt(i, 1)).key)) {
						java.awt.Rectangle cell = table.getCellRect(i, 0, true);
						table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
								java.awt.event.InputEvent.BUTTON3_MASK, cell.x + 2, cell.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
					}
				}
			}
		});
		assertTrue(AppContext.rowMenu.isShowing());
		if (!before) {
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					frame.dock.select((PageBase)AppContext.fileOpener);
				}
			});
		}
		CanvasTest.removeAll();
	}

	/** A colour mixed in the colour popup by dragging two sliders reaches the text and the row's swatch. */
	@Test(timeout = 90000)
	public void mixedColourReachesTheText() throws Exception {
		Started.editor();
		final Record r = CanvasTest.addByTool((byte)3, 20, 30, 120, 40);
		final TextPanel text = (TextPanel)r.component;
		TextTest.type(text, "Hallo");
		TextTest.key(text, java.awt.event.KeyEvent.VK_ESCAPE, 0);
		final RowTable table = AppContext.rowTable;
		javax.swing.MenuElement[] path = openColourPopup(table);
		ColorChooserPanel mixer = Started.find((java.awt.Container)path[0].getComponent(), ColorChooserPanel.class);
		final javax.swing.JSlider red = (javax.swing.JSlider)TextTest.field(mixer, "redSlider"), blue = (javax.swing.JSlider)TextTest.field(mixer, "blueSlider");
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (javax.swing.JSlider s : new javax.swing.JSlider[] {red, blue}) {
					s.setValueIsAdjusting(true);
					for (int v = 20; v <= 200; v += 20) s.setValue(v);
					s.setValueIsAdjusting(false);
				}
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		java.awt.Color mixed = new java.awt.Color(200, 0, 200);
		assertEquals(mixed, r.get(TEXT_COLOR));
		assertEquals(mixed, row(table, TEXT_COLOR).value);
		assertEquals(mixed.getRGB(), text.document.glyphs.get(0).color.getRGB());
		CanvasTest.removeAll();
	}

	/** Each fill type of a new page paints with the colours picked in its rows: one colour, or a gradient from one to the other. */
	@Test(timeout = 90000)
	public void pageFillTypesPaintWithTheirColours() throws Exception {
		Started.editor();
		Record page = Controller.getProject().currentPage.pageComponent.record;
		TextTest.property(page, value12, java.awt.Color.red);
		TextTest.property(page, value11, Byte.valueOf((byte)1));
		java.awt.image.BufferedImage img = TextTest.image(page.component);
		assertEquals(java.awt.Color.red.getRGB(), img.getRGB(10, 10));
		TextTest.property(page, value13, java.awt.Color.blue);
		TextTest.property(page, value14, java.awt.Color.green);
		TextTest.property(page, value11, Byte.valueOf((byte)2));
		img = TextTest.image(page.component);
		java.awt.Color left = new java.awt.Color(img.getRGB(2, 10)), right = new java.awt.Color(img.getRGB(img.getWidth() - 3, 10));
		assertTrue(left.getBlue() > 200 && left.getGreen() < 50);
		assertTrue(right.getGreen() > 200 && right.getBlue() < 50);
		TextTest.property(page, value11, Byte.valueOf((byte)0));
	}

	/** Opens the colour popup of the selected text's colour row; the menu path it shows. */
	private static javax.swing.MenuElement[] openColourPopup(RowTable table) throws Exception {
		final ColorSwatch2 swatch = (ColorSwatch2)edit(table, TEXT_COLOR, ColorSwatch2.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				swatch.doClick();
			}
		});
		return javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
	}

	/**
	 * A value of each further kind the elements show, edited through its editor in the table: a
	 * check box, a text, a choice, a border, a labeled text, an image file and a repeat count in
	 * the cell; the rows of a list box, a shadow and a table cell's margins in their dialogs. Each
	 * reaches the element, and undo takes it back.
	 */
	@Test(timeout = 120000)
	public void editEachKindAndUndo() throws Exception {
		Started.editor();
		final RowTable table = AppContext.rowTable;
		Record frame = CanvasTest.addByTool((byte)7, 20, 30, 120, 60);
		assertEquals(Boolean.TRUE, frame.get(showBorderField));
		final javax.swing.JCheckBox border = (javax.swing.JCheckBox)edit(table, showBorderField, javax.swing.JCheckBox.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				border.doClick();
			}
		});
		assertEquals(Boolean.FALSE, frame.get(showBorderField));
		undo();
		assertEquals(Boolean.TRUE, frame.get(showBorderField));

		final javax.swing.JTextField caption = (javax.swing.JTextField)edit(table, captionField, javax.swing.JTextField.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				caption.setText("Titel");
				caption.postActionEvent();
			}
		});
		assertTrue(!table.isEditing());
		assertEquals("Titel", frame.get(captionField));
		undo();
		assertEquals("", frame.get(captionField));
		assertEquals("", row(table, captionField).value);
		CanvasTest.removeAll();

		Record box = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		final javax.swing.JComboBox choice = (javax.swing.JComboBox)edit(table, gradientModeField, javax.swing.JComboBox.class);
		assertEquals(GradientAlignNames.names.length, choice.getItemCount());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				choice.setSelectedIndex(1);
			}
		});
		assertEquals(Byte.valueOf((byte)1), box.get(gradientModeField));
		undo();
		assertEquals(Byte.valueOf((byte)0), box.get(gradientModeField));
		// a new box has no border yet; a raised one shows on the canvas
		assertEquals(0, ((BorderStyle)row(table, borderField).value).style);
		final javax.swing.JComboBox borders = (javax.swing.JComboBox)edit(table, borderField, javax.swing.JComboBox.class);
		assertEquals(BorderTypeNames.names.length, borders.getItemCount());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				borders.setSelectedIndex(1);
			}
		});
		assertEquals(1, box.getBorderStyle(borderField).style);
		assertEquals(java.awt.Color.darkGray.getRGB(), corner(box.component));
		undo();
		assertEquals(0, box.getBorderStyle(borderField).style);
		assertTrue(java.awt.Color.darkGray.getRGB() != corner(box.component));
		CanvasTest.removeAll();

		Record header = CanvasTest.addByTool((byte)11, 20, 30, 120, 20);
		final RowEditorDialog rows = (RowEditorDialog)openDialog(table, listBoxField, MessageTable.messages[12]);
		final javax.swing.JTable list = Started.find(rows, javax.swing.JTable.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				((javax.swing.AbstractButton)Started.find(rows, javax.swing.JToolBar.class).getComponent(0)).doClick();
				list.setValueAt("Start", 0, 1);
			}
		});
		Started.click(rows, MessageTable.messages[7]);
		assertTrue(!rows.isShowing());
		assertEquals(1, header.getList(listBoxField).getSize());
		assertEquals("Start", header.getList(listBoxField).getText());
		undo();
		assertEquals(0, header.getList(listBoxField).getSize());
		CanvasTest.removeAll();

		Record form = CanvasTest.addByTool((byte)17, 20, 30, 120, 60);
		assertTrue(!form.getLabeledText(labeledTextField).checked);
		final javax.swing.JCheckBox code = (javax.swing.JCheckBox)edit(table, labeledTextField, javax.swing.JCheckBox.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				code.doClick();
			}
		});
		assertTrue(form.getLabeledText(labeledTextField).checked);
		undo();
		assertTrue(!form.getLabeledText(labeledTextField).checked);
		CanvasTest.removeAll();

		Record field = CanvasTest.addByTool((byte)8, 20, 30, 120, 20);
		assertTrue(!field.getSettings(shadowField).enabled);
		java.awt.Dialog shadow = openDialog(table, shadowField, MessageTable.messages[37]);
		Started.click(shadow, MessageTable.messages[28]);
		Started.click(shadow, MessageTable.messages[9]);
		assertTrue(!shadow.isShowing());
		assertTrue(field.getSettings(shadowField).enabled);
		undo();
		assertTrue(!field.getSettings(shadowField).enabled);
		CanvasTest.removeAll();

		Record t = TableTest.table("a\tb\n");
		final Component cell = ((CellOverlay)t.component).findComponent(0, 0);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				CanvasTest.click(cell, 0);
			}
		});
		Record c = ((BaseComponent)cell).record;
		int top = c.getPadding(marginsField).top, y = cell.getY();
		final javax.swing.JDialog margins = (javax.swing.JDialog)openDialog(table, marginsField, StringTable6.labels[91]);
		final javax.swing.JSpinner first = Started.find(margins, javax.swing.JSpinner.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				first.setValue(Integer.valueOf(top + 7));
			}
		});
		Started.click(margins, MessageTable.messages[9]);
		assertTrue(!margins.isShowing());
		assertEquals(top + 7, c.getPadding(marginsField).top);
		assertEquals(y + 7, cell.getY());
		undo();
		assertEquals(top, c.getPadding(marginsField).top);
		assertEquals(y, cell.getY());
		CanvasTest.removeAll();

		// a picture from the catalogue, replaced by a second one dropped on it, has an image file
		// that a right click on its name clears
		final BaseComponent page = Controller.getProject().currentPage.pageComponent;
		CanvasTest.drop(page, new FileItemPanel(picture("eins.png", 1)), new java.awt.Point(20, 30), true);
		final Record image = page.record.getChildren().get(0);
		assertEquals(5, image.getType());
		CanvasTest.drop(image.component, new FileItemPanel(picture("zwei.png", 1)), new java.awt.Point(5, 5), true);
		String path = image.getString(imagePathField);
		assertTrue(path, path.endsWith("zwei.png"));
		select(image);
		final Component name = ((java.awt.Container)edit(table, imagePathField, ChoiceCellEditor.class)).getComponent(0);
		assertEquals("zwei.png", ((javax.swing.JLabel)name).getText());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				name.dispatchEvent(new java.awt.event.MouseEvent(name, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						java.awt.event.InputEvent.BUTTON3_MASK, 2, 2, 1, false, java.awt.event.MouseEvent.BUTTON3));
			}
		});
		assertEquals("", image.getString(imagePathField));
		undo();
		assertEquals(path, image.getString(imagePathField));
		CanvasTest.removeAll();

		// an animated picture becomes a frame animation, whose repeat count is picked from a list
		CanvasTest.drop(page, new FileItemPanel(picture("anim.gif", 2)), new java.awt.Point(20, 30), false);
		Started.click(CanvasTest.waitForOption(), javax.swing.UIManager.getString("OptionPane.yesButtonText"));
		for (int i = 0; i < 50 && page.record.getChildren().size == 0; i++) Thread.sleep(100);
		Record animation = page.record.getChildren().get(0);
		assertEquals(4, animation.getType());
		select(animation);
		assertEquals(Integer.valueOf(1), animation.get(repeatCountField));
		final javax.swing.JComboBox count = (javax.swing.JComboBox)edit(table, repeatCountField, NumberCellEditor.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				count.setSelectedIndex(3);
			}
		});
		assertTrue(!table.isEditing());
		assertEquals(Integer.valueOf(3), animation.get(repeatCountField));
		assertEquals(Integer.valueOf(3), row(table, repeatCountField).value);
		undo();
		assertEquals(Integer.valueOf(1), animation.get(repeatCountField));
		CanvasTest.removeAll();
	}

	/** Selects the element alone, as a click on it does. */
	private static void select(final Record r) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				Controller.instance.replace(r.component, true, true);
			}
		});
	}

	/** An image file of the catalogue with the given number of frames, loaded. */
	ImageData picture(String name, int frames) throws Exception {
		java.io.File f = tmp.newFile(name);
		javax.imageio.ImageWriter w = javax.imageio.ImageIO.getImageWritersBySuffix(name.substring(name.length() - 3)).next();
		javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(f);
		w.setOutput(out);
		if (frames > 1) w.prepareWriteSequence(null);
		for (int i = 0; i < frames; i++) {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
			image.setRGB(i, 0, 0xff0000);
			if (frames > 1) w.writeToSequence(new javax.imageio.IIOImage(image, null, null), null);
			else w.write(image);
		}
		if (frames > 1) w.endWriteSequence();
		out.close();
		ImageData data = new ImageData(f);
		data.load();
		return data;
	}

	/** A form's hidden fields, a key/value list, edited in TableEditorDialog; undo takes them back. */
	@Test(timeout = 90000)
	public void editKeyValueList() throws Exception {
		Started.editor();
		final RowTable table = AppContext.rowTable;
		Record form = CanvasTest.addByTool((byte)17, 20, 30, 120, 60);
		assertEquals(0, form.getPairs(pairListField).keys.size());
		final TableEditorDialog dialog = (TableEditorDialog)openDialog(table, pairListField, StringTable6.labels[93]);
		final javax.swing.JTable pairs = Started.find(dialog, javax.swing.JTable.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				((javax.swing.AbstractButton)Started.find(dialog, javax.swing.JToolBar.class).getComponent(0)).doClick();
				pairs.setValueAt("betreff", 0, 0);
				pairs.setValueAt("Anfrage", 0, 1);
			}
		});
		Started.click(dialog, MessageTable.messages[7]);
		assertTrue(!dialog.isShowing());
		StringPairList list = form.getPairs(pairListField);
		assertEquals(1, list.keys.size());
		assertEquals("betreff", list.keys.get(0));
		assertEquals("Anfrage", list.values.get(0));
		undo();
		assertEquals(0, form.getPairs(pairListField).keys.size());
		CanvasTest.removeAll();
	}

	/** The colour of the component's bottom right pixel as it paints itself. */
	private static int corner(final Component c) throws Exception {
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				java.awt.Graphics g = image.getGraphics();
				c.paint(g);
				g.dispose();
			}
		});
		return image.getRGB(c.getWidth() - 1, c.getHeight() - 1);
	}

	/** The undo action, as Ctrl+Z runs it. */
	static void undo() throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				App.actions.undoAction.actionPerformed(null);
			}
		});
	}

	/**
	 * Starts editing the key's value and presses the editor's dialog label at its right edge; returns
	 * the dialog of that title that opens.
	 */
	private static java.awt.Dialog openDialog(RowTable table, Object key, String title) throws Exception {
		edit(table, key, javax.swing.JLabel.class);
		java.awt.Container cell = (java.awt.Container)table.getEditorComponent();
		final Component label = cell.getComponent(cell.getComponentCount() - 1);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				label.dispatchEvent(CanvasTest.mouse(label, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, 2, java.awt.event.InputEvent.BUTTON1_MASK));
			}
		});
		for (int i = 0; i < 50; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof java.awt.Dialog && w.isShowing() && title.equals(((java.awt.Dialog)w).getTitle())) return (java.awt.Dialog)w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The shown row of the key. */
	static Row row(RowTable table, Object key) {
		for (int i = 0; i < table.getRowCount(); i++) {
			Row r = (Row)table.getValueAt(i, 1);
			if (key.equals(r.key)) return r;
		}
		throw new AssertionError("no row for " + key);
	}

	/** The text the table shows as the key's value. */
	static String shown(RowTable table, Object key) {
		return ((javax.swing.JLabel)table.getCellRenderer(0, 1).getTableCellRendererComponent(table, row(table, key), false, false, 0, 1)).getText();
	}

	/** Starts editing the key's value as a click on it does and returns the editor's part of the given type. */
	static Component edit(final RowTable table, final Object key, Class<? extends Component> type) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (key.equals(((Row)table.getValueAt(i, 1)).key)) table.editCellAt(i, 1);
				}
			}
		});
		assertTrue(table.isEditing());
		Component e = table.getEditorComponent();
		Component c = type.isInstance(e) ? e : Started.find((java.awt.Container)e, type);
		assertNotNull(c);
		return c;
	}

}
