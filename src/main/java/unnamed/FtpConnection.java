package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

/**
 * One upload session on an FTP server, over FtpClient. Every command and reply goes to the log
 * (passwords hidden); getReply gives the last reply.
 */
public final class FtpConnection implements ChangeListener2 {

    /** True once the transfer type is binary. */
    public boolean binary;

    private FtpClient client = new FtpClient();
    private UploadLog log;
    private boolean passive;
    private RemoteSite target;
    /** A reply made here when the server could not be reached; null while connected. */
    private FtpReply failure;

    /**
     * @param log receives the session's commands and replies
     * @param passive true for passive data connections (PASV), false for active ones (PORT)
     */
    public FtpConnection(UploadLog log, boolean passive) {
        this.log = log;
        this.passive = passive;
        client.addListener(this);
    }

    public final void setTarget(RemoteSite target) {
        this.target = target;
    }

    /**
     * Connects to the target and logs in. False if the server cannot be reached or refuses the
     * connection; otherwise getReply tells whether the login was accepted.
     */
    public final boolean login() throws IOException {
        binary = false;
        try {
            client.connect(target.host, target.port);
        } catch (IOException | IllegalArgumentException e) {
            // an unknown host's exception says only the host's name; a port past 65535 throws the second
            failure = new FtpReply(0, "Keine Verbindung zu " + target.host + ": "
                    + (e instanceof UnknownHostException ? "Server nicht gefunden" : e.getMessage()));
            log.log(failure.message);
            return false;
        }
        failure = null;
        if (!HttpStatus.isSuccess(client.replyCode)) {
            return false;
        }
        if (passive) {
            client.setConnectMode(2);
        }
        if (HttpStatus.isRedirect(client.user(target.user))) {
            client.pass(target.password);
        }
        return true;
    }

    public final FtpReply getReply() {
        if (failure != null) {
            return failure;
        }
        return new FtpReply(client.replyCode, client.getReplyString().trim());
    }

    public final void changeDirectory(String path) throws IOException {
        client.cwd(path);
    }

    public final void changeToParentDirectory() throws IOException {
        client.cdup();
    }

    public final void makeDirectory(String name) throws IOException {
        client.mkd(name);
    }

    public final void deleteFile(String path) throws IOException {
        client.dele(path);
    }

    public final void removeDirectory(String path) throws IOException {
        client.rmd(path);
    }

    public final void rename(String from, String to) throws IOException {
        if (HttpStatus.isRedirect(client.rnfr(from))) {
            client.rnto(to);
        }
    }

    /** The server's current folder, or null if it does not tell. */
    public final String printWorkingDirectory() throws IOException {
        if (!HttpStatus.isSuccess(client.pwd())) {
            return null;
        }
        String line = (String) client.replyLines.elementAt(0);
        int start = line.indexOf('"');
        int end = line.lastIndexOf('"');
        if (start < 0 || end <= start) {
            return null;
        }
        return line.substring(start + 1, end).replace("\"\"", "\"");
    }

    /** The entries of the current folder. */
    public final FileEntry[] listFiles() throws IOException {
        return client.listCurrentDirectory();
    }

    /** The entries LIST gives for the name: the file itself, or a folder's content. */
    public final FileEntry[] list(String name) throws IOException {
        return client.listFiles(name);
    }

    public final void setBinary() throws IOException {
        binary = client.setDataType(2);
    }

    /** Opens a download; finishRetrieve must follow. */
    public final InputStream retrieve(String name) throws IOException {
        return client.openInputStream(name);
    }

    public final void finishRetrieve(InputStream in) throws IOException {
        in.close();
        client.isCommandOk();
    }

    /** Opens an upload; finishStore must follow. */
    public final OutputStream store(String name) throws IOException {
        return client.openOutputStream(name);
    }

    public final void finishStore(OutputStream out) throws IOException {
        out.close();
        client.isCommandOk();
    }

    /** Sends a server command such as "CHMOD 644 /a.php"; it goes as a SITE command. */
    public final void sendCommand(String command) throws IOException {
        client.sendCommand("SITE", command);
    }

    /** Says goodbye and closes the connection; does nothing when not connected. */
    public final void disconnect() throws IOException {
        if (!client.connected) {
            return;
        }
        try {
            client.quit();
        } finally {
            client.disconnect();
        }
    }

    /** A command was sent. */
    public final void propertyChanged(ChangeEvent2 event) {
        if (event.getCommand().equals("PASS")) {
            log.log("PASS ******");
        } else {
            log.log(event.getMessage());
        }
    }

    /** A reply came in. */
    public final void indexChanged() {
        log.log(client.getReplyString().trim());
    }
}
