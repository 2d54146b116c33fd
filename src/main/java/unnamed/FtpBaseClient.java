package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPCommand;

/**
 * The FTP control connection: sends commands and reads the server's replies (RFC 959). Commands
 * are named by commons-net's FTPCommand numbers; listeners are told of every command and reply.
 */
public abstract class FtpBaseClient extends SocketConnection {

    /** Type letters by type number: 0 ASCII, 1 EBCDIC, 2 binary (image), 3 local. */
    private static final String TYPES = "AEIL";

    /** Character set of the control connection and of listings. */
    public String encoding = "ISO-8859-1";

    /** Lines of the last reply. */
    public Vector replyLines = new Vector();

    public int replyCode;

    public EventDispatcher dispatcher = new EventDispatcher(this);

    private BufferedReader reader;
    private BufferedWriter writer;

    public FtpBaseClient() {
        super();
    }

    /** After connecting, reads the server's greeting. */
    public void openStreams() throws IOException {
        super.openStreams();
        reader = new BufferedReader(new InputStreamReader(input, encoding));
        writer = new BufferedWriter(new OutputStreamWriter(output, encoding));
        getReply();
    }

    public void disconnect() throws IOException {
        super.disconnect();
        reader = null;
        writer = null;
        replyLines.clear();
    }

    public final void addListener(ChangeListener2 listener) {
        dispatcher.addListener(listener);
    }

    /**
     * Reads one reply, all its lines, and returns its code. A multi-line reply starts with
     * "nnn-" and ends with a line starting "nnn ".
     */
    public final int getReply() throws IOException {
        replyLines.clear();
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("Verbindung vom Server geschlossen.");
        }
        if (line.length() < 3) {
            throw new FormatException("Ungültige Antwort des Servers: " + line);
        }
        try {
            replyCode = Integer.parseInt(line.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new FormatException("Ungültige Antwort des Servers: " + line);
        }
        replyLines.addElement(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            do {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException("Verbindung vom Server geschlossen.");
                }
                replyLines.addElement(line);
            } while (!line.startsWith(end));
        }
        if (dispatcher.getListenerCount() > 0) {
            dispatcher.fireIndexedEvent(replyCode, getReplyString());
        }
        return replyCode;
    }

    /** The whole last reply, its lines joined by line ends. */
    public final String getReplyString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < replyLines.size(); i++) {
            text.append(replyLines.elementAt(i)).append("\r\n");
        }
        return text.toString();
    }

    /** Sends a command with an optional argument and returns the reply code. */
    public final int sendCommand(String command, String arg) throws IOException {
        String line = (arg == null) ? command : command + " " + arg;
        writer.write(line + "\r\n");
        writer.flush();
        if (dispatcher.getListenerCount() > 0) {
            dispatcher.firePropertyChange(command, line);
        }
        return getReply();
    }

    public final int sendCommand(int command, String arg) throws IOException {
        return sendCommand(FTPCommand.getCommand(command), arg);
    }

    public final int sendCommand(String command) throws IOException {
        return sendCommand(command, null);
    }

    public final int user(String name) throws IOException {
        return sendCommand(FTPCommand.USER, name);
    }

    public final int pass(String password) throws IOException {
        return sendCommand(FTPCommand.PASS, password);
    }

    public final int cwd(String dir) throws IOException {
        return sendCommand(FTPCommand.CWD, dir);
    }

    public final int cdup() throws IOException {
        return sendCommand(FTPCommand.CDUP, null);
    }

    public final int mkd(String dir) throws IOException {
        return sendCommand(FTPCommand.MKD, dir);
    }

    public final int rmd(String dir) throws IOException {
        return sendCommand(FTPCommand.RMD, dir);
    }

    public final int dele(String path) throws IOException {
        return sendCommand(FTPCommand.DELE, path);
    }

    public final int rnfr(String path) throws IOException {
        return sendCommand(FTPCommand.RNFR, path);
    }

    public final int rnto(String path) throws IOException {
        return sendCommand(FTPCommand.RNTO, path);
    }

    public final int pwd() throws IOException {
        return sendCommand(FTPCommand.PWD, null);
    }

    public final int quit() throws IOException {
        return sendCommand(FTPCommand.QUIT, null);
    }

    public final int syst() throws IOException {
        return sendCommand(FTPCommand.SYST, null);
    }

    public final int pasv() throws IOException {
        return sendCommand(FTPCommand.PASV, null);
    }

    public final int rest(String offset) throws IOException {
        return sendCommand(FTPCommand.REST, offset);
    }

    public final int type(int type) throws IOException {
        return sendCommand(FTPCommand.TYPE, String.valueOf(TYPES.charAt(type)));
    }

    /** Tells the server where to connect for the next transfer: "h1,h2,h3,h4,p1,p2". */
    public final int port(InetAddress host, int port) throws IOException {
        StringBuffer arg = new StringBuffer(24);
        arg.append(host.getHostAddress().replace('.', ','));
        arg.append(',').append(port >>> 8).append(',').append(port & 0xff);
        return sendCommand(FTPCommand.PORT, arg.toString());
    }

    /** Ends the session and starts a new one on the same connection (REIN). */
    public void reinitialize() throws IOException {
        if (HttpStatus.isInformational(sendCommand(FTPCommand.REIN, null))) {
            getReply();
        }
    }
}
