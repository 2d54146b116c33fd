/*
 * JUnit tests that drive the Swing chat client against a real ChatServer running in the same JVM,
 * with the moderator password "geheim". The client finds the server through the chat.host and
 * chat.port system properties, which are set once before all tests. Each test uses Peer threads
 * that speak the binary protocol as further participants and record every message line they
 * receive. Tests poll with waitFor until expected text appears, and after each test any chat
 * window still open gets a closing event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

public class ChatTest {

	private static ChatServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 is passed, and getPort is read back below, so the properties carry the port the
		// server actually listens on.
		server = new ChatServer(0, "geheim").start();
		System.setProperty("chat.host", "127.0.0.1");
		System.setProperty("chat.port", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		// The properties are cleared too, so test classes that run later do not connect to a
		// stopped server.
		server.stop();
		System.clearProperty("chat.host");
		System.clearProperty("chat.port");
	}

	@After
	public void closeChat() throws Exception {
		// Only displayable ChatPanel windows are closed, each through a WINDOW_CLOSING event on
		// the event thread. invokeAndWait ensures the window is gone before the next test opens
		// the chat.
		for (final Window w : Window.getWindows())
			if (w instanceof ChatPanel && w.isDisplayable()) EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				}
			});
	}

	/** Another person in the chat, speaking the server's protocol; it notes every line it receives. */
	static final class Peer extends Thread {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		/**
		 * StringBuffer is synchronized, since the reader thread appends while the test thread
		 * reads through toString.
		 */
		final StringBuffer heard = new StringBuffer();

		Peer(String nick, String password, int room) throws Exception {
			socket = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			// Handshake: a byte 0 means guest and 9 means login with a password. The nickname
			// follows, then the password only in the second case.
			out.writeByte(password == null ? 0 : 9);
			out.writeUTF(nick);
			if (password != null) out.writeUTF(password);
			assertTrue(in.readBoolean());
			// A count-prefixed list of int and string pairs follows acceptance and is read and
			// discarded.
			for (int i = in.readInt(); i > 0; i--) {
				in.readInt();
				in.readUTF();
			}
			// The reader is started before the join request so the "joined" reply is recorded. As
			// a daemon it cannot keep the JVM alive.
			setDaemon(true);
			start();
			out.writeByte(1);
			out.writeInt(room);
			waitFor(this, "joined");
		}

		public void run() {
			try {
				while (true) {
					// Each frame starts with an op byte, and only ops 3, 4 and 7 are parsed. The
					// loop ends once the socket is closed by close() or any read fails.
					int op = in.readByte();
					if (op == 3) {
						if (in.readBoolean()) {
							in.readInt();
							in.readUTF();
							for (int i = in.readInt(); i > 0; i--) in.readUTF();
							heard.append("joined\n");
						}
					} else if (op == 4) {
						String from = in.readUTF();
						byte type = in.readByte();
						in.readInt();
						// For example, a type-2 message from Anna is recorded as "2 Anna: Hallo
						// zusammen", the form the tests wait for.
						heard.append(type + " " + from + ": " + in.readUTF() + "\n");
					} else if (op == 7) {
						in.readUTF();
						in.readInt();
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * The op 4 frame is written in the same field order that incoming op 4 frames are read,
		 * with the recipient in the sender's place.
		 */
		void say(String to, byte type, int room, String text) throws Exception {
			out.writeByte(4);
			out.writeUTF(to);
			out.writeByte(type);
			out.writeInt(room);
			out.writeUTF(text);
		}

		void close() throws Exception {
			socket.close();
		}

		public String toString() {
			return heard.toString();
		}
	}

	/** Waits until the object's text contains the string. */
	private static void waitFor(Object o, String text) throws Exception {
		// It polls every 100 ms for at most 10 seconds. Because String.valueOf is used, any object
		// whose toString renders live state can be watched.
		long end = System.currentTimeMillis() + 10000;
		while (!String.valueOf(o).contains(text)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("\"" + text + "\" not in: " + o);
			Thread.sleep(100);
		}
	}

	/** The room window's transcript as text. */
	private static Object transcript(ChatWindow room) {
		final RoomListView view = Started.find(room.getContentPane(), RoomListView.class);
		// The wrapper reads the view's text on each toString call, so repeated waitFor checks see
		// newly arrived lines.
		return new Object() {
			public String toString() {
				return view.getText();
			}
		};
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void click(final Object button) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((JButton)button).doClick();
			}
		});
	}

	/** Opens the chat from the Help menu's entry: the guest view of the rooms. */
	private static LoginPanel openChat() throws Exception {
		Started.editor();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The action runs on the event thread with a null event. Panels.context is read
				// only after invokeAndWait returns, so it reflects what the action did.
				App.actions.chatAction.actionPerformed(null);
			}
		});
		return Panels.context;
	}

	/** Logs in with the nickname (and password for a moderator) and enters the first room. */
	private static ChatWindow enterLobby(LoginPanel chat, String nick, String password) throws Exception {
		if (password == null) ((JTextField)field(chat, "nicknameField")).setText(nick);
		else {
			((JTextField)field(chat, "moderatorNicknameField")).setText(nick);
			((JTextField)field(chat, "passwordField")).setText(password);
		}
		click(field(chat, password == null ? "loginButton" : "moderatorLoginButton"));
		final ItemList2 rooms = (ItemList2)field(chat, "roomList");
		waitFor(new Object() {
			public String toString() {
				// "3/0" means three rooms are listed and the first is selected, which is needed
				// before the enter button acts on the first room.
				return rooms.getItemCount() + "/" + rooms.selectedIndex;
			}
		}, "3/0");
		click(field(chat, "enterRoomButton"));
		waitFor(new Object() {
			public String toString() {
				// It renders "null" until a showing chat frame holds a ChatWindow. After that it
				// relies on the component's text form containing its class name.
				return String.valueOf(chatFrame() == null ? null : Started.find(chatFrame(), ChatWindow.class));
			}
		}, "ChatWindow");
		return Started.find(chatFrame(), ChatWindow.class);
	}

	private static ChatPanel chatFrame() {
		for (Window w : Window.getWindows())
			if (w instanceof ChatPanel && w.isShowing()) return (ChatPanel)w;
		return null;
	}

	/** The chat opens with the room list; a guest reads the first room's messages. */
	@Test(timeout = 60000)
	public void guestReadsRoom() throws Exception {
		Peer anna = new Peer("Anna", null, 1);
		// The peer's own message comes back to it, so the wait confirms the server has it before
		// the guest view opens.
		anna.say("Anna", (byte)2, 1, "Hallo zusammen");
		waitFor(anna, "Anna: Hallo zusammen");
		try {
			LoginPanel chat = openChat();
			final ItemList2 rooms = (ItemList2)field(chat, "userList");
			waitFor(new Object() {
				public String toString() {
					return rooms.getItemCount() + "/" + rooms.selectedIndex;
				}
			}, "3/0");
			assertEquals("Lobby", ((RoomInfo)rooms.getItem(0)).name);
			final RoomListView view = (RoomListView)field(chat, "chatView");
			waitFor(new Object() {
				public String toString() {
					return view.getText();
				}
			}, "Anna: Hallo zusammen");
		} finally {
			anna.close();
		}
	}

	/** A user logs in, inserts a smiley and sends: another member of the room receives it. */
	@Test(timeout = 60000)
	public void sendMessageWithSmiley() throws Exception {
		Peer bernd = new Peer("Bernd", null, 1);
		try {
			ChatWindow room = enterLobby(openChat(), "Carla", null);
			// The room members get a type-0 line from Carla when she enters.
			waitFor(bernd, "0 Carla: ");
			final JTextField input = ChatWindow.getInputField(room);
			final ChatWindow.SmileyButton smiley = Started.find(room.getContentPane(), ChatWindow.SmileyButton.class);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					input.setText("Gut");
					// With the caret at 3, the end of "Gut", the smiley is inserted there, giving
					// "Gut:-)".
					input.setCaretPosition(3);
					smiley.dispatchEvent(new MouseEvent(smiley, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
				}
			});
			assertEquals("Gut:-)", ChatWindow.getInputField(room).getText());
			click(Started.find(room.getContentPane(), "Senden"));
			waitFor(bernd, "2 Carla: Gut:-)");
			waitFor(transcript(room), "Carla: Gut:-)");
		} finally {
			bernd.close();
		}
	}

	/** Answers the input dialog that the moderator's button opens. */
	private static void answer(final JButton button, String text) throws Exception {
		// invokeLater is used because doClick blocks while the modal input dialog is open. The
		// test thread must stay free to fill in the dialog.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Started.find((Container)w, JOptionPane.class) != null) {
					Started.find((Container)w, JTextField.class).setText(text);
					Started.click(w, "OK");
					return;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no input dialog");
	}

	/** A moderator logs in with the password and sets the room's subject and topic. */
	@Test(timeout = 60000)
	public void moderatorSetsSubjectAndTopic() throws Exception {
		Peer dora = new Peer("Dora", null, 1);
		try {
			LoginPanel chat = openChat();
			ChatWindow room = enterLobby(chat, "Mod", "geheim");
			assertTrue(chat.moderatorMode);
			assertTrue(chat.secondEnabled);
			ChatPanel window = chatFrame();
			answer((JButton)field(window, "subjectButton"), "Neue Seiten");
			// Moderator messages arrive as type 3, with "Betreff: " for the subject and "Thema: "
			// for the topic.
			waitFor(dora, "3 Mod: Betreff: Neue Seiten");
			answer((JButton)field(window, "topicButton"), "Fragen zum FTP");
			waitFor(dora, "3 Mod: Thema: Fragen zum FTP");
			waitFor(transcript(room), "Thema: Fragen zum FTP");
		} finally {
			dora.close();
		}
	}

	/** A blank nickname opens no connection; after a moderator's ban every later login is refused. */
	@Test(timeout = 60000)
	public void blankNicknameAndBan() throws Exception {
		File mark = new File("data", "cb");
		// The mark file must be absent at the start. The finally block deletes it so the next run
		// passes this check.
		assertFalse(mark.exists());
		Peer mod = new Peer("Aufsicht", "geheim", 1);
		try {
			LoginPanel chat = openChat();
			((JTextField)field(chat, "nicknameField")).setText("   ");
			click(field(chat, "loginButton"));
			// A nickname of only spaces leaves the connection null.
			assertNull(chat.connection);

			enterLobby(chat, "Storer", null);
			waitFor(mod, "0 Storer: ");
			// Type 13 with room -1 names the user to ban. The server's effect is observed only
			// through the mark file appearing within 10 seconds.
			mod.say("Aufsicht", (byte)13, -1, "Storer");
			long end = System.currentTimeMillis() + 10000;
			while (!mark.exists() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertTrue(mark.exists());

			((JTextField)field(chat, "nicknameField")).setText("Neu");
			click(field(chat, "loginButton"));
			final SeparatorLabel status = (SeparatorLabel)field(chat, "statusLabel");
			waitFor(new Object() {
				public String toString() {
					return status.getText();
				}
			}, Messages2.texts[10]);
			assertFalse(((Container)field(chat, "roomBrowserPanel")).isShowing());
		} finally {
			mark.delete();
			mod.close();
		}
	}

	/** Closing the room window leaves the room; logout goes back to the login view. */
	@Test(timeout = 60000)
	public void leaveRoomAndLogOut() throws Exception {
		Peer emil = new Peer("Emil", null, 1);
		try {
			LoginPanel chat = openChat();
			final ChatWindow room = enterLobby(chat, "Frida", null);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					room.doDefaultCloseAction();
				}
			});
			// Leaving the room sends the others a type-1 line from Frida.
			waitFor(emil, "1 Frida: ");
			click(field(chat, "logoutButton"));
			long end = System.currentTimeMillis() + 10000;
			while (chat.connection != null && System.currentTimeMillis() < end) Thread.sleep(100);
			assertNull(chat.connection);
			assertTrue(((Container)field(chat, "loginPanel")).isShowing());
		} finally {
			emil.close();
		}
	}

}
