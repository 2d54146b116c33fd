package unnamed;

import org.apache.commons.net.ftp.FTPClientConfig;

/**
 * How to read a server's listings: the system type (as SYST answers it) and the two date formats,
 * from for older entries and to for recent ones. Null fields take the parser's defaults.
 */
public final class ParserConfig {

    public String system;
    public String from;
    public String to;

    public ParserConfig(String system, String from, String to) {
        this.system = system;
        this.from = from;
        this.to = to;
    }

    /** The same settings in commons-net's form. */
    public final FTPClientConfig toClientConfig() {
        FTPClientConfig config = new FTPClientConfig(system == null ? FTPClientConfig.SYST_UNIX : system);
        config.setDefaultDateFormatStr(from);
        config.setRecentDateFormatStr(to);
        return config;
    }
}
