/*
 * Input stream wrapper that also owns a socket. close shuts the wrapped stream first and the
 * socket second, so callers need to close only this stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketInputStream extends FilterInputStream {
    private Socket socket;

    public SocketInputStream(Socket socket, InputStream inputstream) {
        super(inputstream);
        this.socket = socket;
    }

    public final void close() throws IOException {
        super.close();
        socket.close();
    }
}
