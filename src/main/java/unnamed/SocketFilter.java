package unnamed;

import java.net.Socket;

/**
 * Decides which connections the running instance listens to: only those from this machine.
 */
public final class SocketFilter {

	private SocketFilter() {
	}

	/**
	 * True for a connection from this machine; any other is closed.
	 */
	public static boolean accepts(Socket socket) {
		if (socket.getInetAddress().isLoopbackAddress()) {
			return true;
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
		return false;
	}
}
