/*
 * An abstract base for editable text components: it turns keyboard, mouse and focus events into
 * hooks that subclasses override, and every hook does nothing here. Editing is switched on only
 * when the window's KIND setting has type 8 or 9; otherwise no listeners are added and caret stays
 * null. keyPressed marks the keys it consumes, so the keyTyped that follows does not also insert
 * their character.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public abstract class TextEditor
extends MouseHandler
implements KeyListener, MouseListener, MouseMotionListener, FocusListener
{
	public Rectangle selectionBounds;
	public FontMetrics metrics;
	public VerticalRule caret;
	/**
	 * Set by keyPressed for the keys it maps to a hook, and by transferFocus on the editor that
	 * receives focus. keyTyped inserts a character only while this is false.
	 */
	private boolean keyHandled;
	public boolean focusable = false;
	public TextEditor(HostWindow window)
	{
		super(window);
		byte kind;
		kind = window.getSetting((Object)KIND).type;
		if (kind == 9 || kind == 8)
		{
			this.focusable = true;
			this.caret = new VerticalRule();
			this.caret.setBackground(window.getColor(FRAME));
			addKeyListener(this);
			addMouseListener(this);
			addMouseMotionListener(this);
			addFocusListener(this);
			add(this.caret);
			this.caret.setVisible(false);
			this.cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
		}
	}
	public boolean isFocusTraversable()
	{
		return this.focusable;
	}
	// Moves the focus to the next editable component, wrapping around at the end
	public void transferFocus()
	{
		Vector components;
		SortableList order;
		HostWindow component;
		byte kind;
		TextEditor textField;
		int index;

		// Collects the cursor of every window in the same CONTAINER whose kind is 8 or 9, then
		// sorts them. This editor's position in that order decides which editor comes next.
		components = Globals.manager.pageContainer.findBy(this.window.getSetting((Object)CONTAINER), false);
		order = new SortableList();
		for (int i = 0; i < components.size(); ++i)
		{
			component = (HostWindow)components.elementAt(i);
			kind = component.getSetting((Object)KIND).type;
			if (kind == 8 || kind == 9)
			{
				order.add(component.cursor);
			}
		}
		order.sortAndGroup();

		index = order.indexOf(this);
		// For example, with three editors and this one at index 2, index equals size - 1, so focus
		// wraps to entries[0].
		if (index < order.size - 1)
		{
			(textField = (TextEditor)order.entries[(index + 1)]).keyHandled = true;
			textField.requestFocus();
		}
		else
		{
			(textField = (TextEditor)order.entries[0]).keyHandled = true;
			textField.requestFocus();
		}
	}
	public void focusGained(FocusEvent event)
	{
		this.caret.setVisible(true);
	}
	public void focusLost(FocusEvent event)
	{
		this.caret.setVisible(false);
		// Hides the caret, lets the subclass finish its edit, then refreshes the window so the
		// result shows.
		onFocusLost();
		this.window.refresh();
	}
	public void paintContent(Graphics g)
	{
		Dimension size = getSize();
		// Paints the background, then the border, then the subclass overlay, so the overlay ends
		// up on top.
		paintBackground(g, 0, 0, size.width, size.height);
		paintBorder(g, 0, 0, size.width, size.height);
		paintOverlay(g);
	}
	public void keyPressed(KeyEvent event)
	{
		// Cleared on every press, and each case that maps its key to a hook sets it again. Keys
		// with no mapping leave it false, so keyTyped types their character.
		this.keyHandled = false;
		AppDebug.modified = true;
		switch (event.getKeyCode())
		{
			case KeyEvent.VK_DELETE:
				onDelete();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_BACK_SPACE:
				onBackspace();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_LEFT:
				if (event.isShiftDown()) extendLeft();
				else moveLeft();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_RIGHT:
				if (event.isShiftDown()) extendRight();
				else moveRight();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_UP:
				if (event.isShiftDown()) extendUp();
				else moveUp();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_DOWN:
				if (event.isShiftDown())
				{
					extendDown();
					this.keyHandled = true;
				}
				else
				{
					moveDown();
					this.keyHandled = true;
				}
				break;
			case KeyEvent.VK_ENTER:
				onEnter();
				this.keyHandled = true;
				break;
			case KeyEvent.VK_TAB:
				this.keyHandled = true;
				// For kind 9, Tab becomes four spaces sent through the same hook as ordinary
				// typing. For other kinds, Tab moves the focus.
				if (window.getSetting((Object)KIND).type == 9)
				{
					typeText(" ");
					typeText(" ");
					typeText(" ");
					typeText(" ");
				}
				else
				{
					transferFocus();
				}
				break;
		}
		// Ctrl+C, Ctrl+X and Ctrl+V only mark the key as handled, so their control characters are
		// never typed. Ctrl+A also selects all.
		if (event.isControlDown())
		{
			if (event.getKeyCode() == KeyEvent.VK_C)
			{
				this.keyHandled = true;
				return;
			}
			else if (event.getKeyCode() == KeyEvent.VK_X)
			{
				this.keyHandled = true;
				return;
			}
			else if (event.getKeyCode() == KeyEvent.VK_V)
			{
				this.keyHandled = true;
				return;
			}
			else if (event.getKeyCode() == KeyEvent.VK_A)
			{
				this.keyHandled = true;
				selectAll();
			}
		}
	}
	public void keyTyped(KeyEvent event)
	{
		if (!this.keyHandled)
		{
			AppDebug.modified = true;
			typeText(String.valueOf(event.getKeyChar()));
		}
	}
	public void keyReleased(KeyEvent event)
	{
	}
	public void mouseDragged(MouseEvent event)
	{
		AppDebug.modified = true;
		dragTo(event.getPoint().x, event.getPoint().y);
	}
	public void mousePressed(MouseEvent event)
	{
		requestFocus();
		// getModifiers must equal BUTTON2_MASK exactly, so a middle press with a modifier key held
		// goes to the else branch. A middle press inside the selection skips pressAt, which keeps
		// the selection.
		if (event.getModifiers() == MouseEvent.BUTTON2_MASK)
		{
			if (isInSelection(event.getPoint()))
			{
			}
			else pressAt(event.getPoint().x, event.getPoint().y);
		}
		else pressAt(event.getPoint().x, event.getPoint().y);
	}
	public void mouseReleased(MouseEvent event)
	{
	}
	public void mouseMoved(MouseEvent event)
	{
	}
	public void mouseClicked(MouseEvent event)
	{
	}
	public void mouseEntered(MouseEvent event)
	{
	}
	public void mouseExited(MouseEvent event)
	{
	}
	// Hooks for subclasses; they do nothing by default
	public void paintOverlay(Graphics g)
	{
	}
	public void typeText(String text)
	{
	}
	public void onEnter()
	{
	}
	public void onBackspace()
	{
	}
	public void onDelete()
	{
	}
	public void dragTo(int x, int y)
	{
	}
	public void selectAll()
	{
	}
	public void extendRight()
	{
	}
	public void extendLeft()
	{
	}
	public void extendUp()
	{
	}
	public void extendDown()
	{
	}
	public void pressAt(int x, int y)
	{
	}
	public void moveRight()
	{
	}
	public void moveLeft()
	{
	}
	public void moveUp()
	{
	}
	public void moveDown()
	{
	}
	public boolean isInSelection(Point point)
	{
		return false;
	}
	public void onFocusLost()
	{
	}
	public void onValueChanged(Object type)
	{
		// EDIT_COMMAND makes the window's controller run command 11. Other value types are ignored
		// here.
		if (type.equals(EDIT_COMMAND))
		{
			this.window.controller.runCommand(11);
		}
	}
}
