/*
 * Draws and edits a single-line text field by hand. The text lives in the host under textKey. This
 * class keeps the caret as a character index (caret2), a selection anchor, the sorted selection
 * range and a horizontal scroll offset (left). Edit and caret methods change the host text or
 * caret2. They then call onFocusLost to collapse the selection onto the caret, or updateSelection
 * to span from the anchor to the caret, and call host.notifyChanged. paintOverlay measures with
 * the current font metrics, scrolls so the caret stays inside selectionBounds, draws the text with
 * the selected range highlighted and places the caret component. updateBounds must have set
 * metrics and selectionBounds before painting or hit testing.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public final class EditableTextBox extends TextEditor {

	/**
	 * Text between selStart and selEnd, or empty when nothing is selected; methods test its
	 * length, not the indices, to decide whether a selection exists.
	 */
	private String selectedText;
	/**
	 * Host margins as updateBounds uses them: index 0 top, 1 left, 2 bottom, 3 right.
	 */
	private int[] margins;
	/**
	 * Vertical offset from selectionBounds.y to the text baseline.
	 */
	private int baseline;
	/**
	 * Horizontal scroll in pixels; text is drawn starting at selectionBounds.x - left.
	 */
	private int left;
	/**
	 * Screen x of the caret, recomputed on each paint.
	 */
	private int caretX;
	private int caretDelta;
	/**
	 * Caret position as a character index, from 0 up to the text length.
	 */
	private int caret2;
	/**
	 * Sorted, half-open selection range: selStart <= selEnd, and characters selStart..selEnd-1 are
	 * selected.
	 */
	private int selStart;
	private int selEnd;
	/**
	 * Fixed end of a selection; onFocusLost moves it to the caret, and drag or extend moves only
	 * caret2 away from it.
	 */
	private int anchor;
	/** The text the page file gives, put back by reset. */
	private final String initial;

	public EditableTextBox(final HostWindow win) {
		super(win);
		initial = win.getString(textKey);
		selectedText = "";
		baseline = 0;
		left = 0;
		caretX = 0;
		caretDelta = 0;
		caret2 = 0;
		selStart = 0;
		selEnd = 0;
		anchor = 0;
		// Sets metrics and selectionBounds, which paintOverlay and charIndexAt read.
		updateBounds(win.getBounds());
	}

	public final void onRefresh(final Object object) {
		if (object.equals(caretColorKey)) {
			caret.setBackground(host.getColor(caretColorKey));
		}
	}

	/**
	 * With masking on, each character becomes one '*', so "abc" shows as "***"; the length is
	 * unchanged, so caret and selection indices still line up with the real text.
	 */
	private String getDisplayText() {
		String displayText = host.getString(textKey);
		if (host.getBoolean(maskedKey)) {
			int length = displayText.length();
			displayText = "";
			for (int i = 0; i < length; i++) {
				displayText = new StringBuffer(String.valueOf(displayText)).append("*").toString();
			}
		}
		return displayText;
	}

	public final void updateBounds(final Rectangle win) {
		margins = host.getMargins();
		metrics = getFontMetrics(host.getFont());
		// Field height is the top and bottom margins plus the font height plus 2; margins 3 and 3
		// with a 14 px font give 22.
		host.setInt(heightKey, margins[0] + margins[2] + metrics.getHeight() + 2);
		selectionBounds = new Rectangle(margins[1] + 2, margins[0] + 1, win.width - margins[1] - margins[3] - 4, host.getBounds().height - margins[0] - margins[2] - 2);
		baseline = metrics.getHeight() - metrics.getMaxDescent() - 1;
		// Once the whole text fits, the scroll is dropped back to 0 so the text starts at the left
		// edge again.
		if (metrics.stringWidth(getDisplayText()) < selectionBounds.width && left != 0) {
			left = 0;
		}
	}

	public final void paintOverlay(final Graphics g) {
		// Caret x is the pixel width of the text before the caret, minus the scroll, plus the
		// box's left edge; if that lands 10 px past the right edge, caretDelta is -10, left grows
		// by 10 and the caret is pulled back onto the edge.
		caretX = metrics.stringWidth(getDisplayText().substring(0, caret2)) - left + selectionBounds.x;
		caretDelta = selectionBounds.x + selectionBounds.width - caretX;
		if (caretDelta < 0) {
			left -= caretDelta;
			caretX += caretDelta;
		}
		// Same correction for the left edge: a caret left of the box scrolls the text right until
		// the caret sits on the edge.
		caretDelta = caretX - selectionBounds.x;
		if (caretDelta < 0) {
			left += caretDelta;
			caretX -= caretDelta;
		}
		if (getDisplayText().length() > 0) {
			g.setFont(host.getFont());
			// With a selection, each character is drawn on its own so it can take the selected or
			// normal colour.
			if (selectedText.length() != 0) {
				for (int j = 0; j < getDisplayText().length(); j++) {
					String s = getDisplayText().substring(j, j + 1);
					int k = metrics.stringWidth(getDisplayText().substring(0, j)) + selectionBounds.x - left;
					if (j >= selStart && j < selEnd) {
						// When the caret sits on the selection's first character, the highlight
						// starts one pixel later so the caret column is not painted over.
						int delta = caret2 == j ? 1 : 0;
						g.setColor(host.getColor(selectionColorKey));
						g.fillRect(k + delta, selectionBounds.y + 1, metrics.stringWidth(s) - delta, selectionBounds.height - 2);
						g.setColor(host.getColor(selectedTextColorKey));
					} else {
						g.setColor(host.getColor(textColorKey));
					}
					g.drawString(s, k, selectionBounds.y + baseline);
				}
			} else {
				g.setColor(host.getColor(textColorKey));
				g.drawString(getDisplayText(), selectionBounds.x - left, selectionBounds.y + baseline);
			}
		}
		caret.setBounds(caretX, selectionBounds.y + 1, 1, selectionBounds.height - 2);
	}

	/**
	 * With a selection, the letter replaces selStart..selEnd with no length check, and the caret
	 * lands after it: "hello" with 1..4 selected and "X" typed gives "hXo", caret 2. Without a
	 * selection, the letter is inserted at the caret only while the text is shorter than
	 * maxLength.
	 */
	public final void typeText(final String letter) {
		String text = host.getString(textKey);
		if (selectedText.length() > 0) {
			int index;
			// The caret is one end of the selection, so it is either selStart already or is moved
			// there from selEnd.
			if ((index = caret2) == selEnd) {
				index = selStart;
			}
			host.set(textKey, new StringBuffer(String.valueOf(text.substring(0, selStart))).append(letter).append(text.substring(selEnd, text.length())).toString());
			caret2 = index + letter.length();
			host.notifyChanged();
		} else if (text.length() < host.getInt(maxLengthKey)) {
			host.set(textKey, new StringBuffer(String.valueOf(text.substring(0, caret2))).append(letter).append(text.substring(caret2, text.length())).toString());
			caret2 += letter.length();
			host.notifyChanged();
		}
		// Collapses the selection and anchors it at the new caret.
		onFocusLost();
	}

	public final void onEnter() {}

	/**
	 * Deletes the selection through typeText(""); otherwise removes the character before the caret
	 * and steps the caret back.
	 */
	public final void onBackspace() {
		if (selectedText.length() > 0) {
			typeText("");
		} else if (caret2 > 0) {
			String text = host.getString(textKey);
			host.set(textKey, new StringBuffer(String.valueOf(text.substring(0, caret2 - 1))).append(text.substring(caret2, text.length())).toString());
			caret2--;
			onFocusLost();
			host.notifyChanged();
		}
	}

	/**
	 * Removes the character at the caret; the caret index stays the same.
	 */
	public final void onDelete() {
		String text = host.getString(textKey);
		if (selectedText.length() > 0) {
			typeText("");
		} else if (caret2 < text.length()) {
			host.set(textKey, new StringBuffer(String.valueOf(text.substring(0, caret2))).append(text.substring(caret2 + 1, text.length())).toString());
			onFocusLost();
			host.notifyChanged();
		}
	}

	/**
	 * Only the caret moves, so the selection spans from where the press set the anchor to the drag
	 * point.
	 */
	public final void dragTo(final int x, final int y) {
		caret2 = charIndexAt(x);
		updateSelection();
		host.notifyChanged();
	}

	/**
	 * Orders the two ends, so anchor 5 with caret 2 gives selStart 2 and selEnd 5.
	 */
	private void updateSelection() {
		selStart = caret2;
		selEnd = anchor;
		if (selStart == selEnd) {
			selectedText = "";
		} else {
			if (selStart > selEnd) {
				int temp = selStart;
				selStart = selEnd;
				selEnd = temp;
			}
			selectedText = host.getString(textKey).substring(selStart, selEnd);
		}
		host.notifyChanged();
	}

	public final void selectAll() {
		anchor = 0;
		caret2 = host.getString(textKey).length();
		updateSelection();
		host.notifyChanged();
	}

	public final void extendRight() {
		String text = host.getString(textKey);
		if (caret2 < text.length()) {
			caret2++;
		}
		updateSelection();
		host.notifyChanged();
	}

	public final void extendLeft() {
		if (caret2 > 0) {
			caret2--;
		}
		updateSelection();
		host.notifyChanged();
	}

	public final void extendUp() {}

	public final void extendDown() {}

	/**
	 * Returns the character boundary nearest to x. For "ab" with boundaries at 0, 7 and 14 px, x
	 * at 9 falls in the second character; 9-7 <= 14-9, so it returns 1. Points past the text's
	 * width give the text length.
	 */
	private int charIndexAt(final int x) {
		int textX;
		if ((textX = x + left - selectionBounds.x) <= metrics.stringWidth(getDisplayText())) {
			int i;
			for (i = 0; i < getDisplayText().length(); i++) {
				int leftWidth;
				int rightWidth;
				if ((leftWidth = metrics.stringWidth(getDisplayText().substring(0, i))) <= textX
						&& (rightWidth = metrics.stringWidth(getDisplayText().substring(0, i + 1))) >= textX) {
					if (textX - leftWidth <= rightWidth - textX) {
						return i;
					}
					return i + 1;
				}
			}
			// Reached when x lies left of the text start, so the caret goes to 0.
			return 0;
		}
		return getDisplayText().length();
	}

	/**
	 * Moves the caret and, through onFocusLost, the anchor, so a press clears any selection and
	 * starts a new one there.
	 */
	public final void pressAt(final int x, final int y) {
		caret2 = charIndexAt(x);
		onFocusLost();
		host.notifyChanged();
	}

	public final void moveRight() {
		String text = host.getString(textKey);
		if (caret2 < text.length()) {
			caret2++;
		}
		onFocusLost();
		host.notifyChanged();
	}

	public final void moveLeft() {
		if (caret2 > 0) {
			caret2--;
		}
		onFocusLost();
		host.notifyChanged();
	}

	public final void moveUp() {}

	public final void moveDown() {}

	/**
	 * Hit test on the half-open selection range, using the same character mapping as clicks.
	 */
	public final boolean isInSelection(final Point point) {
		if (selectedText.length() == 0) {
			return false;
		}
		int index;
		if ((index = charIndexAt(point.x)) >= selStart && index < selEnd) {
			return true;
		}
		return false;
	}

	public final void onFocusLost() {
		anchor = caret2;
		selectedText = "";
		repaint();
	}

	public final void reset() {
		left = 0;
		caretX = 0;
		caretDelta = 0;
		caret2 = 0;
		selStart = 0;
		selEnd = 0;
		anchor = 0;
		selectedText = "";
		// the caret is at the start before the text changes, as a paint may come between
		host.set(textKey, initial);
		host.notifyChanged();
	}

}
