package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Base of the elements whose text is edited in place (TextPanel, TextInputField). In mode 1 it
 * takes the keyboard and the mouse and hands each key and drag to the hooks below; the caret is a
 * blinking child component. In mode 0 it only shows the element.
 */
public abstract class EditTarget extends BaseComponent implements IntConstants, KeyListener, MouseListener, MouseMotionListener, FocusListener {

	/** The element edited; the same record as BaseComponent.record. */
	public Record cell;
	/** 0 shows the element, 1 edits its text. */
	public byte mode = 0;
	/** The blinking caret line; component is the same object. */
	public final Caret caret = new Caret();
	public final JComponent component = caret;
	/** Where the text goes inside the element, set by the subclass's layout. */
	public Rectangle textArea = new Rectangle();
	public FontMetrics fontMetrics;
	/** Set, the document paints glyph by glyph instead of line by line. */
	public boolean simpleRendering = false;
	/** Subclasses skip their drawn extras while it is set. */
	public boolean cursorHidden = false;

	/**
	 * The caret: a one pixel wide line that blinks every half second while visible. It paints in
	 * the colour that stands out from its background.
	 */
	public static final class Caret extends JComponent implements ActionListener {

		private final Timer timer = new Timer(500, this);
		private boolean on = true;

		public Caret() {
			setSize(1, 12);
		}

		/** Shows the line at once and starts the blink anew, so that it is seen after each key. */
		public final void resetBlink() {
			on = true;
			timer.restart();
			repaint();
		}

		public final void setVisible(boolean visible) {
			super.setVisible(visible);
			if (visible)
				resetBlink();
			else
				timer.stop();
		}

		public final void actionPerformed(ActionEvent e) {
			on = !on;
			repaint();
		}

		public final void paint(Graphics g) {
			if (on) {
				Color back = getBackground();
				g.setColor(back == null || back.getRed() + back.getGreen() + back.getBlue() > 382 ? Color.black : Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}

		/** Stops the blink for good. */
		public final void dispose() {
			timer.stop();
		}
	}

	public EditTarget(Record data) {
		super(data);
		setFocusable(true);
		// Tab is a key of the text, not a move to the next component.
		setFocusTraversalKeysEnabled(false);
		caret.setVisible(false);
		add(caret);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		attach(data);
	}

	/** The text is laid out once the element sits in its parent, after all fields are set. */
	public void addNotify() {
		super.addNotify();
		initLayout(record);
	}

	/** Binds the element edited. */
	public void attach(Record data) {
		cell = data;
		record = data;
	}

	/** Lays the text out for the element's bounds; the subclass adds its own layout. */
	public void initLayout(Record data) {
		Rectangle r = data.getBounds();
		textArea.setBounds(0, 0, r.width, r.height);
		fontMetrics = getFontMetrics(data.getFont());
	}

	/** Ends editing and lets go of the caret's timer and the listeners. */
	public void releaseResources() {
		if (mode != 0)
			setMode((byte) 0);
		caret.dispose();
		removeKeyListener(this);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
	}

	/** Back to showing the element, as after it was made. */
	public void resetState() {
		if (mode != 0)
			setMode((byte) 0);
	}

	/** Switches between showing (0) and editing (1). */
	public void setMode(byte mode) {
		this.mode = mode;
		caret.setVisible(mode == 1);
		if (mode == 1)
			requestFocus();
		repaint();
	}

	/** The mode, so that the sizer leaves the keys and the mouse to the text while it is typed into. */
	public int getEditMode() {
		return mode;
	}

	/** Repaints the whole element; subclasses narrow it to the glyphs from start to end. */
	public void repaintGlyphRange(int start, int end) {
		repaint();
	}

	/** A property of the element changed; the subclass updates what shows it. */
	public void applyProperty(Object property) {
	}

	/** The element's bounds changed; by default the text is laid out anew. */
	public void applyBounds(Rectangle bounds) {
		initLayout(record);
	}

	public void onResized(Rectangle oldBounds) {
		applyBounds(record.getBounds());
	}

	/** The element's fill and image, under the editing layers. */
	public void paintCell(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
	}

	/** Background, image, then the text. */
	public void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
		drawText(g);
	}

	/** Draws the text in mode 0 or under the editing layers. */
	public abstract void drawText(Graphics2D g);

	/** Inserts the first character of text at the caret, in place of a selection. */
	public abstract void insertText(String text);

	public abstract void insertNewline();

	/** Backspace. */
	public abstract void moveLeft();

	/** Delete. */
	public abstract void moveRight();

	public abstract void caretLeft();

	public abstract void caretRight();

	public abstract void caretUp();

	public abstract void caretDown();

	public abstract void selectLeft();

	public abstract void selectRight();

	public abstract void selectUp();

	public abstract void selectDown();

	public abstract void selectAll();

	/** Puts the caret at the point, dropping the selection. */
	public abstract void clickAt(int x, int y);

	/** Extends the selection from its anchor to the point. */
	public abstract void dragSelectTo(int x, int y);

	public abstract boolean isInSelection(Point p);

	public abstract void collapseSelectionToCaret();

	/** Cut. */
	public abstract void commitAndAdvance();

	/** Copy. */
	public abstract void commitSelection();

	/** Paste. */
	public abstract void pasteStyles();

	/** Tab. */
	public abstract void handleKeyTyped(KeyEvent e);

	public void moveToLineStart() {
	}

	public void moveToLineEnd() {
	}

	public void moveToDocumentStart() {
	}

	public void moveToDocumentEnd() {
	}

	public void selectToLineStart() {
	}

	public void selectToLineEnd() {
	}

	public void onFocusGained() {
	}

	public void onFocusLost() {
	}

	public void onMouseDown() {
	}

	public void onMouseUp() {
	}

	public void onMouseDrag() {
	}

	public void onMouseMove() {
	}

	/** Keys that move, select, delete and edit; typed characters come through keyTyped. */
	public void keyPressed(KeyEvent e) {
		if (mode != 1)
			return;
		boolean shift = e.isShiftDown();
		boolean ctrl = e.isControlDown() || e.isMetaDown();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			if (shift) selectLeft(); else caretLeft();
			break;
		case KeyEvent.VK_RIGHT:
			if (shift) selectRight(); else caretRight();
			break;
		case KeyEvent.VK_UP:
			if (shift) selectUp(); else caretUp();
			break;
		case KeyEvent.VK_DOWN:
			if (shift) selectDown(); else caretDown();
			break;
		case KeyEvent.VK_HOME:
			if (ctrl) moveToDocumentStart(); else if (shift) selectToLineStart(); else moveToLineStart();
			break;
		case KeyEvent.VK_END:
			if (ctrl) moveToDocumentEnd(); else if (shift) selectToLineEnd(); else moveToLineEnd();
			break;
		case KeyEvent.VK_BACK_SPACE:
			moveLeft();
			break;
		case KeyEvent.VK_DELETE:
			moveRight();
			break;
		case KeyEvent.VK_ENTER:
			insertNewline();
			break;
		case KeyEvent.VK_TAB:
			handleKeyTyped(e);
			break;
		case KeyEvent.VK_ESCAPE:
			setMode((byte) 0);
			break;
		case KeyEvent.VK_A:
			if (ctrl) selectAll();
			break;
		case KeyEvent.VK_C:
			if (ctrl) commitSelection();
			break;
		case KeyEvent.VK_X:
			if (ctrl) commitAndAdvance();
			break;
		case KeyEvent.VK_V:
			if (ctrl) pasteStyles();
			break;
		default:
			return;
		}
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (mode != 1 || c == KeyEvent.CHAR_UNDEFINED || c < ' ' || c == 127)
			return;
		// Control or Alt alone make a shortcut; both together (AltGr) type a character.
		if ((e.isControlDown() || e.isMetaDown()) != e.isAltDown())
			return;
		insertText(String.valueOf(c));
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (mode != 1)
			return;
		requestFocus();
		if (SwingUtilities.isRightMouseButton(e)) {
			if (!isInSelection(e.getPoint()))
				clickAt(e.getX(), e.getY());
		} else if (e.isShiftDown())
			dragSelectTo(e.getX(), e.getY());
		else
			clickAt(e.getX(), e.getY());
		onMouseDown();
	}

	public void mouseReleased(MouseEvent e) {
		if (mode != 1)
			return;
		// an element on the page has its menu shown by its sizer, a button's state by its own
		// mouseReleased; shown twice, the menu would be put inside the element
		if (sizer == null && SwingUtilities.isRightMouseButton(e))
			showPopup(e.getX(), e.getY(), this);
		onMouseUp();
	}

	public void mouseDragged(MouseEvent e) {
		if (mode == 1 && SwingUtilities.isLeftMouseButton(e)) {
			dragSelectTo(e.getX(), e.getY());
			onMouseDrag();
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (mode == 1)
			onMouseMove();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void focusGained(FocusEvent e) {
		onFocusGained();
	}

	public void focusLost(FocusEvent e) {
		onFocusLost();
		// a button's state is typed into without being chosen, so a click on another element ends
		// its typing, as the controller ends it for a chosen text
		if (mode == 1 && getParent() instanceof SlotPanel && e.getOppositeComponent() instanceof BaseComponent)
			setMode((byte) 0);
	}

	/** The editing menu at the point. */
	public void showPopup(int x, int y, java.awt.Component invoker) {
		ImagePopupMenu.showAt(invoker == null ? this : invoker, this, x, y, mode == 1);
	}
}
