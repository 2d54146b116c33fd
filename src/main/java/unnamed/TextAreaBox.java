/*
 * Edits a multi-line string that the host keeps under TEXT. Each edit rebuilds the whole string,
 * stores it back, clamps the caret and notifies the host, while caret moves only repaint. No line
 * positions are kept: lineStarts rescans the text on every call and lineOf maps an offset to its
 * line, so edits, moves, mouse presses and painting all work on the current text. paintOverlay
 * first scrolls top so the caret's line is among the rows that fit, then draws those rows and
 * places the caret.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The player's multi-line input field (class 9): Enter starts a new line, the arrows move the
 * caret by characters and lines, and the lines that fit show from the caret's line.
 */
public final class TextAreaBox extends TextEditor {

	/** Caret position in the text. */
	private int pos;
	/** The first line shown. */
	private int top;
	/**
	 * Read from the host by updateBounds; entries 0 and 2 shrink the height of the text box,
	 * entries 1 and 3 its width.
	 */
	private int[] margins;
	private int lineHeight;

	public TextAreaBox(HostWindow host) {
		super(host);
		updateBounds(host.getBounds());
	}

	/**
	 * Must run before pressAt or paintOverlay, which rely on metrics, lineHeight and
	 * selectionBounds. The text box starts 2 pixels right of the left margin and 1 below the top
	 * margin, and is 4 pixels narrower and 2 shorter than the space between the margins.
	 */
	public final void updateBounds(Rectangle r) {
		margins = host.getMargins();
		metrics = getFontMetrics(host.getFont());
		lineHeight = metrics.getHeight();
		selectionBounds = new Rectangle(margins[1] + 2, margins[0] + 1, r.width - margins[1] - margins[3] - 4, r.height - margins[0] - margins[2] - 2);
	}

	private String text() {
		return host.getString(TEXT);
	}

	/** Start of each line. */
	private int[] lineStarts() {
		String t = text();
		Vector starts = new Vector();
		starts.addElement(new Integer(0));
		for (int i = 0; i < t.length(); i++) {
			if (t.charAt(i) == '\n') {
				starts.addElement(new Integer(i + 1));
			}
		}
		int[] s = new int[starts.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = ((Integer) starts.elementAt(i)).intValue();
		}
		return s;
	}

	private int lineOf(int[] starts, int p) {
		int line = 0;
		while (line + 1 < starts.length && starts[line + 1] <= p) {
			line++;
		}
		return line;
	}

	private void setText(String t, int caret) {
		host.set(TEXT, t);
		// Clamps the caret into 0 to the new length, so a caret past the end of the text cannot
		// remain.
		pos = Math.max(0, Math.min(t.length(), caret));
		host.notifyChanged();
	}

	public final void typeText(String letter) {
		String t = text();
		// The limit applies only when maxLengthKey is set to a positive value; once the text has
		// that many characters, typing does nothing.
		if (host.has(maxLengthKey) && host.getInt(maxLengthKey) > 0 && t.length() >= host.getInt(maxLengthKey)) {
			return;
		}
		setText(t.substring(0, pos) + letter + t.substring(pos), pos + letter.length());
	}

	public final void onEnter() {
		typeText("\n");
	}

	public final void onBackspace() {
		if (pos > 0) {
			String t = text();
			setText(t.substring(0, pos - 1) + t.substring(pos), pos - 1);
		}
	}

	public final void onDelete() {
		String t = text();
		if (pos < t.length()) {
			setText(t.substring(0, pos) + t.substring(pos + 1), pos);
		}
	}

	public final void moveLeft() {
		pos = Math.max(0, pos - 1);
		repaint();
	}

	public final void moveRight() {
		pos = Math.min(text().length(), pos + 1);
		repaint();
	}

	public final void moveUp() {
		moveLines(-1);
	}

	public final void moveDown() {
		moveLines(1);
	}

	private void moveLines(int delta) {
		int[] starts = lineStarts();
		int line = lineOf(starts, pos);
		int target = line + delta;
		if (target < 0 || target >= starts.length) {
			return;
		}
		// End is the offset of the target line's newline, or the text length on the last line. For
		// "abcd\nxy" with the caret at 3, moving down gives min(5 + 3, 7) = 7, the end of "xy".
		int end = target + 1 < starts.length ? starts[target + 1] - 1 : text().length();
		pos = Math.min(starts[target] + (pos - starts[line]), end);
		repaint();
	}

	/**
	 * Puts the caret at the character under the mouse.
	 */
	public final void pressAt(int x, int y) {
		int[] starts = lineStarts();
		// Rows are counted from the top of the text box and offset by the scrolled top line, then
		// clamped to an existing line, so clicks above or below the text land on the first or last
		// line.
		int line = Math.max(0, Math.min(starts.length - 1, top + (y - selectionBounds.y) / Math.max(1, lineHeight)));
		String t = text();
		int end = line + 1 < starts.length ? starts[line + 1] - 1 : t.length();
		int p = starts[line];
		// Advances while the width of the text from the line start through the next character
		// stays left of the click, so the caret lands before the first character whose right edge
		// reaches x.
		while (p < end && metrics.stringWidth(t.substring(starts[line], p + 1)) < x - selectionBounds.x) {
			p++;
		}
		pos = p;
		repaint();
	}

	public final void reset() {
		pos = 0;
		top = 0;
		repaint();
	}

	public final void paintOverlay(Graphics g) {
		String t = text();
		int[] starts = lineStarts();
		int line = lineOf(starts, pos);
		// At least one row, even when the box is shorter than a line or lineHeight is 0.
		int rows = Math.max(1, selectionBounds.height / Math.max(1, lineHeight));
		// Scrolls just far enough for the caret's line to be visible, either as the first row or
		// as the last.
		if (line < top) {
			top = line;
		}
		else if (line >= top + rows) {
			top = line - rows + 1;
		}
		g.setFont(host.getFont());
		g.setColor(host.getColor(textColorKey));
		int baseline = metrics.getAscent();
		// Stops after the last line or after rows lines, whichever comes first.
		for (int i = top; i < starts.length && i < top + rows; i++) {
			int end = i + 1 < starts.length ? starts[i + 1] - 1 : t.length();
			g.drawString(t.substring(starts[i], end), selectionBounds.x, selectionBounds.y + (i - top) * lineHeight + baseline);
		}
		if (caret != null) {
			// The caret's x is the pixel width of its line's text before pos, and its row is
			// counted from top, like the drawn lines.
			int x = selectionBounds.x + metrics.stringWidth(t.substring(starts[line], pos));
			caret.setBounds(x, selectionBounds.y + (line - top) * lineHeight, 1, lineHeight);
		}
	}
}
