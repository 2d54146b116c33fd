package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * Text in place: a new text element opens for editing, takes typed characters, keys and the mouse;
 * the text style panel styles the selection; text flows in columns and around elements; form
 * fields take input; linked text takes a link style of the project.
 */
public class TextTest implements IntConstants {

	/** A new text element opens for typing: characters, Backspace, Delete, Enter; arrows move the caret and Shift+arrows select. */
	@Test(timeout = 90000)
	public void typeInPlace() throws Exception {
		final TextPanel p = newText(80);
		type(p, "Hallo");
		assertEquals("Hallo", p.document.toString());
		key(p, KeyEvent.VK_BACK_SPACE, 0);
		key(p, KeyEvent.VK_LEFT, 0);
		key(p, KeyEvent.VK_LEFT, 0);
		key(p, KeyEvent.VK_DELETE, 0);
		assertEquals("Hal", p.document.toString());
		key(p, KeyEvent.VK_ENTER, 0);
		type(p, "x");
		assertEquals("Ha\r\nxl", p.document.toString());
		assertEquals(2, p.document.lastRow() + 1);
		key(p, KeyEvent.VK_HOME, InputEvent.CTRL_MASK);
		assertEquals(0, p.document.insertIndex);
		key(p, KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK);
		key(p, KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK);
		type(p, "Y");
		assertEquals("Y\r\nxl", p.document.toString());
		done(p);
	}

	/** While typing, before the typing ends, the typed text is painted on the element and the caret lies inside it. */
	@Test(timeout = 90000)
	public void typingShows() throws Exception {
		final TextPanel p = newText(80);
		type(p, "Hallo");
		java.awt.image.BufferedImage img = image(p);
		int dark = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xff) < 100) dark++;
		assertTrue(dark > 20);
		assertTrue(!p.caret.getVisibleRect().isEmpty());
		done(p);
	}

	/** A second new text takes the keys at once, not the text typed into before. */
	@Test(timeout = 90000)
	public void secondTextTakesKeys() throws Exception {
		final TextPanel first = newText(80);
		type(first, "Hallo");
		final TextPanel second = (TextPanel)CanvasTest.addByTool((byte)3, 20, 150, 200, 80).component;
		Thread.sleep(1500);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				assertEquals(second, java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
			}
		});
		done(second);
	}

	/**
	 * With three texts drawn and the first left empty, the first one's menu item "Text bearbeiten"
	 * opens it for typing: it takes the keys, shows what is typed and moves the caret on.
	 */
	@Test(timeout = 90000)
	public void menuOpensEarlierTextForTyping() throws Exception {
		final TextPanel first = newText(80);
		type((TextPanel)CanvasTest.addByTool((byte)3, 20, 150, 200, 80).component, "Zwei");
		final TextPanel third = (TextPanel)CanvasTest.addByTool((byte)3, 20, 270, 200, 80).component;
		type(third, "Drei");
		edit(first);
		final java.awt.Component[] owner = new java.awt.Component[1];
		long end = System.currentTimeMillis() + 5000;
		while (owner[0] != first && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					owner[0] = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				}
			});
		}
		assertEquals(first, owner[0]);
		int caret = first.caret.getX();
		type(first, "Erster");
		assertEquals("Erster", first.document.toString());
		assertEquals("Drei", third.document.toString());
		assertTrue(first.caret.getX() > caret);
		assertTrue(ink(first) > 40);
		// while typing, its menu shows "Text bearbeiten" ticked, over the page and not inside the text
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu)javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
		assertTrue(menu.isShowing() && !javax.swing.SwingUtilities.isDescendingFrom(menu, first));
		assertTrue(Started.find(menu, StringTable2.names[5]).isSelected());
		TableTest.closeMenu();
		key(first, KeyEvent.VK_ESCAPE, 0);
		assertTrue(ink(first) > 40);
		CanvasTest.removeAll();
	}

	/**
	 * A text of a page shown again (read back from its page file) takes keys: End, BackSpace at once
	 * gone from the page, Shift+Left highlighted and typing over the selection; its letters stay where they were.
	 */
	@Test(timeout = 90000)
	public void textOfPageShownAgainTakesKeys() throws Exception {
		TextPanel p = newText(80);
		type(p, "Hallo");
		key(p, KeyEvent.VK_ESCAPE, 0);
		final Project project = Controller.getProject();
		final Record r = p.cell;
		final int x = p.document.glyphs.get(4).x;
		final SelectionEvent first = project.currentPage;
		ExportTest.closePage(first, ExportTest.newPage());
		ProjectFilesTest.waitIdle();
		p = (TextPanel)project.currentPage.findRecord(r.getAttribute(value1)).component;
		assertEquals(x, p.document.glyphs.get(4).x);
		edit(p);
		key(p, KeyEvent.VK_END, 0);
		int before = ink(p);
		key(p, KeyEvent.VK_BACK_SPACE, 0);
		assertTrue(ink(p) < before);
		java.awt.image.BufferedImage plain = image(p.selectionLayer);
		key(p, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);
		assertTrue(!same(plain, image(p.selectionLayer)));
		type(p, "?");
		assertEquals("Hal?", p.document.toString());
		done(p);
	}

	/**
	 * The style panel styles the selected text: bold, italic, underline, colour, font and size; a
	 * larger size makes the text wrap at the element's width, and centring moves the row in. It shows
	 * while a text is chosen and hides when the page is.
	 */
	@Test(timeout = 90000)
	public void styleSelection() throws Exception {
		final TextPanel p = newText(80);
		type(p, "Hallo Welt Hallo Welt");
		assertEquals(0, p.document.glyphs.get(20).row);
		int width = p.document.glyphs.get(0).width;
		key(p, KeyEvent.VK_A, InputEvent.CTRL_MASK);
		final TextStyleDialog d = AppContext.textStyleDialog;
		final FontComboBox font = (FontComboBox)field(d, "fontCombo");
		final String mono = java.awt.Font.MONOSPACED;
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				try {
					((javax.swing.AbstractButton)field(d, "boldButton")).doClick();
					((javax.swing.AbstractButton)field(d, "italicButton")).doClick();
					((javax.swing.AbstractButton)field(d, "underlineButton")).doClick();
					((ColorButton)field(d, "colorButton")).setColor(java.awt.Color.red);
					font.selectFont(new java.awt.Font(mono, java.awt.Font.PLAIN, 12));
					((javax.swing.JSpinner)field(d, "fontSizeSpinner")).setValue(Integer.valueOf(24));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		StyledCharacter g = p.document.glyphs.get(0);
		assertTrue(g.font.isBold());
		assertTrue(g.font.isItalic());
		assertTrue(g.underline);
		assertEquals(java.awt.Color.red.getRGB(), g.color.getRGB());
		assertEquals(mono, g.font.getName());
		assertEquals(24, g.font.getSize());
		assertTrue(g.width > width);
		// the text now wraps: the last word is on a lower row, and every row ends inside the element
		assertTrue(p.document.glyphs.get(20).row > 0);
		for (int i = 0; i < p.document.glyphs.size; i++)
			assertTrue(p.document.glyphs.get(i).x <= 200);
		int left = p.document.glyphs.get(0).x;
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				try {
					((javax.swing.AbstractButton)field(d, "alignCenterButton")).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(p.document.glyphs.get(0).x > left);
		key(p, KeyEvent.VK_ESCAPE, 0);
		// the text chosen as an element brings the panel up; the page chosen takes it away
		final java.awt.Dialog panel = (java.awt.Dialog)field(d, "dialog");
		final BaseComponent[] chosen = { p, Controller.getProject().currentPage.pageComponent };
		for (final BaseComponent c : chosen) {
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					Controller.instance.replace(c, true, true);
				}
			});
			assertEquals(c == p, panel.isShowing());
		}
		CanvasTest.removeAll();
	}

	/** A click in the text puts the caret before the glyph clicked; a drag selects up to the glyph under the mouse. */
	@Test(timeout = 90000)
	public void mouseMovesCaretAndSelects() throws Exception {
		final TextPanel p = newText(80);
		type(p, "Hallo Welt");
		final StyledCharacter g2 = p.document.glyphs.get(2), g7 = p.document.glyphs.get(7);
		// the text lies inside the element, where a click lands
		assertTrue(g2.lineTop + g2.rowHeight < 80);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_PRESSED, g2.x, g2.lineTop + 2, InputEvent.BUTTON1_MASK));
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_RELEASED, g2.x, g2.lineTop + 2, InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(2, p.document.insertIndex);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_PRESSED, g2.x, g2.lineTop + 2, InputEvent.BUTTON1_MASK));
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_DRAGGED, g7.x, g7.lineTop + 2, InputEvent.BUTTON1_MASK));
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_RELEASED, g7.x, g7.lineTop + 2, InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(2, p.document.selectionStart);
		assertEquals(7, p.document.selectionEnd);
		type(p, "-");
		assertEquals("Ha-elt", p.document.toString());
		done(p);
	}

	/** While typing, Left moves the caret and a drag selects text: the element stays where it was drawn. */
	@Test(timeout = 90000)
	public void keysAndDragStayInText() throws Exception {
		final TextPanel p = newText(80);
		type(p, "Hallo Welt");
		java.awt.Rectangle drawn = p.getBounds();
		for (int i = 0; i < 5; i++) key(p, KeyEvent.VK_LEFT, 0);
		type(p, "X");
		assertEquals("HalloX Welt", p.document.toString());
		final StyledCharacter g2 = p.document.glyphs.get(2), g7 = p.document.glyphs.get(7);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_PRESSED, g2.x, g2.lineTop + 2, InputEvent.BUTTON1_MASK));
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_DRAGGED, g7.x + 30, g7.lineTop + 2, InputEvent.BUTTON1_MASK));
				p.dispatchEvent(CanvasTest.mouse(p, MouseEvent.MOUSE_RELEASED, g7.x + 30, g7.lineTop + 2, InputEvent.BUTTON1_MASK));
			}
		});
		assertEquals(2, p.document.selectionStart);
		assertEquals(drawn, p.getBounds());
		done(p);
	}

	/**
	 * With two columns set in the property table, long text fills the first column, flows around an
	 * element laid on it that is set to be flowed around, and goes on in the second column.
	 */
	@Test(timeout = 90000)
	public void flowsAroundObstacleIntoNextColumn() throws Exception {
		final TextPanel p = newText(100);
		Record r = p.record;
		Record box = CanvasTest.addByTool((byte)1, 20, 30, 60, 40);
		property(box, Warp7, Boolean.TRUE);
		property(r, Columns, Integer.valueOf(2));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 30; i++) text.append("Wort ");
		// the box drawn ended the typing: the text's menu opens it again
		edit(p);
		type(p, text.toString());
		boolean second = false;
		for (int i = 0; i < p.document.glyphs.size; i++) {
			StyledCharacter g = p.document.glyphs.get(i);
			if (g.lineIndex == 0 && g.y < 40 && !g.space) assertTrue("glyph " + i + " under the box", g.x >= 60);
			if (g.lineIndex == 0) assertTrue(g.x < 100);
			if (g.lineIndex == 1 && g.x >= 100) second = true;
		}
		assertTrue(second);
		done(p);
	}

	/**
	 * A text field takes typed text up to its maximum length and shows it masked as a password; a
	 * drawn checkbox shows its check mark when checked in the property table.
	 */
	@Test(timeout = 90000)
	public void formFields() throws Exception {
		Started.editor();
		Record f = CanvasTest.addByTool((byte)8, 20, 30, 120, 20);
		final TextInputField field = (TextInputField)f.component;
		property(f, maxLengthKey, Integer.valueOf(5));
		property(f, passwordKey, Boolean.TRUE);
		TableTest.menu(field, StringTable2.names[5]);
		assertEquals(1, field.mode);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (char c : "geheim".toCharArray())
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals("gehei", f.getString(textKey));
		TableTest.menu(field, StringTable2.names[5]);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
				for (int i = 0; i < 2; i++)
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
				for (char c : "xy".toCharArray())
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		// typed over a selection, the letters stay in the order typed
		assertEquals("gehxy", f.getString(textKey));
		java.awt.image.BufferedImage masked = image(field);
		property(f, passwordKey, Boolean.FALSE);
		property(f, textKey, "*****");
		assertTrue(same(masked, image(field)));
		property(f, textKey, "gehei");
		assertTrue(!same(masked, image(field)));

		Record c = CanvasTest.addByTool((byte)12, 20, 80, 120, 20);
		DrawnCheckBox box = (DrawnCheckBox)c.component;
		assertTrue(image(box).getRGB(6, 6) != java.awt.SystemColor.controlDkShadow.getRGB());
		property(c, checkedKey, Boolean.TRUE);
		assertEquals(java.awt.SystemColor.controlDkShadow.getRGB(), image(box).getRGB(6, 6));
		CanvasTest.removeAll();
	}

	/** Text linked in the link dialog takes the colour and underline of the link style chosen in the property table. */
	@Test(timeout = 90000)
	public void linkStyle() throws Exception {
		final TextPanel p = newText(80);
		Record r = p.record;
		type(p, "Hallo Welt");
		for (int i = 0; i < 4; i++) key(p, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);
		final StyledCharacter w7 = p.document.glyphs.get(7);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, w7.x + 1, w7.lineTop + 2, 1, true, MouseEvent.BUTTON3));
			}
		});
		javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
		final javax.swing.AbstractButton menuItem = Started.find((javax.swing.JPopupMenu)path[0].getComponent(), StringTable2.names[7]);
		assertTrue(menuItem.isEnabled());
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				menuItem.doClick();
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		java.awt.Window w = waitFor(ChooserDialog.class);
		final javax.swing.JComboBox kind = Started.find((ChooserDialog)w, javax.swing.JComboBox.class);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				kind.setSelectedItem("E-Mail");
			}
		});
		Started.click(w, MessageTable.messages[7]);
		CanvasTest.waitGone(w);
		assertEquals(6, p.document.selectionStart);
		assertTrue(p.document.glyphs.get(7).charStyle.isPopup());
		Style style = Controller.getProject().settings.styles[2];
		property(r, STYLE, Byte.valueOf((byte)2));
		StyledCharacter linked = p.document.glyphs.get(7), plain = p.document.glyphs.get(1);
		assertEquals(style.textColor.getRGB(), linked.color.getRGB());
		assertEquals(style.underline, linked.underline);
		assertEquals(java.awt.Color.black.getRGB(), plain.color.getRGB());
		assertTrue(!plain.underline);
		done(p);
	}

	/** Starts the editor and adds a text element 200 wide by its tool, open for typing. */
	private static TextPanel newText(int height) throws Exception {
		Started.editor();
		return (TextPanel)CanvasTest.addByTool((byte)3, 20, 30, 200, height).component;
	}

	/**
	 * A button's caption: "Text bearbeiten" in its face's menu, typing, a click on the page or beside
	 * it ends it; painted, one undo step.
	 */
	@Test(timeout = 90000)
	public void buttonCaption() throws Exception {
		Started.editor();
		final Record button = CanvasTest.addByTool((byte)7, 20, 140, 120, 40);
		final TextPanel face = (TextPanel)button.getChildren().get(0).component;
		int empty = ink(button.component);
		edit(face);
		type(face, "Senden");
		javax.swing.JPopupMenu menu = menu(face);
		assertTrue(menu.isShowing() && !javax.swing.SwingUtilities.isDescendingFrom(menu, face));
		assertTrue(Started.find(menu, StringTable2.names[5]).isSelected());
		TableTest.closeMenu();
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				face.dispatchEvent(new java.awt.event.FocusEvent(face, java.awt.event.FocusEvent.FOCUS_LOST, false, Controller.getProject().currentPage.pageComponent));
			}
		});
		assertEquals("Senden", face.document.toString());
		assertTrue(ink(button.component) > empty + 40);
		for (final javax.swing.Action a : new javax.swing.Action[] {App.actions.undoAction, App.actions.redoAction}) {
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					a.actionPerformed(null);
				}
			});
			assertEquals(a == App.actions.redoAction ? "Senden" : "", face.document.toString());
			assertEquals(a == App.actions.redoAction, ink(button.component) > empty + 40);
		}
		// a click on the grey area beside the page ends the typing too: the keys after it stay out
		edit(face);
		type(face, "2");
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				java.awt.Component grey = Controller.getProject().currentPage.pageComponent.getParent();
				grey.dispatchEvent(new MouseEvent(grey, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, grey.getWidth() - 2, grey.getHeight() - 2, 1, false));
			}
		});
		type(face, "3");
		assertEquals("Senden2", face.document.toString());
		CanvasTest.removeAll();
	}

	/** Right-clicks the text, pressed and released, and returns the menu that opens. */
	static javax.swing.JPopupMenu menu(final TextPanel p) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
					p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		return (javax.swing.JPopupMenu)javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
	}

	/**
	 * Right-clicks the text and chooses "Text bearbeiten" in its menu, as a mouse release on the
	 * item does: the menu closes, then the item acts.
	 */
	static void edit(final TextPanel p) throws Exception {
		final javax.swing.AbstractButton item = Started.find(menu(p), StringTable2.names[5]);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				item.doClick();
			}
		});
	}

	/** Ends the typing and clears the page. */
	private static void done(TextPanel p) throws Exception {
		key(p, KeyEvent.VK_ESCAPE, 0);
		CanvasTest.removeAll();
	}

	/** Sets the property of the selected element as its row in the property table does. */
	static void property(final Record r, final Object key, final Object value) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				if (Controller.instance.primary() != r.component) Controller.instance.replace(r.component, true, true);
				PropertyTableTest.row(AppContext.rowTable, key).setValue(value, false);
			}
		});
	}

	static java.awt.image.BufferedImage image(final java.awt.Component c) throws Exception {
		final java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				java.awt.Graphics g = img.getGraphics();
				c.paint(g);
				g.dispose();
			}
		});
		return img;
	}

	/** The dark pixels of the element as the page paints it, on white. */
	static int ink(final java.awt.Component c) throws Exception {
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				java.awt.Graphics g = image.getGraphics();
				g.setColor(java.awt.Color.white);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.translate(-c.getX(), -c.getY());
				g.setClip(c.getBounds());
				Controller.getProject().currentPage.pageComponent.paint(g);
				g.dispose();
			}
		});
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) < 100) dark++;
		return dark;
	}

	static boolean same(java.awt.image.BufferedImage a, java.awt.image.BufferedImage b) {
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
		return true;
	}

	static java.awt.Window waitFor(Class<?> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && type.isInstance(w)) return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getName());
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void type(final TextPanel p, final String s) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < s.length(); i++)
					p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, s.charAt(i)));
			}
		});
	}

	static void key(final TextPanel p, final int code, final int modifiers) throws Exception {
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

}
