package unnamed;

/**
 * Reads one line of a server's directory listing.
 */
public interface TextSource {

    /** The entry the line describes, or null if the line is no entry (a total, a blank line). */
    public FileEntry findItem(String line);
}
