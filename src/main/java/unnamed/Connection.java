package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.SwingUtilities;

/**
 * The remote maintenance connection of ConnectionDialog: connects to a ServerDialog listening on
 * the host and port, and receives the screen pictures it sends, each a length and the PNG bytes.
 * Every picture that arrives counts in the status panel.
 */
public final class Connection implements Runnable {

	/** Milliseconds to wait for the host to answer. */
	private static final int CONNECT_TIMEOUT = 10000;

	/** True from connect until the connection ends. */
	public volatile boolean running = false;

	private String host;
	private int port;
	private Socket socket;

	/**
	 * Starts connecting in the background; the status panel tells how it goes.
	 */
	public final void connect(String host, int port) {
		this.host = host;
		this.port = port;
		running = true;
		new Thread(this, "Fernwartung").start();
	}

	/**
	 * Ends the connection, or a connecting still under way, and takes the status panel away.
	 */
	public final void disconnect() {
		running = false;
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		later(new Runnable() {
			public void run() {
				ConnectionDialog.connectionClosed();
			}
		});
	}

	public final void run() {
		status(MessageStrings.strings[19]);
		try {
			Socket s = new Socket();
			socket = s;
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			if (!running) {
				s.close();
				return;
			}
			status(MessageStrings.strings[11] + ": " + host);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (running) {
				byte[] picture = new byte[in.readInt()];
				in.readFully(picture);
				later(new Runnable() {
					public void run() {
						ConnectionDialog.incrementCount();
					}
				});
			}
		} catch (SocketTimeoutException e) {
			if (running) {
				status(MessageStrings.strings[20]);
			}
		} catch (EOFException e) {
			// the server ended the connection
			if (running) {
				status(MessageStrings.strings[17]);
			}
		} catch (IOException e) {
			if (running) {
				status(MessageStrings.strings[12] + ": " + e.getMessage());
			}
		} catch (IllegalArgumentException e) {
			// a port out of range fails as a host that does not listen
			if (running) {
				status(MessageStrings.strings[12] + ": " + e.getMessage());
			}
		}
		// The panel stays with the last status until Disconnect is pressed.
		running = false;
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void status(final String text) {
		later(new Runnable() {
			public void run() {
				ConnectionDialog.setStatus(text);
			}
		});
	}

	private static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}
}
