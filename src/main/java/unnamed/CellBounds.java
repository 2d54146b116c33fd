package unnamed;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One cell of a SpanGrid: its anchor row and column, how many rows and columns it spans, and its
 * rectangle inside the table. The fields are public and changed in place by SpanGrid.
 */
public final class CellBounds {

	public int row;
	public int column;
	public int rowSpan;
	public int colSpan;
	public Rectangle bounds;

	public CellBounds(int row, int column, int rowSpan, int colSpan, Rectangle bounds) {
		this.row = row;
		this.column = column;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.bounds = bounds;
	}

	/**
	 * Reads row, column, row span, column span, then x, y, width and height, the order write uses.
	 */
	public CellBounds(DataInput input) throws IOException {
		row = input.readInt();
		column = input.readInt();
		rowSpan = input.readInt();
		colSpan = input.readInt();
		bounds = new Rectangle(input.readInt(), input.readInt(), input.readInt(), input.readInt());
	}

	public final void write(DataOutput output) throws IOException {
		output.writeInt(row);
		output.writeInt(column);
		output.writeInt(rowSpan);
		output.writeInt(colSpan);
		output.writeInt(bounds.x);
		output.writeInt(bounds.y);
		output.writeInt(bounds.width);
		output.writeInt(bounds.height);
	}

	/** A copy with its own rectangle, so changes to it do not reach this cell. */
	public final CellBounds copy() {
		return new CellBounds(row, column, rowSpan, colSpan, new Rectangle(bounds));
	}

	/** True when the cell spans over r: a cell at row 2 with rowSpan 3 covers rows 2, 3 and 4. */
	public final boolean coversRow(int r) {
		return r >= row && r < row + rowSpan;
	}

	public final boolean coversColumn(int c) {
		return c >= column && c < column + colSpan;
	}

	/**
	 * True when row r lies inside the cell's span, so that swapping r with a row the cell also
	 * covers leaves the cell whole.
	 */
	public final boolean fitsRow(int r) {
		return coversRow(r);
	}

	public final boolean fitsColumn(int c) {
		return coversColumn(c);
	}

	/** True when r is the last row the cell spans. */
	public final boolean endsInRow(int r) {
		return row + rowSpan - 1 == r;
	}

	public final boolean endsInColumn(int c) {
		return column + colSpan - 1 == c;
	}
}
