/*
 * A mutable row and column pair that can be copied, and written or read as two ints (row first), 8
 * bytes in all.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CellPosition {

    public int row;
    public int column;

    public CellPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public final CellPosition copy() {
        return new CellPosition(row,
                column);
    }

    /**
     * Reads in the same order that write uses. A stream that ends early throws EOFException from
     * readInt.
     */
    public CellPosition(DataInput input) throws IOException {
        row = input.readInt();
        column = input.readInt();
    }

    public final void write(DataOutput output) throws IOException {
        output.writeInt(row);
        output.writeInt(column);
    }
}
