/*
 * Runs a loopback chat server: run accepts connections and gives each its own daemon Client
 * thread, whose first byte decides whether it loops as a guest reader (opcode 10) or, after a
 * checked login, as a user. Rooms, users and bans are shared by all threads and changed only while
 * holding the ChatServer monitor. Each client's output stream is locked separately, so that
 * replies and broadcasts written to one client do not interleave their bytes. Private rooms take
 * ids counting down from -2, are left out of the room lists sent to clients, and are removed once
 * their last member leaves. When a connection ends for any reason, leaveAll drops the client from
 * the room it reads, from the user list and from every room it is in, telling the members and
 * readers of those rooms.
 */
package chatserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's chat server, which can't be had. It speaks the protocol of the
 * program's chat client (unnamed.LoginPanel), keeps rooms and users, and relays messages.
 * It listens on this machine only.
 *
 * Start by hand: java -cp target/classes chatserver.ChatServer [port [moderatorPassword]]
 * (defaults 4711 and "moderator"); the program finds it through the chat.host / chat.port
 * system properties, which default to localhost:4711.
 *
 * Client opcodes: 0 login (nick), 9 moderator login (nick, password), 1 join (room), 2 and 6
 * leave (room), 4 message (sender, type, room, text), 5 subject, 8 topic, 10 room list (guest),
 * 11 select room (guest), 12 quit. Server opcodes: 3 join reply, 4 message, 7 open room,
 * 8 logout, 13 ban. Message types: 0 joined, 1 left, 2 text, 3 subject or topic; from clients
 * also 7 (private room with the user named in text) and 13 (ban that user, moderators only).
 */
public final class ChatServer implements Runnable {

	/** A room: its members and the guests who read it, and the last lines for new readers. */
	static final class Room {
		final int id;
		final String name;
		String subject = "";
		final List members = new ArrayList();
		final List readers = new ArrayList();
		final List history = new ArrayList();

		Room(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private final ServerSocket serverSocket;
	private final String moderatorPassword;
	private final Map rooms = new LinkedHashMap();
	private final List banned = new ArrayList();
	private final List users = new ArrayList();
	private int nextPrivateId = -2;
	private volatile boolean running = true;

	public ChatServer(int port, String moderatorPassword) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.moderatorPassword = moderatorPassword;
		addRoom(1, "Lobby");
		addRoom(2, "Homepage-Bau");
		addRoom(3, "Hilfe");
	}

	private void addRoom(int id, String name) {
		rooms.put(Integer.valueOf(id), new Room(id, name));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Starts accepting clients on a daemon thread. */
	public ChatServer start() {
		Thread t = new Thread(this, "chat server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public void run() {
		while (running) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Client(socket), "chat client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!running) return;
			}
		}
	}

	/** One connection: a guest reader or a logged-in user. */
	final class Client implements Runnable {
		final Socket socket;
		DataInputStream in;
		DataOutputStream out;
		String nick;
		boolean moderator;
		Room reading;
		Room lastJoined;

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				int op = in.readByte();
				if (op == 10) {
					synchronized (ChatServer.this) {
						writeRooms();
					}
					guestLoop();
				} else if (op == 0 || op == 9) {
					String name = in.readUTF().trim();
					String password = op == 9 ? in.readUTF() : null;
					boolean ok;
					synchronized (ChatServer.this) {
						ok = name.length() > 0 && !banned.contains(name) && findUser(name) == null
								&& (op == 0 || moderatorPassword.equals(password));
						synchronized (out) {
							out.writeBoolean(ok);
							if (ok) writeRooms();
						}
						if (ok) {
							nick = name;
							moderator = op == 9;
							users.add(this);
						}
					}
					if (ok) userLoop();
				}
			} catch (IOException e) {
			} finally {
				leaveAll();
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		private void writeRooms() throws IOException {
			List list = new ArrayList();
			for (Iterator i = rooms.values().iterator(); i.hasNext();) {
				Room r = (Room) i.next();
				if (r.id > 0) list.add(r);
			}
			synchronized (out) {
				out.writeInt(list.size());
				for (int i = 0; i < list.size(); i++) {
					out.writeInt(((Room) list.get(i)).id);
					out.writeUTF(((Room) list.get(i)).name);
				}
				out.flush();
			}
		}

		private void guestLoop() throws IOException {
			while (true) {
				int op = in.readByte();
				if (op == 11) {
					int id = in.readInt();
					synchronized (ChatServer.this) {
						if (reading != null) reading.readers.remove(this);
						reading = (Room) rooms.get(Integer.valueOf(id));
						if (reading != null) {
							reading.readers.add(this);
							for (int i = 0; i < reading.history.size(); i++) {
								Object[] m = (Object[]) reading.history.get(i);
								send((String) m[0], ((Byte) m[1]).byteValue(), reading.id, (String) m[2]);
							}
						}
					}
				} else if (op == 12) {
					return;
				}
			}
		}

		private void userLoop() throws IOException {
			while (true) {
				int op = in.readByte();
				switch (op) {
				case 1:
					join(in.readInt());
					break;
				case 2:
				case 6:
					leave((Room) rooms.get(Integer.valueOf(in.readInt())));
					break;
				case 4: {
					in.readUTF(); // the sender is the login name
					byte type = in.readByte();
					int roomId = in.readInt();
					String text = in.readUTF();
					message(type, roomId, text);
					break;
				}
				case 5:
				case 8: {
					String text = in.readUTF();
					synchronized (ChatServer.this) {
						if (moderator && lastJoined != null) {
							if (op == 5) lastJoined.subject = text;
							broadcast(lastJoined, nick, (byte) 3, (op == 5 ? "Betreff: " : "Thema: ") + text);
						}
					}
					break;
				}
				case 12:
					return;
				default:
					break;
				}
			}
		}

		private void join(int id) throws IOException {
			synchronized (ChatServer.this) {
				Room room = (Room) rooms.get(Integer.valueOf(id));
				synchronized (out) {
					out.writeByte(3);
					out.writeBoolean(room != null && !room.members.contains(this));
					if (room == null || room.members.contains(this)) {
						out.flush();
						return;
					}
					out.writeInt(room.id);
					out.writeUTF(room.subject);
					out.writeInt(room.members.size());
					for (int i = 0; i < room.members.size(); i++) out.writeUTF(((Client) room.members.get(i)).nick);
					out.flush();
				}
				broadcast(room, nick, (byte) 0, "");
				room.members.add(this);
				lastJoined = room;
			}
		}

		private void leave(Room room) throws IOException {
			synchronized (ChatServer.this) {
				if (room == null || !room.members.remove(this)) return;
				if (lastJoined == room) lastJoined = null;
				broadcast(room, nick, (byte) 1, "");
				if (room.id < 0 && room.members.isEmpty()) rooms.remove(Integer.valueOf(room.id));
			}
		}

		private void message(byte type, int roomId, String text) throws IOException {
			synchronized (ChatServer.this) {
				if (type == 2) {
					Room room = (Room) rooms.get(Integer.valueOf(roomId));
					if (room != null && room.members.contains(this)) broadcast(room, nick, type, text);
				} else if (type == 7) {
					Client other = findUser(text);
					if (other == null || other == this) return;
					Room room = new Room(nextPrivateId--, nick + " / " + other.nick);
					rooms.put(Integer.valueOf(room.id), room);
					room.members.add(this);
					room.members.add(other);
					openRoom(room);
					other.openRoom(room);
				} else if (type == 13 && moderator) {
					Client other = findUser(text);
					if (other == null) return;
					banned.add(other.nick);
					synchronized (other.out) {
						other.out.writeByte(13);
						other.out.flush();
					}
					other.socket.close();
				}
			}
		}

		void openRoom(Room room) throws IOException {
			synchronized (out) {
				out.writeByte(7);
				out.writeUTF(room.name);
				out.writeInt(room.id);
				out.flush();
			}
		}

		void send(String from, byte type, int roomId, String text) throws IOException {
			synchronized (out) {
				out.writeByte(4);
				out.writeUTF(from);
				out.writeByte(type);
				out.writeInt(roomId);
				out.writeUTF(text);
				out.flush();
			}
		}

		private void leaveAll() {
			synchronized (ChatServer.this) {
				if (reading != null) reading.readers.remove(this);
				users.remove(this);
				List all = new ArrayList(rooms.values());
				for (int i = 0; i < all.size(); i++) {
					try {
						leave((Room) all.get(i));
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private Client findUser(String name) {
		for (int i = 0; i < users.size(); i++)
			if (((Client) users.get(i)).nick.equals(name)) return (Client) users.get(i);
		return null;
	}

	/** Sends a line to a room's members and readers; the last 50 lines are kept for new readers. */
	private void broadcast(Room room, String from, byte type, String text) {
		room.history.add(new Object[] { from, Byte.valueOf(type), text });
		if (room.history.size() > 50) room.history.remove(0);
		List to = new ArrayList(room.members);
		to.addAll(room.readers);
		for (int i = 0; i < to.size(); i++) {
			try {
				((Client) to.get(i)).send(from, type, room.id, text);
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4711;
		String password = args.length > 1 ? args[1] : "moderator";
		ChatServer server = new ChatServer(port, password);
		System.out.println("Chat-Server auf localhost:" + server.getPort());
		server.run();
	}
}
