/*
 * Wraps a RecordTable built from an IconDirEntry. save hands the reader to table.read with true,
 * and getIndex forwards to the table.
 */
package unnamed;

import java.io.IOException;

public final class TableHolder {
    private RecordTable table;

    public TableHolder(IconDirEntry entry) {
        table = new RecordTable(entry);
    }

    public final void save(DataReader reader) throws IOException {
        table.read(reader, true);
    }

    public final int getIndex(int i, int j) {
        return table.getIndex(i, j);
    }
}
