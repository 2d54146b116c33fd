/*
 * Chat client panel with three cards: a nickname login, a moderator login with password reached by
 * Ctrl+F1, and a room browser. While logged out, a RoomSession thread opens its own socket, lists
 * rooms in userList and streams the selected room's chat into chatView. A successful login through
 * a LoginConnection thread switches to the room browser, which shuts that session down. Both
 * threads talk to the server as an opcode byte followed by fields written with DataOutputStream,
 * and writes made from UI handlers lock the stream so records do not interleave. Open ChatWindows
 * are kept in windows keyed by room id and are closed when the view returns to logged out.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class LoginPanel extends JPanel implements ActionListener, KeyListener, BoundsListener {
	/**
	 * Trimmed nickname of the current login; set from a field on button click and again inside
	 * LoginConnection.run.
	 */
	public String nickname = "";
	/**
	 * True when the moderator button started the current login; LoginConnection.run then sends
	 * opcode 9 with a password instead of opcode 0.
	 */
	public boolean moderatorMode = false;

	private String host;
	private int port;
	/**
	 * Read-loop condition of LoginConnection.run, set by switchView; the loop checks it only
	 * between records.
	 */
	private boolean loggedIn = false;

	public LoginConnection connection;
	/**
	 * RoomSession.run sets this back to null when it ends, so switchView can start a new session.
	 */
	public RoomSession session;

	/**
	 * Open chat windows keyed by Integer room id; a room has at most one window, and the enter
	 * button raises it instead of asking again.
	 */
	private Hashtable windows;

	private SeparatorLabel statusLabel;

	private JPanel cards;
	private CardLayout cardLayout;
	/**
	 * roomsPanel is built the first time a logged-out session starts and reused afterwards.
	 */
	private JPanel loginPanel, moderatorPanel, roomsPanel;

	private ItemList2 userList;
	private RoomListView chatView;

	private JTextField nicknameField,
										 moderatorNicknameField,
										 passwordField;
	private JButton loginButton, moderatorLoginButton;
	private JPanel roomBrowserPanel;
	private ItemList2 roomList;
	private JButton enterRoomButton,
									logoutButton;
	/**
	 * Replaced by whichever thread last read a room list; list selection indexes are looked up in
	 * it.
	 */
	private Vector rooms;

	/**
	 * Builds all three cards and the status line; no socket is opened until showView or a login
	 * button is used.
	 */
	public LoginPanel(String host, int port) {
		this.host = host;
		this.port = port;

		nicknameField = new JTextField();
		nicknameField.addActionListener(this);
		nicknameField.addKeyListener(this);

		loginButton = new JButton("Login");
		loginButton.addActionListener(this);

		JPanel login0Panel = Panels.create(new BorderLayout(5, 0));
		login0Panel.add(new JLabel("Nickname:"), BorderLayout.WEST);
		login0Panel.add(nicknameField, BorderLayout.CENTER);
		login0Panel.add(loginButton, BorderLayout.EAST);

		loginPanel = Panels.create(new BorderLayout(0, 10));
		loginPanel.add(login0Panel, BorderLayout.SOUTH);

		moderatorNicknameField = new JTextField();
		moderatorNicknameField.addKeyListener(this);

		passwordField = new JPasswordField();
		passwordField.addKeyListener(this);

		moderatorLoginButton = new JButton("Login");
		moderatorLoginButton.addActionListener(this);

		JPanel login1Panel = Panels.create(new BorderLayout(5, 0));
		login1Panel.add(new JLabel("Nickname:"), BorderLayout.WEST);
		login1Panel.add(moderatorNicknameField, BorderLayout.CENTER);

		JPanel login2Panel = Panels.create(new BorderLayout(5, 0));
		login2Panel.add(new JLabel("Passwort:"), BorderLayout.WEST);
		login2Panel.add(passwordField, BorderLayout.CENTER);
		login2Panel.add(moderatorLoginButton, BorderLayout.EAST);

		JPanel formPanel = Panels.create(new GridLayout(2, 1, 0, 5));
		formPanel.add(login1Panel);
		formPanel.add(login2Panel);

		moderatorPanel = Panels.create(new BorderLayout());
		moderatorPanel.add(Panels.create(null), BorderLayout.CENTER);
		moderatorPanel.add(formPanel, BorderLayout.SOUTH);

		roomList = new ItemList2(ItemList2.DEFAULT_MODE, null, Globals.resources.loadImage("http_board.jpg"));

		enterRoomButton = new JButton("Raum betreten");
		enterRoomButton.addActionListener(this);

		logoutButton = new JButton("Logout");
		logoutButton.addActionListener(this);

		JPanel roomButtonPanel = Panels.create(new BorderLayout(5, 0));
		roomButtonPanel.add(enterRoomButton, BorderLayout.WEST);
		roomButtonPanel.add(Panels.create(null), BorderLayout.CENTER);
		roomButtonPanel.add(logoutButton, BorderLayout.EAST);

		roomBrowserPanel = Panels.create(new BorderLayout(0, 5));
		roomBrowserPanel.add(roomList, BorderLayout.CENTER);
		roomBrowserPanel.add(roomButtonPanel, BorderLayout.SOUTH);

		statusLabel = new SeparatorLabel();

		cardLayout = new CardLayout();
		cards = Panels.create(cardLayout);
		// Card names used by cardLayout.show in switchView and keyPressed.
		cards.add(loginPanel, "C_LOGIN");
		cards.add(moderatorPanel, "C_MODERATOR_LOGIN");
		cards.add(roomBrowserPanel, "C_ROOMS");

		setBackground(Color.white);
		setLayout(new BorderLayout(0, 5));
		add(cards, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);

		nicknameField.requestFocus();

		windows = new Hashtable();
	}

	/**
	 * autoConnect true means that going logged out also starts the room session.
	 */
	public final void showView(boolean loggedIn) {
		switchView(loggedIn, true);
	}

	/**
	 * Going logged out closes every chat window (telling the server through closeRoom) and then
	 * either starts a RoomSession if none runs or, without autoConnect, shuts down the running
	 * one; going logged in shuts down any session.
	 */
	public final void switchView(boolean loggedIn, boolean autoConnect) {
		this.loggedIn = loggedIn;

		setStatus(Messages2.texts[loggedIn ? 5 : 6]);

		cardLayout.show(cards, loggedIn ? "C_ROOMS" : "C_LOGIN");

		if (!loggedIn) {
			for (Enumeration e = windows.elements(); e.hasMoreElements();) {
				ChatWindow window = (ChatWindow) e.nextElement();

				closeRoom(window);
				window.setVisible(false);
				window.dispose();
			}

			if (autoConnect) {
				if (session == null) {
					// chatView exists only after the first session, so a restart clears its old
					// lines before reuse.
					if (chatView != null) {
						chatView.clear();
					}

					session = new RoomSession();

					if (roomsPanel == null) {
						userList = new ItemList2(ItemList2.DEFAULT_MODE, this, null);
						chatView = new RoomListView();

						roomsPanel = Panels.create(new BorderLayout(5, 0));
						roomsPanel.add(userList, BorderLayout.WEST);
						roomsPanel.add(chatView, BorderLayout.CENTER);

						// Puts the room list and chat view above the nickname row on the login
						// card.
						loginPanel.add(roomsPanel, BorderLayout.CENTER);
					}

					session.start();
				}
			} else if (session != null) {
				session.shutdown();
			}

		} else {
			if (session != null) {
				session.shutdown();
			}
		}
	}

	/**
	 * Sends opcode 2 when the window's sidebar is shown and 6 otherwise, followed by the room id;
	 * with no connection only the map entry is removed, and write errors are ignored.
	 */
	public final void closeRoom(ChatWindow window) {
		windows.remove(new Integer(window.id));

		if (connection != null) {
			synchronized (connection.output) {
				try {
					connection.output
							.writeByte(window.sidebarShown ? 2 : 6);

					connection.output.writeInt(window.id);
				}

				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Login buttons start a LoginConnection only for a non-empty trimmed nickname, so "  " starts
	 * nothing; the room button raises an existing window or sends opcode 1 with the room id.
	 */
	public final void actionPerformed(ActionEvent e) {
		if ((e.getSource().equals(loginButton))
				|| (e.getSource().equals(moderatorLoginButton))) {
			moderatorMode = e.getSource().equals(moderatorLoginButton);

			if (moderatorMode) {
				nickname = moderatorNicknameField.getText();
			} else {
				nickname = nicknameField.getText();
			}

			nickname = nickname.trim();

			if (nickname.length() > 0) {
				connection = new LoginConnection();

				connection.start();
			}
		} else if (e.getSource().equals(logoutButton)) {
			logout();
		} else if (e.getSource().equals(enterRoomButton)) {
			try {
				int selectedRoom = roomList.selectedIndex;

				// A selectedIndex below zero means no selection, so nothing is sent.
				if (selectedRoom >= 0) {
					RoomInfo room = (RoomInfo) rooms.elementAt(selectedRoom);
					Integer selectedRoomId = new Integer(room.id);

					if (windows.containsKey(selectedRoomId)) {
						((ChatWindow) windows.get(selectedRoomId)).show();
					} else {
						synchronized (connection.output) {
							connection.output.writeByte(1);
							connection.output.writeInt(room.id);
						}
					}
				}
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The view switches first so the read loop sees loggedIn false; closing the socket then breaks
	 * its blocking read, and the thread treats that exception as a normal end.
	 */
	private void logout() {
		showView(false);

		try {
			connection.socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Ctrl+F1 in the normal nickname field shows the moderator card; from the moderator fields it
	 * returns to the normal card.
	 */
	public final void keyPressed(KeyEvent e) {
		if ((e.getKeyCode() == KeyEvent.VK_F1) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
			if (e.getSource().equals(nicknameField)) {
				cardLayout.show(cards, "C_MODERATOR_LOGIN");
			} else {
				cardLayout.show(cards, "C_LOGIN");
			}
		}
	}

	public final void keyTyped(KeyEvent e) {
	}

	public final void keyReleased(KeyEvent e) {
	}

	/**
	 * userList is created with this panel as its listener argument; with a running session and a
	 * selection, each call lets the session switch rooms, which sends only when the room changed.
	 */
	public final void updateBounds(Object source, Rectangle rectangle) {
		if ((session != null) && (userList.selectedIndex >= 0)) {
			session.selectRoom();
		}
	}

	public final void setStatus(String status) {
		statusLabel.setText(status);
	}

	/**
	 * Linear search of rooms by id, returning null when absent, e.g. roomInfo(99) with no room 99.
	 */
	public final RoomInfo roomInfo(int id) {
		RoomInfo roomInfo;

		for (int i = 0; i < rooms.size(); i++) {
			roomInfo = (RoomInfo) rooms.elementAt(i);

			if (roomInfo.id == id) {
				return roomInfo;
			}
		}

		return null;
	}

	/**
	 * Writes opcode 4, sender, type byte, room id and text as one locked record; writeUTF throws
	 * for strings over 65535 encoded bytes, and the error is only printed.
	 */
	public final void sendMessage(ChatMessage m) {
		synchronized (connection.output) {
			try {
				connection.output.writeByte(4);
				connection.output.writeUTF(m.sender);
				connection.output.writeByte(m.type);
				connection.output.writeInt(m.roomId);
				connection.output.writeUTF(m.text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Nickname of the helpdesk in the member lists; the first action is not offered for it.
	 */
	public String supportName = "Support";

	/**
	 * Set by a moderator's login: the second action of the member list is offered.
	 */
	public boolean secondEnabled = false;

	/**
	 * Asks the server for a private room with the named member.
	 */
	public final void onFirstAction(String name) {
		// The member name travels as the message text, with room id -1.
		sendMessage(new ChatMessage(nickname, 7, -1, name));
	}

	/**
	 * Bans the named member; the server accepts this from moderators only.
	 */
	public final void onSecondAction(String name) {
		sendMessage(new ChatMessage(nickname, 13, -1, name));
	}

	/**
	 * Opcode 5 followed by the subject, written under the output lock.
	 */
	public final void sendSubject(String subject) {
		synchronized (connection.output) {
			try {
				connection.output.writeByte(5);
				connection.output.writeUTF(subject);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Opcode 8 followed by the topic, written under the output lock.
	 */
	public final void sendTopic(String topic) {
		synchronized (connection.output) {
			try {
				connection.output.writeByte(8);
				connection.output.writeUTF(topic);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// connection used while logged out: lists the rooms and shows their chat
	public final class RoomSession extends Thread {
		public DataInputStream input;
		public DataOutputStream output;
		public Socket socket;
		/**
		 * running ends the read loop; reconnect false, set by shutdown, suppresses the error
		 * message when the closed socket makes run fail.
		 */
		private boolean running = true, reconnect = true;

		/**
		 * Requests the room list with opcode 10, reads a count and that many id-name pairs into
		 * rooms and userList, then reads records; only opcode 4 lines are shown, and any other
		 * opcode byte is skipped without reading further fields.
		 */
		public final void run() {
			socket = null;
			boolean error = false, connected = false;

			try {
				socket = new Socket(host, port);

				input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket
						.getOutputStream());

				connected = true;

				// A zero timeout lets reads block until data arrives or the socket closes;
				// no-delay sends each small record at once.
				socket.setSoTimeout(0);
				socket.setTcpNoDelay(true);

				userList.removeAll();

				output.writeByte(10);
				int length = input.readInt();

				rooms = new Vector(length);
				for (int i = 0; i < length; i++) {
					RoomInfo room = new RoomInfo(input.readInt(),
							input.readUTF());
					rooms.addElement(room);
					userList.addItem(room);
				}

				userList.setSelectedIndex(0);

				while (running) {
					switch (input.readByte()) {
					case 4:
						String fromNickname = input.readUTF();
						byte type = input.readByte();
						input.readInt(); // ignored
						String text = input.readUTF();

						chatView.addMessage(fromNickname, text, type);
						break;
					default:
						break;
					}
				}

				input.close();
				output.close();
			}

			catch (Exception e) {
				error = true;
			}

			finally {
				try {
					if (socket != null) {
						socket.close();
					}
				}

				catch (Exception e) {
				}
			}

			// Cleared even after a failure so the next logged-out switch can start a fresh
			// session.
			session = null;

			// connected tells a failed connect from a dropped connection when choosing message 7
			// or 14.
			if (error && reconnect) {
				AppContext.statusDisplay.showMessage(false,
						Messages2.texts[connected ? 7 : 14]);
			}
		}

		/**
		 * Room being streamed; selectRoom sends only when the selection differs from it.
		 */
		private RoomInfo currentRoom;

		public final void selectRoom() {
			int selectedRoom = userList.selectedIndex;

			if (selectedRoom >= 0) {
				RoomInfo room = (RoomInfo) rooms
						.elementAt(selectedRoom);

				if ((currentRoom == null) || !room.equals(currentRoom)) {
					currentRoom = room;

					try {
						synchronized (output) {
							chatView.clear();

							// Opcode 11 with the room id asks for that room's chat.
							output.writeByte(11);
							output.writeInt(room.id);
						}
					}

					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Both flags are cleared before closing so run ends quietly; before the streams exist only
		 * the socket is closed, otherwise opcode 12 is sent first under the lock.
		 */
		public final void shutdown() {
			try {
				reconnect = false;
				
				running = false;

				if (output == null) {
					if (socket != null) {
						socket.close();
					}
					return;
				}

				synchronized (output) {
					output.writeByte(12);

					socket.close();
				}
			}
			catch (Exception e) {
			}
		}
	}

	// connection of a logged in user
	public final class LoginConnection extends Thread {
		public DataInputStream input;
		public DataOutputStream output;
		public Socket socket;

		/**
		 * Sends opcode 9 with nickname and password, or opcode 0 with the nickname, then reads a
		 * success flag. On success it loads the room list and handles records while loggedIn: 3
		 * opens a room window with its member names, 4 adds a chat line and updates names, 7 opens
		 * a window for a named room, 8 logs out, and 13 logs out and writes the data/cb marker.
		 */
		public final void run() {
			socket = null;
			// retryConnect false means the login was refused, so the view is left unchanged at the
			// end; started records that the logged-in view was shown.
			boolean error = false, retryConnect = true, started = false;

			try {
				socket = new Socket(host, port);

				input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket
						.getOutputStream());

				socket.setSoTimeout(0);
				socket.setTcpNoDelay(true);

				if (moderatorMode) {
					// Re-reads the nickname from the field, trimmed as in actionPerformed.
					nickname = moderatorNicknameField.getText().trim();

					output.writeByte(9);
					output.writeUTF(nickname);
					output
							.writeUTF(passwordField.getText());
				}

				else {
					nickname = nicknameField.getText().trim();

					output.writeByte(0);
					output.writeUTF(nickname);
				}

				boolean success = input.readBoolean();
				
				// this marker file blocks any further login
				File passwordFile = new File("data", "cb");
				
				// Checked after the reply is read, so a marker on disk overrides even a successful
				// login.
				if(passwordFile.exists())
				{
					setStatus(Messages2.texts[10]);		
					retryConnect = false;
				}

				else if (success) {
					showView(true);
					started = true;
					// Moderators get the second member-list action.
					secondEnabled = moderatorMode;
					roomList.removeAll();

					int length = input.readInt();
					rooms = new Vector(length);
					for (int i = 0; i < length; i++) {
						RoomInfo room = new RoomInfo(input.readInt(),
								input.readUTF());
						rooms.addElement(room);
						roomList.addItem(room);
					}

					roomList.setSelectedIndex(0);

					// Leaving the view ends this loop only after the next record arrives or the
					// socket closes.
					while (loggedIn) {
						switch (input.readByte()) {
						case 3:
							if (input.readBoolean()) {
								setStatus(Messages2.texts[5]);

								int roomId = input.readInt();
								String s = input.readUTF();

								Vector names = new Vector();

								// Reuses length from the room list as the member count.
								length = input.readInt();
								for (int i = 0; i < length; i++) {
									names.addElement(input.readUTF());
								}

								// add myself
								names.addElement(nickname);

								ChatWindow chatWindow = new ChatWindow(roomInfo(
										roomId).name, s, true, roomId);
								windows
										.put(new Integer(roomId), chatWindow);
								chatWindow.sidePanel.view.setNames(names);
							} else {
								setStatus(Messages2.texts[8]);
							}
							break;

						case 4: {
							String from = input.readUTF();
							byte type = input.readByte();
							Integer roomId = new Integer(input.readInt());
							String s = input.readUTF();

							// Lines for rooms with no window are dropped unless the id is
							// negative; then they go to the status line, e.g. sender "Server" and
							// text "Hi" show "Server: Hi".
							if (windows.containsKey(roomId)) {
								ChatWindow window = (ChatWindow) windows.get(roomId);
								window.addMessage(from, s, type);

								// Type 0 adds the sender to the member list, 1 removes them, and 5
								// calls disableInput.
								switch (type) {
								case 0:
									window.sidePanel.view.addName(from);
									break;
								case 1:
									window.sidePanel.view.removeName(from);
									break;
								case 5:
									window.disableInput();
									break;
								default:
									break;
								}
							}

							else {
								if (roomId.intValue() < 0) {
									setStatus(from + ": " + s);
								}
							}
							break;
						}

						case 7: {
							String roomName = input.readUTF();
							int roomId = input.readInt();

							ChatWindow chatWindow = new ChatWindow(roomName, "", false, roomId);
							windows.put(new Integer(roomId), chatWindow);
							break;
						}

						case 8:
							showView(false);
							break;

						case 13:
							showView(false);

							try
							{
								// Only the file's existence is checked at the next login; if the
								// data directory is missing the write fails and the error is
								// ignored.
								FileOutputStream fos = new FileOutputStream(new File("data", "cb"));

								fos.write(0x00);
								fos.close();
							}
							
							catch(Exception ex)
							{										
							}
							break;

						default:
							break;
						}
					}

				}

				else {
					setStatus(Messages2.texts[9]);
					retryConnect = false;
				}

				input.close();
				output.close();
			}

			catch (Exception ex) {
				error = true;
			}

			finally {
				try {
					if (socket != null) {
						socket.close();
					}
				}

				catch (Exception ex) {
				}
			}

			// A socket error after the user left the logged-in view is expected, so no error
			// message is shown.
			if (started && !loggedIn) {
				error = false;
			}

			// Errors show message 7; a normal end with retryConnect returns to the logged-out
			// view, which restarts the room session.
			if (error) {
				AppContext.statusDisplay.showMessage(false, Messages2.texts[7]);
			}

			else if (retryConnect) {
				showView(false);
			}

			// Cleared last, marking that no login connection runs.
			connection = null;
		}
	}

}
