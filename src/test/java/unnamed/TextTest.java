package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Text in place: a new text element opens for editing, takes typed characters and keys, and the
 * text style panel styles the selection.
 */
public class TextTest implements IntConstants {

	/** A new text element opens for typing: characters, Backspace, Delete, Enter; arrows move the caret and Shift+arrows select. */
	@Test(timeout = 90000)
	public void typeInPlace() throws Exception {
		Started.editor();
		Record r = CanvasTest.addByTool((byte)3, 20, 30, 200, 80);
		final TextPanel p = (TextPanel)r.component;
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
		key(p, KeyEvent.VK_ESCAPE, 0);
		CanvasTest.removeAll();
	}

	/** The style panel's bold button and size spinner style the selected text; the text is laid out anew. */
	@Test(timeout = 90000)
	public void styleSelection() throws Exception {
		Started.editor();
		Record r = CanvasTest.addByTool((byte)3, 20, 30, 200, 80);
		final TextPanel p = (TextPanel)r.component;
		type(p, "Hallo Welt");
		key(p, KeyEvent.VK_A, InputEvent.CTRL_MASK);
		final javax.swing.AbstractButton bold = (javax.swing.AbstractButton)field(AppContext.textStyleDialog, "boldButton");
		final javax.swing.JSpinner size = (javax.swing.JSpinner)field(AppContext.textStyleDialog, "fontSizeSpinner");
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				bold.doClick();
				size.setValue(Integer.valueOf(24));
			}
		});
		StyledCharacter g = p.document.glyphs.get(0);
		assertTrue(g.font.isBold());
		assertEquals(24, g.font.getSize());
		assertTrue(p.document.glyphs.get(1).x > 16);
		key(p, KeyEvent.VK_ESCAPE, 0);
		CanvasTest.removeAll();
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
