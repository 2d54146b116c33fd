package unnamed;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Output twin of SocketInputStream: closing the stream also closes the data socket. The work is
 * done by commons-net's SocketOutputStream.
 */
public final class SocketOutputStream extends org.apache.commons.net.io.SocketOutputStream {

    public SocketOutputStream(Socket socket, OutputStream outputstream) {
        super(socket, outputstream);
    }
}
