package unnamed;

import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.net.ftp.parser.FTPTimestampParserImpl;

/**
 * Reads the date of a listing entry, in the older-entry or recent-entry form; the work is done by
 * commons-net's timestamp parser.
 */
public final class DateParser extends FTPTimestampParserImpl implements Handler {

    public DateParser() {
        super();
    }

    public final Calendar parseDate(String text) throws ParseException {
        return parseTimestamp(text);
    }

    /** Takes the date formats of the given settings. */
    public final void handle(ParserConfig config) {
        configure(config.toClientConfig());
    }
}
