package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The other side of ConnectionDialog: listens on a port for one remote maintenance connection and
 * sends it a picture of the main window every second, each as a length and the PNG bytes. The
 * dialog starts and stops the listening and shows its status.
 */
public final class ServerDialog extends JDialog implements ActionListener, Runnable {

	/** Milliseconds between two pictures. */
	private static final int INTERVAL = 1000;

	private static ServerDialog instance;

	private Frame frame;
	private JTextField portField = new JTextField("9010", 5);
	private JLabel statusLabel = new JLabel(MessageStrings.strings[10]);
	private JButton startButton = new JButton("Starten");
	private JButton stopButton = new JButton("Beenden");
	private volatile boolean running = false;
	private ServerSocket serverSocket;
	private Socket client;

	/**
	 * Shows the dialog, made on the first call; a running server goes on running.
	 */
	public static void showDialog(Frame frame) {
		if (instance == null) {
			instance = new ServerDialog(frame);
		}
		instance.setVisible(true);
	}

	/**
	 * True while the server listens or is connected.
	 */
	public static boolean isRunning() {
		return instance != null && instance.running;
	}

	private ServerDialog(Frame frame) {
		super(frame, MessageStrings.strings[0], false);
		this.frame = frame;
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		stopButton.setEnabled(false);
		JPanel portPanel = new JPanel(new BorderLayout(5, 0));
		portPanel.add(new JLabel(MessageStrings.strings[5]), BorderLayout.WEST);
		portPanel.add(portField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
		buttons.add(startButton);
		buttons.add(stopButton);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(portPanel, BorderLayout.NORTH);
		content.add(statusLabel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setResizable(false);
		setLocationRelativeTo(frame);
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == startButton) {
			int port;
			try {
				port = Integer.parseInt(portField.getText().trim());
				serverSocket = new ServerSocket(port);
			} catch (Exception e) {
				statusLabel.setText(MessageStrings.strings[12]);
				return;
			}
			running = true;
			startButton.setEnabled(false);
			portField.setEnabled(false);
			stopButton.setEnabled(true);
			statusLabel.setText(MessageStrings.strings[19]);
			new Thread(this, "Fernwartung").start();
		} else {
			stop();
		}
	}

	/** Ends the connection and the listening. */
	private void stop() {
		running = false;
		try {
			if (client != null) {
				client.close();
			}
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	/** Takes one connection, sends pictures until either side ends, then stops listening. */
	public final void run() {
		try {
			client = serverSocket.accept();
			status(MessageStrings.strings[11] + ": " + client.getInetAddress().getHostAddress());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			while (running) {
				byte[] picture = takePicture();
				out.writeInt(picture.length);
				out.write(picture);
				out.flush();
				Thread.sleep(INTERVAL);
			}
		} catch (Exception e) {
		}
		stop();
		client = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(MessageStrings.strings[10]);
				startButton.setEnabled(true);
				portField.setEnabled(true);
				stopButton.setEnabled(false);
			}
		});
	}

	/** The main window as PNG, painted on the event thread. */
	private byte[] takePicture() throws Exception {
		final BufferedImage[] image = new BufferedImage[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				int w = Math.max(1, frame.getWidth());
				int h = Math.max(1, frame.getHeight());
				image[0] = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				frame.paint(image[0].getGraphics());
			}
		});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image[0], "png", bytes);
		return bytes.toByteArray();
	}

	private void status(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(text);
			}
		});
	}
}
