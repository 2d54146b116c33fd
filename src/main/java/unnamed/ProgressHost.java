package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The editor's progress window for long tasks: a message with icon, a gradient bar with the
 * percentage done, an optional detail line with its own bar, and Cancel where the task can stop.
 */
public final class ProgressHost extends JDialog implements ActionListener {

	private JLabel messageLabel = new JLabel();
	private JLabel stringLabel = new JLabel(" ");
	private JLabel detailLabel = new JLabel(" ");
	private GradientBar bar = new GradientBar(this);
	private JProgressBar busyBar = new JProgressBar();
	private JProgressBar detailBar = new JProgressBar(0, 100);
	private JPanel detailPanel = new JPanel(new BorderLayout(0, 2));
	private ButtonBar2 cancelBar;
	private ProgressCallback task;
	private int progress;

	public ProgressHost(Frame owner) {
		super(owner, false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		busyBar.setIndeterminate(true);
		bar.setPreferredSize(new Dimension(300, 14));
		busyBar.setPreferredSize(new Dimension(300, 14));
		detailBar.setPreferredSize(new Dimension(300, 8));
		detailPanel.add(detailLabel, BorderLayout.NORTH);
		detailPanel.add(detailBar, BorderLayout.CENTER);
		cancelBar = new ButtonBar2(MessageTable.messages[8], this, false);
		cancelBar.content.setLayout(new BorderLayout());
		cancelBar.content.add(stringLabel, BorderLayout.WEST);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		AppContext.gbc.set(1, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0);
		panel.add(messageLabel, AppContext.gbc);
		AppContext.gbc.set(1, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0);
		panel.add(bar, AppContext.gbc);
		panel.add(busyBar, AppContext.gbc);
		AppContext.gbc.set(1, 3, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0);
		panel.add(detailPanel, AppContext.gbc);
		AppContext.gbc.set(1, 4, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
		panel.add(cancelBar, AppContext.gbc);
		setContentPane(panel);
	}

	/**
	 * The percentage done of the given window.
	 */
	public static int getProgress(ProgressHost host) {
		return host.progress;
	}

	/**
	 * Opens the window for a task that cannot be cancelled.
	 */
	public final void show(String title, String text, String iconName, boolean indeterminate) {
		show(title, text, iconName, indeterminate, false, null);
	}

	/**
	 * Opens the window.
	 * @param detail whether the detail line and its bar are shown
	 * @param task stopped by Cancel; no Cancel button where null
	 */
	public final void show(final String title, final String text, final String iconName, final boolean indeterminate, final boolean detail, final ProgressCallback task) {
		this.task = task;
		progress = 0;
		run(new Runnable() {
			public void run() {
				setTitle(title);
				messageLabel.setText(text);
				messageLabel.setIcon(ResourceLoader.loadIcon(iconName));
				stringLabel.setText(" ");
				detailLabel.setText(" ");
				detailBar.setValue(0);
				bar.setVisible(!indeterminate);
				busyBar.setVisible(indeterminate);
				detailPanel.setVisible(detail);
				cancelBar.setVisible(true);
				cancelBar.setClickable(task != null);
				pack();
				setLocationRelativeTo(getOwner());
				setVisible(true);
			}
		});
	}

	public final void start(String title, String text, String iconName, boolean indeterminate) {
		show(title, text, iconName, indeterminate);
	}

	/**
	 * Sets the percentage done.
	 */
	public final void setProgress(int value) {
		progress = Math.max(0, Math.min(100, value));
		bar.repaint();
	}

	/**
	 * Sets the short count text beside Cancel, such as "3 / 10".
	 */
	public final void setString(final String text) {
		run(new Runnable() {
			public void run() {
				stringLabel.setText(text);
			}
		});
	}

	public final void setDetailProgress(final int value) {
		run(new Runnable() {
			public void run() {
				detailBar.setValue(value);
			}
		});
	}

	public final void setDetailText(final String text) {
		run(new Runnable() {
			public void run() {
				detailLabel.setText(text);
			}
		});
	}

	/**
	 * Closes the window at the end of the task.
	 */
	public final void hide() {
		task = null;
		if (SwingUtilities.isEventDispatchThread()) {
			super.hide();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ProgressHost.super.hide();
				}
			});
		}
	}

	public final void close() {
		hide();
	}

	public final void finish() {
		hide();
	}

	/**
	 * Cancel: the button is switched off and the task asked to stop.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (task != null) {
			cancelBar.setClickable(false);
			task.cancel();
		}
	}

	private static void run(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

}
