package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * One row of text inside a column segment. During layout it takes the runs that fit the segment
 * and places them by the line's alignment (layoutDirection: 0 left, 1 right, 2 centre, 3 both
 * edges). Made from the glyphs of a laid-out row, it finds the glyph under an x position.
 */
public final class LayoutRow {

	/** The segment the row is laid into; its height becomes the row's height. */
	public Rectangle rect;
	/** The row's area; the same rectangle as rect. */
	public Rectangle bounds;
	private ArrayList runs = new ArrayList();
	/** The glyphs of a laid-out row, left to right. */
	private ArrayList glyphs = new ArrayList();

	public LayoutRow(Rectangle segment) {
		rect = new Rectangle(segment);
		bounds = rect;
	}

	/** A laid-out row of a column: from the first glyph's row top and height. */
	public LayoutRow(StyledCharacter first, Rectangle column, int row) {
		rect = new Rectangle(column.x, first.lineTop, column.width, first.rowHeight);
		bounds = rect;
		glyphs.add(first);
	}

	public final void addItem(TextRun run) {
		runs.add(run);
	}

	public final void addTab(StyledCharacter glyph) {
		glyphs.add(glyph);
	}

	/**
	 * The glyph the caret goes before for a click at x: the first whose middle lies right of x,
	 * else the row's last glyph.
	 */
	public final StyledCharacter pickTab(int x) {
		for (int i = 0; i < glyphs.size(); i++) {
			StyledCharacter g = (StyledCharacter) glyphs.get(i);
			if (x < g.x + g.width / 2)
				return g;
		}
		return glyphs.size() == 0 ? null : (StyledCharacter) glyphs.get(glyphs.size() - 1);
	}

	/** Adds the row's glyphs to the list, in order; call it after layout. */
	public final void visitTabs(SignList items) {
		for (int i = 0; i < glyphs.size(); i++)
			items.add((StyledCharacter) glyphs.get(i));
	}

	/**
	 * Places the runs on the row: height is the band's height, row the row number, column the
	 * column index. clear empties each run once placed. gap moves the baseline down by that much.
	 */
	public final void layout(TextLayout line, int height, int row, int column, boolean clear, int gap) {
		rect.height = height;
		int used = 0, descent = 0, blanks = 0;
		// Blanks at the end of the row do not count for alignment.
		int last = runs.size() - 1;
		while (last >= 0 && ((TextRun) runs.get(last)).isBlank())
			last--;
		for (int i = 0; i < runs.size(); i++) {
			TextRun run = (TextRun) runs.get(i);
			if (i <= last)
				used += run.width;
			descent = Math.max(descent, run.descent);
			if (i < last && run.isBlank())
				blanks++;
		}
		int free = Math.max(0, rect.width - used);
		int x = rect.x;
		int extra = 0;
		boolean endsParagraph = runs.size() > 0 && endsWithNewline((TextRun) runs.get(runs.size() - 1));
		switch (line.layoutDirection) {
		case 1:
			x += free;
			break;
		case 2:
			x += free / 2;
			break;
		case 3:
			// The last row of a paragraph stays left aligned.
			if (blanks > 0 && !endsParagraph)
				extra = free / blanks;
			break;
		}
		glyphs.clear();
		for (int i = 0; i < runs.size(); i++) {
			TextRun run = (TextRun) runs.get(i);
			for (int k = 0; k < run.glyphs.length; k++)
				glyphs.add(run.glyphs[k]);
			int width = run.width;
			int add = i < last && run.isBlank() ? extra : 0;
			run.placeOnRow(row, column, line, x, rect, 0, descent, add, clear, gap);
			x += width + add;
		}
	}

	private static boolean endsWithNewline(TextRun run) {
		return run.glyphs.length > 0 && run.glyphs[run.glyphs.length - 1] != null && run.glyphs[run.glyphs.length - 1].newline;
	}
}
