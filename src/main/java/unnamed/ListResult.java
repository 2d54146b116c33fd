package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The entries of one directory listing, read line by line with the given parser.
 */
public final class ListResult {

    private TextSource parser;
    private Vector entries = new Vector();

    public ListResult(TextSource parser) {
        this.parser = parser;
    }

    /**
     * Reads the listing to its end. Lines the parser does not take (totals, blank lines) are
     * skipped. A null encoding uses the platform's.
     */
    public final void readListing(InputStream in, String encoding) throws IOException {
        BufferedReader reader = new BufferedReader(encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
        String line;
        while ((line = reader.readLine()) != null) {
            FileEntry entry = parser.findItem(line);
            if (entry != null) {
                entries.add(entry);
            }
        }
    }

    public final FileEntry[] getFiles() {
        FileEntry[] files = new FileEntry[entries.size()];
        entries.copyInto(files);
        return files;
    }
}
