package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The chat window: the login, room list and guest view on the left, the open rooms on the right.
 * The client connects to the server that ServerSettings names.
 */
public final class ChatPanel extends JFrame implements ActionListener {

	private static ChatPanel instance;

	private JDesktopPane desktop;
	private JButton subjectButton, topicButton;

	/**
	 * Shows the chat window, built on the first call; a new window starts the guest view.
	 */
	public static ChatPanel open() {
		if (instance == null) instance = new ChatPanel();
		instance.setVisible(true);
		instance.toFront();
		return instance;
	}

	/**
	 * Places a room window on the desktop of the chat window and selects it.
	 */
	public static void showFrame(final JInternalFrame frame) {
		open().desktop.add(frame);
		try {
			frame.setSelected(true);
		} catch (final Exception e) {
		}
	}

	private ChatPanel() {
		super(Messages2.names[11]);
		Panels.context = Panels.app = new LoginPanel(ServerSettings.getChatHost(), ServerSettings.getChatPort());
		Panels.context.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		subjectButton = new JButton("Betreff");
		subjectButton.addActionListener(this);
		topicButton = new JButton("Thema");
		topicButton.addActionListener(this);
		final JPanel moderatorBar = Panels.create(new BorderLayout(5, 0));
		moderatorBar.add(subjectButton, BorderLayout.WEST);
		moderatorBar.add(topicButton, BorderLayout.EAST);

		final JPanel left = new JPanel(new BorderLayout(0, 5));
		left.setBackground(Color.white);
		left.add(Panels.context, BorderLayout.CENTER);
		left.add(moderatorBar, BorderLayout.SOUTH);

		desktop = new JDesktopPane();
		final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, desktop);
		split.setDividerLocation(260);
		getContentPane().add(split, BorderLayout.CENTER);

		setIconImage(App.resources.loadImage("xpage.gif"));
		setSize(800, 550);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				close();
			}
		});
		Panels.context.showView(false);
	}

	/**
	 * Closing logs out and ends the guest view; the next open starts a new one.
	 */
	private void close() {
		final LoginPanel client = Panels.context;
		final LoginPanel.LoginConnection connection = client.connection;
		client.switchView(false, false);
		try {
			if (connection != null) connection.socket.close();
		} catch (final Exception e) {
		}
		instance = null;
		dispose();
	}

	/**
	 * Moderators set the subject or the topic of the room they entered last.
	 */
	public final void actionPerformed(final ActionEvent e) {
		final LoginPanel client = Panels.context;
		if (!client.moderatorMode || client.connection == null) {
			client.setStatus("Nur für Moderatoren");
			return;
		}
		final boolean subject = e.getSource().equals(subjectButton);
		final String text = JOptionPane.showInputDialog(this, subject ? "Betreff:" : "Thema:");
		if (text == null || text.trim().length() == 0) return;
		if (subject) client.sendSubject(text.trim());
		else client.sendTopic(text.trim());
	}
}
