/*
 * Shows one upload at a time in a single non-modal window that is made once and reused. The
 * uploader's thread calls log, setCurrentFile, setProgress and fileDone; each hands its widget
 * change to the Swing thread with invokeLater, so the calls may come from any thread. The expected
 * order is begin, then any number of progress calls, then end. begin resets the counters and the
 * remembered error line, and end reads that line for its failure message. The button's action
 * depends on running, which only begin and end change.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window of a running upload: the file being sent, its progress, the session log and a button
 * that cancels the upload, or closes the window once it has ended.
 */
public final class UploadContext extends JDialog implements UploadLog, ActionListener {

    /**
     * Made on the first getInstance call and kept after that, so each later begin must clear what
     * the previous upload left in the widgets and fields.
     */
    private static UploadContext instance;

    /** Runs the uploads this window shows. */
    public final SiteUploader uploader = new SiteUploader();

    private JLabel fileLabel = new JLabel(" ");
    private JLabel statusLabel = new JLabel(" ");
    private JProgressBar progress = new JProgressBar(0, 100);
    private JTextArea logArea = new JTextArea(12, 50);
    private JButton button = new JButton("Abbrechen");
    /**
     * Set by begin and cleared by end; actionPerformed reads it to choose between cancelling and
     * hiding.
     */
    private boolean running;
    /**
     * Raised by fileDone on the caller's thread; fileDone copies it into a final local before
     * posting, so the label shows the count as it stood at that call.
     */
    private int filesDone;
    /**
     * The last error line log has seen since begin; an empty string when there was none, so end
     * then shows the failure text with nothing after the colon.
     */
    private String lastLine = "";

    public static UploadContext getInstance() {
        if (instance == null) {
            instance = new UploadContext();
        }
        return instance;
    }

    private UploadContext() {
        // The window has no owner frame and is not modal, so showing it does not block the calling
        // thread.
        super((java.awt.Frame) null, "Hochladen", false);
        logArea.setEditable(false);
        button.addActionListener(this);
        JPanel north = new JPanel(new BorderLayout(0, 5));
        north.add(fileLabel, BorderLayout.NORTH);
        north.add(progress, BorderLayout.CENTER);
        north.add(statusLabel, BorderLayout.SOUTH);
        JPanel south = new JPanel();
        south.add(button);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(north, BorderLayout.NORTH);
        content.add(new JScrollPane(logArea), BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(null);
    }

    /** An upload of the project to the target starts: the window is cleared and shown. */
    public final void begin(final Project site, final RemoteSite target) {
        // The fields are reset at once on the calling thread, not in the posted task, so log and
        // fileDone calls made right after begin already count toward the new upload.
        running = true;
        filesDone = 0;
        lastLine = "";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setTitle("Hochladen nach " + target.host);
                logArea.setText("");
                fileLabel.setText(" ");
                statusLabel.setForeground(Color.black);
                statusLabel.setText(" ");
                progress.setValue(0);
                button.setText("Abbrechen");
                setVisible(true);
            }
        });
    }

    /**
     * A reply such as "550 x" matches the pattern and is kept, but "250 x" is not kept, and
     * neither is "5501" because the code must be followed by a space.
     */
    public final void log(final String line) {
        // an error reply of the server or a failed connection; the summary lines that follow keep it
        if (line.matches("[45]\\d\\d .*") || line.startsWith("Keine Verbindung")) lastLine = line;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logArea.append(line + "\n");
                // Moving the caret to the end of the text makes the scroll pane follow the newest
                // line.
                logArea.setCaretPosition(logArea.getDocument().getLength());
            }
        });
    }

    public final void setCurrentFile(final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fileLabel.setText(name);
                // Each new file starts the bar at zero, and setProgress then moves it forward.
                progress.setValue(0);
            }
        });
    }

    /** Percent of the current file sent. */
    public final void setProgress(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The bar's model keeps values outside 0 to 100 at its limits.
                progress.setValue(percent);
            }
        });
    }

    public final void fileDone() {
        filesDone++;
        final int count = filesDone;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusLabel.setText(count + " Dateien gesendet");
            }
        });
    }

    /** The upload has ended; when it failed, the last error reported is shown. */
    public final void end(final boolean ok) {
        running = false;
        // The error line is read now, before the posted task runs, so a begin that clears lastLine
        // in the meantime cannot change this message.
        final String failure = lastLine;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (ok) {
                    statusLabel.setText("Hochladen beendet.");
                } else {
                    statusLabel.setForeground(Color.red);
                    statusLabel.setText("Hochladen fehlgeschlagen: " + failure);
                }
                // Once running is false the same button hides the window instead of cancelling.
                button.setText("Schließen");
            }
        });
    }

    public final boolean isRunning() {
        return running;
    }

    /** Cancel while running, close afterwards. */
    public final void actionPerformed(ActionEvent event) {
        if (running) {
            // This only asks the uploader to stop; the window and the running flag stay as they
            // are until end is called.
            uploader.cancel();
        } else {
            setVisible(false);
        }
    }
}
