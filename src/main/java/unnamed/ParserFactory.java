package unnamed;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.DefaultFTPFileEntryParserFactory;
import org.apache.commons.net.ftp.parser.NTFTPEntryParser;
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser;

/**
 * Picks the listing parser for a server's system type. The line parsers are commons-net's; a
 * Windows server may list in either its own or the Unix form, so it gets both, tried in turn.
 */
public final class ParserFactory {

    private DefaultFTPFileEntryParserFactory factory = new DefaultFTPFileEntryParserFactory();

    public ParserFactory() {
    }

    /** A parser for the system type SYST gave, or for Unix when it gave none. */
    public final TextSource createParser(String system) {
        if (system == null) {
            return new EntryParser(new UnixFTPEntryParser());
        }
        if (system.toUpperCase().indexOf("WINDOWS") >= 0) {
            return new CompositeLookup(new TextSource[] {new EntryParser(new NTFTPEntryParser()), new EntryParser(new UnixFTPEntryParser())});
        }
        return new EntryParser(factory.createFileEntryParser(system));
    }

    /** A parser for the given settings; their date formats replace the defaults. */
    public final TextSource createParser(ParserConfig config) {
        return new EntryParser(factory.createFileEntryParser(config.toClientConfig()));
    }

    /**
     * Turns the entries of a commons-net line parser into FileEntry objects.
     */
    private static final class EntryParser extends LookupBase {

        private final FTPFileEntryParser parser;

        EntryParser(FTPFileEntryParser parser) {
            this.parser = parser;
        }

        public final FileEntry findItem(String line) {
            FTPFile file = parser.parseFTPEntry(line);
            if (file == null) {
                return null;
            }
            FileEntry entry = new FileEntry();
            entry.name = file.getName();
            entry.fileName = file.getName();
            if (file.isDirectory()) {
                entry.type = 1;
            } else if (file.isSymbolicLink()) {
                entry.type = 2;
            }
            entry.setSize(file.getSize());
            entry.owner = file.getUser();
            entry.modified = file.getTimestamp();
            StringBuffer rwx = new StringBuffer(9);
            for (int access = 0; access < 3; access++) {
                for (int perm = 0; perm < 3; perm++) {
                    boolean set = file.hasPermission(access, perm);
                    entry.setMark(access, perm, set);
                    rwx.append(set ? "rwx".charAt(perm) : '-');
                }
            }
            entry.permissions = rwx.toString();
            return entry;
        }
    }
}
