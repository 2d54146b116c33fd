package unnamed;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * Single-line text field. The text, font, colours and maximum length live in the record. The caret
 * and selection are kept here as character indices into that text.
 */
public final class TextInputField extends EditTarget {

    /** Currently selected text */
    private String selectedText = "";

    /** Border insets */
    private int[] insets;

    /** Text area properties */
    private int baseline = 0;

    /** Scroll data */
    private int left = 0;
    /**
     * caretX is in component coordinates and is recomputed on every drawText. left is the
     * horizontal scroll offset in pixels, subtracted from every text x position.
     */
    private int caretX = 0;
    private int scrollDelta = 0;

    /** Selection data */
    private int cursorPos = 0;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    /**
     * The anchor is the fixed end of a selection and cursorPos the moving end. updateSelection
     * orders them so that selectionStart <= selectionEnd, with selectionEnd exclusive.
     */
    private int selectionAnchor = 0;

    public TextInputField(Record z) {
        super(z);
    }

    public final void initLayout(Record z) {
        super.initLayout(z);
        Rectangle r = record.getBounds();
        updateLayout(r);
        // updateLayout overwrites r.height with the height derived from font and insets; a text
        // field takes that height, a text area (type 9) keeps the height it was drawn with.
        if (record.getType() == 8 && record.getInt(heightKey) != r.height) {
            record.setInt(heightKey, r.height);
            record.updateBounds();
        }
    }

    /** Updates the background. */
    public final void applyProperty(Object source) {
        if (source.equals(backgroundKey)) {
            component.setBackground(record.getColor(backgroundKey));
        }
    }

    /** Returns what should be displayed. */
    private String getDisplayedText () {
        String s = record.getString(textKey);
        // In password mode each character becomes one '*'. Widths and hit tests then use the
        // masked text, while indices still line up with the real text.
        if (record.getBoolean(passwordKey)) {

            String t = s;
            int l = t.length();
            s = "";

            for (int i=0; i<l; i++)
                s += "*";
        }

        return s;
    }

    /** Updates layout information. */
    public final void updateLayout(Rectangle r) {
        insets = record.getMargins();
        fontMetrics = getFontMetrics(record.getFont());

        // Height is the top and bottom insets plus font height plus 2. For example, insets of 2
        // and 2 with a font height of 15 give 21.
        r.height = insets[0] + insets[2] + fontMetrics.getHeight() + 2;

        textArea = new Rectangle(
            insets[1] + 2,
            insets[0] + 1,
            r.width - insets[1] - insets[3] - 4,
            r.height - insets[0] - insets[2] - 2
        );

        // The baseline is relative to textArea.y.
        baseline = fontMetrics.getHeight() - fontMetrics.getMaxDescent() - 1;

        // Reset the scroll offset when the whole text fits
        if (fontMetrics.stringWidth(getDisplayedText()) < textArea.width && left != 0) left = 0;
    }

    /** Draws text at appropriate position. */
    public final void drawText(Graphics2D g2) {

        // Scroll data
        caretX = fontMetrics.stringWidth(getDisplayedText().substring(0, cursorPos)) - left + textArea.x;
        // First pass: if the caret is past the right edge, scroll by the overflow. For example,
        // with textArea x 3, width 100 and caretX 110, the delta is -7, so left grows by 7 and
        // caretX becomes 103.
        scrollDelta = textArea.x + textArea.width - caretX;
        if (scrollDelta < 0) {
            left -= scrollDelta;
            caretX += scrollDelta;
        }
        // Second pass: if the caret is left of the text area, scroll back so it sits on the left
        // edge.
        scrollDelta = caretX - textArea.x;
        if (scrollDelta < 0) {
            left += scrollDelta;
            caretX -= scrollDelta;
        }

        // Draw the text
        if (getDisplayedText().length() > 0) {

            // Draw text individually
            g2.setFont(record.getFont());

            // With a selection, each character is drawn separately so it can take selection or
            // normal colours. Without one, a single drawString is enough.
            if (selectedText.length() != 0) {
                for (int i=0; i<getDisplayedText().length(); i++) {
                    String character = getDisplayedText().substring(i, i + 1);
                    int x = fontMetrics.stringWidth(getDisplayedText().substring(0, i)) + textArea.x - left;

                    // Drawing for selection
                    if (i >= selectionStart && i < selectionEnd) {
                        // When the caret sits on the first selected character, the highlight
                        // starts 1px later, so the caret column is not painted over.
                        int offset = (cursorPos == i) ? 1 : 0;
                        g2.setColor(record.getColor(selectionBackgroundKey));
                        g2.fillRect(x + offset, textArea.y + 1, fontMetrics.stringWidth(character) - offset, textArea.height - 2);
                        g2.setColor(record.getColor(selectionForegroundKey));
                    } else {
                        g2.setColor(record.getColor(textColorKey));
                    }

                    g2.drawString(character, x, textArea.y + baseline);
                }
            } else {
                // Draw text
                g2.setColor(record.getColor(textColorKey));
                g2.drawString(getDisplayedText(), textArea.x - left, textArea.y + baseline);
            }
        }

        // Fit the caret
        component.setBounds(caretX, textArea.y + 1, 1, textArea.height - 2);
    }

    /** Insert text at the current caret position. */
    public final void insertText(String text) {
        String s = record.getString(textKey);
        // Replacing a selection skips the length check. Plain insertion compares only the length
        // before inserting with the maximum.
        if (selectedText.length() > 0) {

            // Put it into text area
            record.set(textKey,
                s.substring(0, selectionStart) +
                text +
                s.substring(selectionEnd, s.length())
            );

            // Relocate the caret
            // The caret moves to the end of the inserted text.
            cursorPos = selectionStart + text.length();

            record.notifyChanged();

        }

        else if (s.length() < record.getInt(maxLengthKey)) {

            // Put it into text area
            record.set(textKey,
                s.substring(0, cursorPos) +
                text +
                s.substring(cursorPos, s.length())
            );

            // Relocate the caret
            cursorPos += text.length();

            record.notifyChanged();

        }

        // Resets the anchor to the new caret, so a following extension starts from here.
        collapseSelectionToCaret();
    }

    /** Reacts on pressed Enter key. */
    public final void insertNewline() {}

    /** Deletes a character backward. (Backspace) */
    public final void moveLeft() {

        // Delete selected text
        if (selectedText.length() > 0) {
            // Deleting a selection is inserting an empty string in its place.
            insertText("");
        }

        // Delete a character backward
        else if (cursorPos > 0) {
            String s = record.getString(textKey);
            record.set(textKey, s.substring(0, cursorPos - 1) + s.substring(cursorPos, s.length()));
            cursorPos = cursorPos - 1;
            collapseSelectionToCaret();
            record.notifyChanged();
        }
    }

    /** Deletes a character forward. (Delete) */
    public final void moveRight() {
        String s = record.getString(textKey);

        // Delete selected text
        if (selectedText.length() > 0) {
            insertText("");
        }

        // Delete a character forward
        else if (cursorPos < s.length()) {
            // The caret index stays the same; the following text moves under it.
            record.set(textKey, s.substring(0, cursorPos) + s.substring(cursorPos + 1, s.length()));
            collapseSelectionToCaret();
            record.notifyChanged();
        }
    }

    /** Extends the selection to the given coordinates. */
    public final void dragSelectTo(int cx, int cy) {
        cursorPos = xToIndex(cx);
        updateSelection();
        record.notifyChanged();
    }

    /** Updates selection values. */
    private void updateSelection() {
        // The caret and anchor are copied first, then swapped if needed, so substring always gets
        // start <= end.
        selectionStart = cursorPos;
        selectionEnd = selectionAnchor;

        if (selectionStart == selectionEnd) {
            selectedText = "";
        } else {
            if (selectionStart > selectionEnd) {
                int t = selectionStart;
                selectionStart = selectionEnd;
                selectionEnd = t;
            }
            selectedText = record.getString(textKey).substring(selectionStart, selectionEnd);
        }

        record.notifyChanged();
    }

    /** Selects the whole text. */
    public final void selectAll() {
        // Anchor at 0 and caret at the end, so after selecting all the caret stands at the end of
        // the text.
        selectionAnchor = 0;
        cursorPos = record.getString(textKey).length();
        updateSelection();
        record.notifyChanged();
    }

    /** Extends selection by one character to the right. */
    public final void selectRight() {
        String s = record.getString(textKey);
        if (cursorPos < s.length()) {
            cursorPos ++;
        }
        updateSelection();
        record.notifyChanged();
    }

    /** Extends selection by one character to the left. */
    public final void selectLeft() {
        if (cursorPos > 0) {
            cursorPos --;
        }
        updateSelection();
        record.notifyChanged();
    }

    /** Extends selection up. */
    public final void selectUp() {}

    /** Extends selection down. */
    public final void selectDown() {}

    /** Returns nearest closest character position on the given x coordinate. */
    private int xToIndex(int x) {
        // Converts a component x into a position within the full text by adding the scroll offset.
        int fontWidth = 0, charWidth = 0, result = 0, mouseX = x + left - textArea.x;

        // Find out what's closest
        if (mouseX <= fontMetrics.stringWidth(getDisplayedText())) {
            fontWidth = 0;
            charWidth = 0;

            for (int i=0; i<getDisplayedText().length(); i++) {
                fontWidth = fontMetrics.stringWidth(getDisplayedText().substring(0, i));
                charWidth = fontMetrics.stringWidth(getDisplayedText().substring(0, i + 1));

                // Picks the nearer boundary of the character under mouseX, and a tie goes to the
                // left. For example, a character spanning 10..18 with mouseX 14 gives i. A
                // negative mouseX matches nothing and yields 0.
                if (fontWidth <= mouseX && charWidth >= mouseX) {
                    if ((mouseX - fontWidth) <= (charWidth - mouseX)) {
                        result = i;
                    } else {
                        result = i + 1;
                    }
                    break;
                }
            }
        } else
            result = getDisplayedText().length();

        // Any x past the end of the text maps to the text length.
        return result;
    }

    /** Moves caret to the given coordinates. */
    public final void clickAt(int cx, int cy) {
        cursorPos = xToIndex(cx);
        collapseSelectionToCaret();
        record.notifyChanged();
    }

    /** Moves caret one character right. */
    public final void caretRight() {
        String s = record.getString(textKey);
        if (cursorPos < s.length()) {
            cursorPos ++;
        }
        collapseSelectionToCaret();
        record.notifyChanged();
    }

    /** Moves caret one character left. */
    public final void caretLeft() {
        if (cursorPos > 0) {
            cursorPos --;
        }
        collapseSelectionToCaret();
        record.notifyChanged();
    }

    /** Moves caret up. */
    public final void caretUp() {}

    /** Moves caret down. */
    public final void caretDown() {}

    /** Cuts the selection and inserts it into clipboard. */
    public final void commitAndAdvance() {
        if (selectedText.length() > 0) {
            App.clipboard.copyString(selectedText);
        }
        // Removes the selection through deleteForward. With no selection, this still deletes the
        // character after the caret.
        moveRight();
    }

    /** Copies selection to clipboard. */
    public final void commitSelection() {
        if (selectedText.length() > 0) {
            App.clipboard.copyString(selectedText);
        }
    }

    /** Pastes the clipboard content into the text. */
    public final void pasteStyles() {
        String clip = "";
        // An empty clipboard string inserts nothing and leaves the selection as it is.
        if (!(clip = App.clipboard.getString()).equals("")) {
            insertText(clip);
        }
    }

    /** Checks whether the given position is in selection. */
    public final boolean isInSelection(Point p) {
        int i = -1;

        // Has no selection
        if (selectedText.length() == 0) return false;

        i = xToIndex(p.x);

         // selectionEnd is exclusive, so a point on the character after the selection is outside
         // it.
         if (i >= selectionStart && i < selectionEnd)
            return true;
        else
            return false;
    }

    /** Clears current selection. */
    public final void collapseSelectionToCaret() {
        // With the anchor equal to the caret, the next updateSelection sees an empty range until
        // the caret moves.
        selectionAnchor = cursorPos;
        selectedText = "";
        repaint();
    }

    public final void onFocusLost() {}

    public final void onFocusGained() {}

    public final void onMouseDown() {
    }

    public final void onMouseUp() {
    }

    public final void onMouseDrag() {
    }

    public final void onMouseMove() {
    }

    public final void handleKeyTyped(KeyEvent e) {
        insertText("");
        insertText("");
        insertText("");
        insertText("");
    }

}
