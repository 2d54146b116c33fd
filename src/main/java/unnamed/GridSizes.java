package unnamed;

import java.awt.Dimension;

/**
 * The size of a new element dropped from the toolbox onto a page, in grid steps
 * (AppContext.defaultTileSize): ten steps square; the single-line controls (text field, list
 * box and combo box, whose height follows their font) fifteen steps wide and 22 px high.
 */
public final class GridSizes {

	private GridSizes() {
	}

	public static Dimension sizeOf(byte kind) {
		int step = Math.max(1, AppContext.defaultTileSize);
		if (kind == 8 || kind == 10 || kind == 11) {
			return new Dimension(15 * step, 22);
		}
		return new Dimension(10 * step, 10 * step);
	}
}
