/*
 * Edits a styled text element in place. In mode 0 the panel only paints its glyphs through
 * drawText. In mode 1 it shows a caret, an overlay that paints the glyphs and a selection layer,
 * and turns keys, mouse moves and style changes into edits of the shared document. The document's
 * insertIndex (caret), anchorIndex (where a selection began) and selectionStart/selectionEnd are
 * read and rewritten by nearly every method here. Style changes arrive through applyProperty,
 * which reads the new value from the cell record. Entering mode 1 snapshots the document, so that
 * leaving it can push one undo entry.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;

public class TextPanel extends EditTarget {
	/**
	 * Taken from the cell: attach and applyProperty(DOCUMENT) both replace it with the cell's
	 * DOCUMENT value.
	 */
	public TextDocument document;
	/**
	 * Snapshot taken when mode 1 starts; commitEdit turns it into an undo entry and clears it, so
	 * null means no session is open.
	 */
	private TextDocument savedState;
	/**
	 * Built by the overridable createOverlay; in mode 1 it paints the glyphs in place of drawText.
	 */
	public EmptyPanel overlay = createOverlay();
	public EmptyPanel selectionLayer = new EmptyPanel() {
		// Paints the cell, then the selection, then the lines, so each later step draws over the
		// earlier ones.
		public final void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			AppContext.renderer.applyHints(g2);
			paintCell(g2);
			document.paintSelection(g2);
			document.paintLines(g2);
		}
	};

	/**
	 * Returns true only when a non-empty selection was removed. Afterwards the caret, the anchor
	 * and both selection ends sit at the old selectionStart; a selection of 3..7 leaves all four
	 * at 3. Any exception is printed and reported as false, so callers carry on as if nothing was
	 * selected.
	 */
	private boolean deleteSelectionIfAny() {
		try {
			if (document.selectionEnd > document.selectionStart) {
				document.deleteSelected();
				int x = document.selectionStart;
				document.anchorIndex =
					document.insertIndex = x;
				document.selectionEnd = x;
				document.updateCaret(caret, false, true, true, overlay);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets the cell's COLOR on every glyph in mode 0. Otherwise it sets it on the selected glyphs
	 * or, with no selection, on the last glyph only. No glyph is re-measured here.
	 */
	private final void applyColor() {
		if (mode == 0) {
			int rgb = cell.getColor(COLOR).getRGB();
			for (int i = 0; i < document.glyphs.size; i++) {
				document.glyphs.get(i).setColor(rgb);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				int rgb = cell.getColor(COLOR).getRGB();
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					document.glyphs.get(i).setColor(rgb);
				}
				repaint();
			} else {
				// This branch needs at least one glyph and asks for no repaint.
				document.glyphs.get(document.glyphs.size - 1).setColor(cell.getColor(COLOR).getRGB());
			}
		}
		if (mode == 1) {
			requestFocus();
		}
	}

	/**
	 * Applies the cell's FONT_NAME with the same scopes as applyColor. Each changed glyph is
	 * re-measured through the layout so its size follows the new font. In mode 1 the caret is then
	 * placed again, because the sizes around it may have changed.
	 */
	private final void applyTextContent() {
		if (mode == 0) {
			String fontName;
			fontName = cell.getString(FONT_NAME);
			for (int i = 0; i < document.glyphs.size; i++) {
				StyledCharacter glyph;
				glyph = document.glyphs.get(i);
				glyph.setFontName(fontName);
				AppContext.layout.measureGlyph(glyph);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				String fontName;
				fontName = cell.getString(FONT_NAME);
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					StyledCharacter glyph;
					glyph = document.glyphs.get(i);
					glyph.setFontName(fontName);
					AppContext.layout.measureGlyph(glyph);
				}
				repaint();
			} else {
				StyledCharacter glyph;
				glyph = document.glyphs.get(document.glyphs.size - 1);
				glyph.setFontName(cell.getString(FONT_NAME));
				AppContext.layout.measureGlyph(glyph);
			}
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Same pattern as applyTextContent, for the FONT_SIZE integer.
	 */
	private final void applyFontSize() {
		if (mode == 0) {
			int size = cell.getInt(FONT_SIZE);
			for (int i = 0; i < document.glyphs.size; i++) {
				StyledCharacter glyph;
				glyph = document.glyphs.get(i);
				glyph.setFontSize(size);
				AppContext.layout.measureGlyph(glyph);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				int size = cell.getInt(FONT_SIZE);
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					StyledCharacter glyph;
					glyph = document.glyphs.get(i);
					glyph.setFontSize(size);
					AppContext.layout.measureGlyph(glyph);
				}
				repaint();
			} else {
				StyledCharacter glyph;
				glyph = document.glyphs.get(document.glyphs.size - 1);
				glyph.setFontSize(cell.getInt(FONT_SIZE));
				AppContext.layout.measureGlyph(glyph);
			}
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Same pattern as applyTextContent, for the BOLD flag.
	 */
	private final void applyBold() {
		if (mode == 0) {
			boolean newBold;
			newBold = cell.getBoolean(BOLD);
			for (int i = 0; i < document.glyphs.size; i++) {
				StyledCharacter glyph;
				glyph = document.glyphs.get(i);
				glyph.setBold(newBold);
				AppContext.layout.measureGlyph(glyph);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				boolean newBold;
				newBold = cell.getBoolean(BOLD);
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					StyledCharacter glyph;
					glyph = document.glyphs.get(i);
					glyph.setBold(newBold);
					AppContext.layout.measureGlyph(glyph);
				}
				repaint();
			} else {
				StyledCharacter glyph;
				glyph = document.glyphs.get(document.glyphs.size - 1);
				glyph.setBold(cell.getBoolean(BOLD));
				AppContext.layout.measureGlyph(glyph);
			}
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Same pattern as applyTextContent, for the ITALIC flag.
	 */
	private final void applyItalic() {
		if (mode == 0) {
			boolean newItalic;
			newItalic = cell.getBoolean(ITALIC);
			for (int i = 0; i < document.glyphs.size; i++) {
				StyledCharacter glyph;
				glyph = document.glyphs.get(i);
				glyph.setItalic(newItalic);
				AppContext.layout.measureGlyph(glyph);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				boolean newItalic;
				newItalic = cell.getBoolean(ITALIC);
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					StyledCharacter glyph;
					glyph = document.glyphs.get(i);
					glyph.setItalic(newItalic);
					AppContext.layout.measureGlyph(glyph);
				}
				repaint();
			} else {
				StyledCharacter glyph;
				glyph = document.glyphs.get(document.glyphs.size - 1);
				glyph.setItalic(cell.getBoolean(ITALIC));
				AppContext.layout.measureGlyph(glyph);
			}
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Same scopes as applyColor for the UNDERLINE flag; glyphs are not re-measured.
	 */
	private final void applyUnderline() {
		if (mode == 0) {
			boolean newUnderline;
			newUnderline = cell.getBoolean(UNDERLINE);
			for (int i = 0; i < document.glyphs.size; i++) {
				document.glyphs.get(i).setUnderline(newUnderline);
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				boolean newUnderline;
				newUnderline = cell.getBoolean(UNDERLINE);
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					document.glyphs.get(i).setUnderline(newUnderline);
				}
				repaint();
			} else {
				document.glyphs.get(document.glyphs.size - 1).setUnderline(cell.getBoolean(UNDERLINE));
			}
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Alignment lives on the object that holds layoutDirection. In mode 0 every line in
	 * document.lines gets it. Otherwise it is set through each selected glyph's changeListener.
	 * With no selection, the glyph at the caret (insertIndex) is used, not the last glyph.
	 */
	private final void applyAlignment() {
		byte alignment;
		alignment = cell.getByte(ALIGNMENT);
		if (mode == 0) {
			for (int i = 0; i < document.lines.size(); i++) {
				document.getLine(i).layoutDirection = alignment;
			}
			repaint();
		} else {
			if (document.selectionStart < document.selectionEnd) {
				for (int i = document.selectionStart; i < document.selectionEnd; i++) {
					document.glyphs.get(i).changeListener.layoutDirection = alignment;
				}
			} else {
				document.glyphs.get(document.insertIndex).changeListener.layoutDirection = alignment;
			}
		}
		repaint();
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Applies the settings style indexed by the cell's STYLE byte to the selected glyphs only;
	 * with an empty selection no glyph changes.
	 */
	private final void applyStyle() {
		if (document.selectionStart < document.selectionEnd) {
			for (int i = document.selectionStart; i < document.selectionEnd; i++) {
				StyledCharacter glyph;
				glyph = document.glyphs.get(i);
				glyph.applyStyle(Controller.getInstance().settings.styles[cell.getByte(STYLE)]);
			}
			repaint();
		}
		if (mode == 1) {
			requestFocus();
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	/**
	 * Moves the caret to the offset under (x, y) when offsetAt finds one (>= 0). The selection is
	 * collapsed to the caret even on a miss, in which case insertIndex stays where it was.
	 */
	public final void clickAt(int x, int y) {
		int offset;
		caret.resetBlink();
		if ((offset = TextLayoutEngine.offsetAt(document, x, y)) >= 0) {
			document.insertIndex = offset;
			document.updateCaret(caret, false, true, false, selectionLayer);
		}
		collapseSelectionToCaret();
	}

	public final void moveToDocumentStart() {
		caret.resetBlink();
		document.insertIndex = 0;
		document.updateCaret(caret, false, true, false, selectionLayer);
		collapseSelectionToCaret();
	}

	public final void moveToDocumentEnd() {
		caret.resetBlink();
		// lastIndex is the highest caret position and also the limit used by stepRight and
		// moveRight.
		document.insertIndex = document.lastIndex();
		document.updateCaret(caret, false, true, false, selectionLayer);
		collapseSelectionToCaret();
	}

	public final void moveToLineStart() {
		caret.resetBlink();
		// Finds the row of the glyph at the caret and moves to that row's first glyph;
		// moveToLineEnd takes the row's last glyph instead.
		StyledCharacter[] glyphs = document.glyphsOnRow(document.glyphs.get(document.insertIndex).row);
		document.insertIndex = document.glyphs.indexOf(glyphs[0]);
		document.updateCaret(caret, false, true, false, selectionLayer);
		collapseSelectionToCaret();
	}

	public final void moveToLineEnd() {
		caret.resetBlink();
		StyledCharacter[] glyphs = document.glyphsOnRow(document.glyphs.get(document.insertIndex).row);
		document.insertIndex = document.glyphs.indexOf(glyphs[glyphs.length - 1]);
		document.updateCaret(caret, false, true, false, selectionLayer);
		collapseSelectionToCaret();
	}

	/**
	 * The caret* moves drop any selection; the select* moves below keep anchorIndex and rebuild
	 * the selection from it.
	 */
	public final void caretLeft() {
		caret.resetBlink();
		stepLeft();
		collapseSelectionToCaret();
	}

	public final void caretRight() {
		caret.resetBlink();
		stepRight();
		collapseSelectionToCaret();
	}

	public final void caretUp() {
		caret.resetBlink();
		stepUp();
		collapseSelectionToCaret();
	}

	public final void caretDown() {
		caret.resetBlink();
		stepDown();
		collapseSelectionToCaret();
	}

	public final void selectLeft() {
		stepLeft();
		normalizeSelection();
	}

	public final void selectRight() {
		stepRight();
		normalizeSelection();
	}

	public final void selectUp() {
		stepUp();
		normalizeSelection();
	}

	public final void selectDown() {
		stepDown();
		normalizeSelection();
	}

	/**
	 * Moves the caret to the row start and sets only selectionStart, leaving the anchor alone. The
	 * old and the new ranges are both repainted, so the old highlight is cleared.
	 */
	public final void selectToLineStart() {
		int oldStart = document.selectionStart;
		int oldEnd = document.selectionEnd;
		caret.resetBlink();
		StyledCharacter[] glyphs = document.glyphsOnRow(document.glyphs.get(document.insertIndex).row);
		document.selectionStart = (document.insertIndex = document.glyphs.indexOf(glyphs[0]));
		document.updateCaret(caret, false, true, false, overlay);
		document.repaintRange(oldStart, oldEnd);
		document.repaintRange(document.selectionStart, document.selectionEnd);
	}

	/**
	 * Mirror of selectToLineStart: only selectionEnd moves, to the row's last glyph.
	 */
	public final void selectToLineEnd() {
		int oldStart = document.selectionStart;
		int oldEnd = document.selectionEnd;
		caret.resetBlink();
		StyledCharacter[] glyphs = document.glyphsOnRow(document.glyphs.get(document.insertIndex).row);
		document.selectionEnd = (document.insertIndex = document.glyphs.indexOf(glyphs[glyphs.length - 1]));
		document.updateCaret(caret, false, true, false, overlay);
		document.repaintRange(oldStart, oldEnd);
		document.repaintRange(document.selectionStart, document.selectionEnd);
	}

	/**
	 * Selects 0..lastIndex with the caret at the end but leaves anchorIndex unchanged, so a
	 * following select* step reorders around that old anchor.
	 */
	public final void selectAll() {
		int last = document.lastIndex();
		document.insertIndex = last;
		document.selectionStart = 0;
		document.selectionEnd = last;
		document.updateCaret(caret, false, true, false, selectionLayer);
		selectionLayer.repaint();
	}

	/**
	 * False for an empty selection. Otherwise true when the offset under the point lies in the
	 * half-open range [selectionStart, selectionEnd); a selection of 2..5 contains offsets 2, 3
	 * and 4.
	 */
	public final boolean isInSelection(Point p) {
		if (document.selectionStart == document.selectionEnd) {
			return false;
		}
		int index;
		if ((index = TextLayoutEngine.offsetAt(document, p.x, p.y)) >= document.selectionStart &&
			index < document.selectionEnd) {
			return true;
		}
		return false;
	}

	/**
	 * The caret follows the mouse offset, and the selection is rebuilt from anchorIndex, which
	 * keeps the place where clickAt collapsed it. A miss changes nothing.
	 */
	public final void dragSelectTo(int left, int mouseY) {
		int offset;
		caret.resetBlink();
		if ((offset = TextLayoutEngine.offsetAt(document, left, mouseY)) >= 0) {
			document.insertIndex = offset;
			document.updateCaret(caret, false, false, true, selectionLayer);
			normalizeSelection();
		}
	}

	/**
	 * Puts the anchor and both selection ends on the caret, so the selection is empty, and
	 * repaints the whole panel.
	 */
	public final void collapseSelectionToCaret() {
		document.anchorIndex =
			document.selectionStart =
			document.selectionEnd =
			document.insertIndex;
		repaint();
	}

	/**
	 * Bounded by 0 here and by lastIndex in stepRight; at an edge nothing changes, not even the
	 * caret display.
	 */
	private void stepLeft() {
		if (document.insertIndex > 0) {
			caret.resetBlink();
			document.insertIndex--;
			document.updateCaret(caret, false, true, false, selectionLayer);
		}
	}

	private void stepRight() {
		if (document.insertIndex < document.lastIndex()) {
			caret.resetBlink();
			document.insertIndex++;
			document.updateCaret(caret, false, true, false, selectionLayer);
		}
	}

	/**
	 * Keeps the caret's position within its row, capped at the last glyph of the row above. At
	 * position 7 of its row, moving to a 4-glyph row lands on that row's glyph 3. Row 0 has no row
	 * above, so it stays.
	 */
	private void stepUp() {
		StyledCharacter current = document.glyphs.get(document.insertIndex);
		int row = current.row;
		if (row > 0) {
			StyledCharacter[] glyphsOnRow = document.glyphsOnRow(row);
			StyledCharacter[] glyphsAbove = document.glyphsOnRow(row - 1);
			int tmp = Arrays.asList(glyphsOnRow).indexOf(current);
			tmp = Math.min(glyphsAbove.length - 1, tmp);
			document.insertIndex = document.glyphs.indexOf(glyphsAbove[tmp]);
			document.updateCaret(caret, false, true, false, selectionLayer);
		}
	}

	/**
	 * Mirror of stepUp, limited by lastRow and capped at the last glyph of the row below.
	 */
	private void stepDown() {
		StyledCharacter current = document.glyphs.get(document.insertIndex);
		int row = current.row;
		if (row < document.lastRow()) {
			StyledCharacter[] glyphsOnRow = document.glyphsOnRow(row);
			StyledCharacter[] glyphsUnder = document.glyphsOnRow(row + 1);
			int tmp = Arrays.asList(glyphsOnRow).indexOf(current);
			tmp = Math.min(glyphsUnder.length - 1, tmp);
			document.insertIndex = document.glyphs.indexOf(glyphsUnder[tmp]);
			document.updateCaret(caret, false, true, false, selectionLayer);
		}
	}

	/**
	 * Orders anchor and caret into selectionStart <= selectionEnd: anchor 8 with caret 3 gives
	 * 3..8, and caret 10 gives 8..10. The old range is repainted before the new one, so glyphs
	 * leaving the selection lose their highlight.
	 */
	private void normalizeSelection() {
		int oldStart = document.selectionStart;
		int oldEnd = document.selectionEnd;
		if (document.insertIndex < document.anchorIndex) {
			document.selectionStart = document.insertIndex;
			document.selectionEnd = document.anchorIndex;
		}
		else {
			document.selectionStart = document.anchorIndex;
			document.selectionEnd = document.insertIndex;
		}
		document.repaintRange(oldStart, oldEnd);
		document.repaintRange(document.selectionStart, document.selectionEnd);
	}

	/**
	 * Takes glyphs from the shared clipboard for this cell and inserts them at the caret,
	 * replacing the selection. An empty paste leaves the selection untouched.
	 */
	public final void pasteStyles() {
		StyledCharacter[] toApply = AppContext.clipboard.paste(cell);
		if (toApply.length > 0) {
			deleteSelectionIfAny();
			document.insertGlyphs(toApply);
			document.updateCaret(caret, true, true, true, overlay);
		}
	}

	/**
	 * Stores the selection in the clipboard, then moveRight removes it or, with nothing selected,
	 * removes the glyph at the caret.
	 */
	public final void commitAndAdvance() {
		commitSelection();
		moveRight();
	}

	/**
	 * Stores copy() of each selected glyph, in order, selectionEnd - selectionStart of them;
	 * nothing is stored for an empty selection.
	 */
	public final void commitSelection() {
		if (document.selectionStart < document.selectionEnd) {
			StyledCharacter[] tmp = new StyledCharacter[document.selectionEnd - document.selectionStart];
			int i = document.selectionStart;
			int count = 0;
			while (i < document.selectionEnd) {
				tmp[count++] = document.glyphs.get(i++).copy();
			}
			AppContext.clipboard.store(tmp, document);
		}
	}

	public final void releaseResources() {
		super.releaseResources();
	}

	/**
	 * Routes a changed cell property to its applier; FONT_NAME goes to applyTextContent. DOCUMENT
	 * only swaps in the cell's document, with no repaint or caret move. Any other key is ignored.
	 */
	public void applyProperty(Object property) {
		if (property.equals(COLOR)) {
			applyColor();
		}
		else if (property.equals(FONT_NAME)) {
			applyTextContent();
		}
		else if (property.equals(FONT_SIZE)) {
			applyFontSize();
		}
		else if (property.equals(BOLD)) {
			applyBold();
		}
		else if (property.equals(ITALIC)) {
			applyItalic();
		}
		else if (property.equals(UNDERLINE)) {
			applyUnderline();
		}
		else if (property.equals(ALIGNMENT)) {
			applyAlignment();
		}
		else if (property.equals(STYLE)) {
			applyStyle();
		}
		else if (property.equals(DOCUMENT)) {
			document = cell.getText(DOCUMENT);
		}
	}

	/** The editing layers take the element's size with the text area. */
	public void initLayout(Record data) {
		super.initLayout(data);
		// A document read from the page file keeps its glyphs' places but has no rows yet. Glyphs
		// ending at one bottom form a row of the first column, as high as its highest glyph.
		if (document.rowRects.length == 0) {
			// The rows below take their x and width from rowRects[0], which is read after these
			// two calls.
			AppContext.layout.computeColumns(document);
			TextLayoutEngine.computeObstacles(document);
			Rectangle row = null;
			for (int i = 0, rows = -1; i < document.glyphs.size; i++) {
				StyledCharacter g = document.glyphs.get(i);
				// Glyphs are visited in document order, so a new row starts whenever the bottom
				// edge changes. Each row starts as a zero-height rectangle at that bottom, and
				// row.add grows it up to each glyph's top. Bottom 40 with tops 30 and 28 gives y
				// 28 and height 12.
				if (row == null || g.y + g.height != row.y + row.height) {
					row = new Rectangle(document.rowRects[0].x, g.y + g.height, document.rowRects[0].width, 0);
					rows++;
				}
				row.add(row.x, g.y);
				// All glyphs of a row share one Rectangle, so the second loop reads each row's
				// final size, not its size at the time the glyph was added.
				g.boundsCache = row;
				g.row = rows;
			}
			for (int i = 0; i < document.glyphs.size; i++) {
				StyledCharacter g = document.glyphs.get(i);
				g.lineTop = g.boundsCache.y;
				g.rowHeight = g.boundsCache.height;
			}
		}
		updateBounds(data.getBounds());
	}

	/**
	 * Sizes the three layers to the bounds, runs a layout pass on the document and, in mode 1,
	 * places the caret again; updateBounds does the same without the layout pass.
	 */
	public void applyBounds(Rectangle bounds) {
		overlay.setBounds(0, 0, bounds.width, bounds.height);
		selectionLayer.setBounds(0, 0, bounds.width, bounds.height);
		container.setBounds(0, 0, bounds.width, bounds.height);
		AppContext.layout.layout(document);
		if (mode == 1) {
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	public final void updateBounds(Rectangle bounds) {
		overlay.setBounds(0, 0, bounds.width, bounds.height);
		selectionLayer.setBounds(0, 0, bounds.width, bounds.height);
		container.setBounds(0, 0, bounds.width, bounds.height);
		if (mode == 1) {
			document.updateCaret(caret, false, false, false, overlay);
		}
	}

	public void drawText(Graphics2D g2) {
		// In mode 1 the overlay paints the glyphs instead.
		if (mode == 0) {
			document.paintGlyphs(g2, true);
		}
	}

	public EmptyPanel createOverlay() {
		return new EmptyPanel() {
			public final void paint(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				AppContext.renderer.applyHints(g2);
				document.paintGlyphs(g2, false);
			}
		};
	}

	/**
	 * Holds the caret and is shown and hidden together with the other layers.
	 */
	private Container container = new Container();

	/**
	 * The mode is stored before either branch runs. Mode 0 ends editing: the pending undo entry is
	 * committed, the layers hide, the selection becomes -1..-1 and the cell is told it changed.
	 * Mode 1 starts a session: the document is snapshotted into savedState, then the layers show,
	 * the caret is placed and focus is taken. Any other value only stores the mode.
	 */
	public void setMode(byte mode) {
		this.mode = mode;
		if (this.mode == 0) {
			commitEdit();
			caret.setVisible(false);
			overlay.setVisible(false);
			selectionLayer.setVisible(false);
			this.container.setVisible(false);
			setCursor(Cursor.getDefaultCursor());
			document.selectionStart = (document.selectionEnd = -1);
			if (cell != null) {
				cell.notifyChanged();
			}
		}
		else if (this.mode == 1) {
			savedState = document.copyTo(this.cell);
			caret.setVisible(true);
			overlay.setVisible(true);
			selectionLayer.setVisible(true);
			this.container.setVisible(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			document.updateCaret(caret, true, true, false, overlay);
			requestFocus();
			// The style panel takes this text before it shows, so that it gives the focus back to
			// this text and not to the one edited before; as on a selection, it shows only when
			// the text has a style to edit.
			if (AppContext.textStyleDialog.updateFromSelection(new Record[] { cell }, cell) && !AppContext.settings.externalToolbar) {
				AppContext.textStyleDialog.showNear(this);
			}
		}
	}

	public final void resetState() {
		super.resetState();
	}

	/**
	 * Adds at most one undo entry per editing session, none when its snapshots could not be
	 * written; clearing savedState makes repeat calls do nothing.
	 */
	public final void commitEdit() {
		if (savedState != null) {
			// The command gets the cell, the snapshot from before editing and the current
			// document.
			EditCommand edit = new EditCommand(cell, savedState, document);
			if (edit.canUndo()) Controller.getInstance().undoManager.addEdit(edit);
			savedState = null;
		}
	}

	public void handleKeyTyped(KeyEvent e) {
		insertText("\t");
	}

	/**
	 * Removes the selection if there is one. Otherwise it removes the glyph before the caret and
	 * steps the caret back. At index 0 with no selection nothing happens.
	 */
	public final void moveLeft() {
		if (!deleteSelectionIfAny() && document.insertIndex > 0) {
			caret.resetBlink();
			document.removeGlyphAt(document.insertIndex - 1, true);
			document.insertIndex--;
			document.updateCaret(caret, true, true, true, overlay);
		}
	}

	/**
	 * Removes the selection or, failing that, the glyph at the caret, whose index is left
	 * unchanged.
	 */
	public final void moveRight() {
		if (!deleteSelectionIfAny() && document.insertIndex < document.lastIndex()) {
			caret.resetBlink();
			document.removeGlyphAt(document.insertIndex, true);
			document.updateCaret(caret, true, true, true, overlay);
		}
	}

	public final void insertNewline() {
		insertText("\n");
	}

	/**
	 * Only the first character of s is used, so s must hold at least one. It is styled from the
	 * cell's current color, font and underline, and measured before insertion. The caret then
	 * moves past it.
	 */
	public final void insertText(String s) {
		caret.resetBlink();
		deleteSelectionIfAny();
		StyledCharacter charToInsert = new StyledCharacter(
			s.charAt(0),
			cell.getColor(COLOR).getRGB(),
			cell.getFont(),
			cell.getBoolean(UNDERLINE));
		AppContext.layout.measureGlyph(charToInsert);
		document.insertGlyph(charToInsert, true);
		document.insertIndex++;
		document.updateCaret(caret, true, true, true, overlay);
	}

	public final void attach(Record cell) {
		super.attach(cell);
		// The edited document is whatever the bound record holds under DOCUMENT.
		document = this.cell.getText(DOCUMENT);
	}
	
	public TextPanel(Record cellRef) {
		super(cellRef);
		// Swing paints lower-index children on top, so the caret container lies above the overlay,
		// which lies above the selection layer. All three start hidden until setMode(1).
		container.add(caret);
		caret.setVisible(false);
		overlay.setVisible(false);
		selectionLayer.setVisible(false);
		container.setVisible(false);
		add(container);
		add(overlay);
		add(selectionLayer);
	}

}
