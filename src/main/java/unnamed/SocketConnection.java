/*
 * Base class holding one socket and its streams as public fields. connect creates the socket
 * through socketFactory and calls openStreams, which applies timeout and marks the connection
 * live. disconnect closes everything and resets the fields. The address methods and isSameHost
 * need a connected socket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public abstract class SocketConnection {

    /**
     * Shared by every instance until socketFactory is replaced.
     */
    private static final SocketFactory defaultSocketFactory = new SocketFactory();

    public Socket socket;

    public int timeout;

    public boolean connected;

    public InputStream input;

    public OutputStream output;

    /**
     * Replace before connect to change how sockets are created, since connect reads it on each
     * call.
     */
    public SocketFactory socketFactory;

    public SocketConnection() {
        socket = null;
        input = null;
        output = null;
        timeout = 0;
        connected = false;
        socketFactory = defaultSocketFactory;
    }

    /**
     * timeout must be set before this runs, and 0 means reads block without limit. Subclasses may
     * override it, since connect calls it right after creating the socket.
     */
    public void openStreams() throws IOException {
        socket.setSoTimeout(timeout);
        input = socket.getInputStream();
        output = socket.getOutputStream();
        connected = true;
    }

    public final void connect(String host, int port) throws SocketException,
            IOException {
        socket = socketFactory.createSocket(host, port);
        openStreams();
    }

    /**
     * Needs a live connection; afterwards the fields are null, so a second call or an address
     * query throws NullPointerException.
     */
    public void disconnect() throws IOException {
        socket.close();
        input.close();
        output.close();
        socket = null;
        input = null;
        output = null;
        connected = false;
    }

    public final InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    public final InetAddress getRemoteAddress() {
        return socket.getInetAddress();
    }

    /**
     * Compares remote addresses only, so two sockets to different ports on one host count as the
     * same.
     */
    public final boolean isSameHost(Socket otherSocket) {
        return otherSocket.getInetAddress().equals(getRemoteAddress());
    }
}
