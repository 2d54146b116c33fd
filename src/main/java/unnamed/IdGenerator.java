package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Tells whether this is the first running instance of the program on this machine, and hands a
 * project file over to the running instance. A running instance listens on StartupService's port
 * and answers every text with "XIS_INSTANCE_HANDSHAKE".
 */
public final class IdGenerator {

	private static final String HANDSHAKE = "XIS_INSTANCE_HANDSHAKE";

	private IdGenerator() {
	}

	/**
	 * True when no instance answers the handshake on this machine.
	 */
	public static boolean isFirstInstance() {
		return !send(HANDSHAKE);
	}

	/**
	 * Hands the path to the running instance, which opens it when it is a project file. Returns
	 * false when no instance answered.
	 */
	public static boolean handOver(String path) {
		return send(path);
	}

	private static boolean send(String text) {
		try {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), StartupService.getPort());
			socket.setSoTimeout(5000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out.writeUTF(text);
			out.flush();
			boolean answered = HANDSHAKE.equals(in.readUTF());
			socket.close();
			return answered;
		} catch (Exception e) {
			return false;
		}
	}
}
