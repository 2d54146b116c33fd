/*
 * Modal dialog, created once on AppContext2.mainFrame and then reused, that shows a help image in
 * a scroll pane above a button bar with a checkbox. The button and the window's close box both
 * lead to close. close clears App.helpState.showHelp when the checkbox is ticked and then hides
 * the dialog without disposing it. The next getInstance call therefore shows the same dialog, with
 * the checkbox state kept.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public final class UploadHelpDialog extends JDialog
        implements ActionListener {

    /**
     * Builds the dialog on the first call, and later calls return that same instance.
     */
    public static UploadHelpDialog getInstance() {
        if (instance == null) {
            instance = new UploadHelpDialog(AppContext2.mainFrame);
        }
        return instance;
    }

    private UploadHelpDialog(Frame frame) {
        super(frame, DialogText.values[0], true);

        JLabel helpLabel = new JLabel(ResourceLoader.loadIcon("upload_help.gif"));

        dontShowAgain = new JCheckBox(
                DialogText.values[11]);
        buttonBar = new ButtonBar2(
                DialogText.values[10],
                this, true);

        // The button bar's content area gets a BorderLayout with the checkbox on the left and an
        // empty filler panel in the center.
        buttonBar.content.setLayout(new BorderLayout());
        buttonBar.content.add(dontShowAgain, BorderLayout.WEST);
        buttonBar.content.add(new JPanel(), BorderLayout.CENTER);

        JPanel main = new JPanel(new BorderLayout(0, 10));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        main.add(new JScrollPane(helpLabel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
        main.add(buttonBar, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(main, BorderLayout.CENTER);

        setSize(550, 400);
        setLocationRelativeTo(frame);
        // The title bar's close box does nothing by itself, and the listener below routes it
        // through close so that the checkbox is honored there too.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                dismiss(UploadHelpDialog.this);
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        close();
    }

    private void close() {
        if (dontShowAgain.isSelected()) {
            App.helpState.showHelp = false;
        }
        setVisible(false);
    }

    /**
     * Static route to close, used by the window listener.
     */
    public static void dismiss(UploadHelpDialog instance) {
        instance.close();
    }

    private static UploadHelpDialog instance;
    private JCheckBox dontShowAgain;
    private ButtonBar2 buttonBar;
}
