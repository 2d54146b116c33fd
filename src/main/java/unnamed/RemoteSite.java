package unnamed;

/**
 * An upload target: the FTP server, the login and a folder on it. The id names the target in the
 * project's checksum history.
 */
public final class RemoteSite {

    public String host;
    public int port = 21;
    public String user;
    public String password;
    public String folder = "/";
    public String id;

    public RemoteSite(String host, int port, String user, String password, String folder) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.folder = folder;
        this.id = user + "@" + host + ":" + port + folder;
    }

    /** The same server and login, with the given folder. */
    public final RemoteSite getSubfolder(String path) {
        return new RemoteSite(host, port, user, password, path);
    }
}
