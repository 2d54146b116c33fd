/*
 * Shows a modal dialog that collects a host and a port and starts a connection with them. While
 * that connection runs, an inner status panel sits in the application's status bar with a message,
 * a counter and a disconnect button. One shared dialog is created lazily by open, and the static
 * helpers forward to it. setStatus, connectionClosed and incrementCount dereference that instance
 * directly, so they need open to have run first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class ConnectionDialog extends JDialog implements ActionListener, CaretListener
{
    /**
     * Status-bar panel tied to the enclosing dialog; its disconnect button acts on that dialog's
     * connection.
     */
    final class StatusPanel extends JPanel
        implements ActionListener
    {

        public final void updateUI()
        {
            super.updateUI();
            setBackground(AppContext.theme.statusBackground);
        }

        /**
         * Visibility is handed to AppContext.statusBar instead of the component's own flag.
         * Showing resets the message and the counter to zero; hiding asks the status bar to drop
         * its panel.
         */
        public final void setVisible(boolean flag)
        {
            if(flag)
            {
                statusLabel.setText(MessageStrings.strings[21]);
                count = 0;
                countLabel.setText("0");
                AppContext.statusBar.showPanel(this);
            } else
            {
                AppContext.statusBar.hidePanel();
                return;
            }
        }

        public final void incrementCount()
        {
            // Pre-increment, so the first call after showing displays "1".
            countLabel.setText(String.valueOf(++count));
        }

        public final void setStatus(String s)
        {
            // Produces message 13, a space, then the given text; setStatus("ready") shows
            // strings[13] + " ready".
            statusLabel.setText(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(MessageStrings.strings[13]))).append(" ").append(s))));
        }

        public final void connectionClosed()
        {
            setVisible(false);
        }

        public final void actionPerformed(ActionEvent actionevent)
        {
            connection.disconnect();
        }

        private JLabel statusLabel;
        private JLabel countLabel;
        private JButton disconnectButton;
        private int count;
        /**
         * Reference to the enclosing dialog, fixed at construction.
         */
        public final ConnectionDialog owner;

        public StatusPanel()
        {
            // Three equal cells: status label, the caption-and-count pair, and the disconnect
            // button.
            super(new GridLayout(1, 3));
            owner = ConnectionDialog.this;
            count = 0;
            statusLabel = new JLabel(MessageStrings.strings[21]);
            countLabel = new JLabel("0");
            JPanel countPanel;
            (countPanel = new JPanel(new GridLayout(1, 2))).setOpaque(false);
            countPanel.add(new JLabel(MessageStrings.strings[15]));
            countPanel.add(countLabel);
            disconnectButton = new JButton(MessageStrings.strings[14]);
            disconnectButton.addActionListener(this);
            add(statusLabel);
            add(countPanel);
            add(disconnectButton);
        }
    }


    /**
     * The dialog is modal, so show blocks until it is hidden. While a connection is already
     * running, an information message (type 1) appears instead of the dialog.
     */
    public static void open(Frame frame)
    {
        if(instance == null)
            instance = new ConnectionDialog(frame);
        if(instance.connection.running)
            JOptionPane.showMessageDialog(frame, MessageStrings.strings[18], MessageStrings.strings[16], 1);
        else
            instance.show();
    }

    public static void updateUI()
    {
        // The status panel is never added to the dialog, so it is not in the dialog's component
        // tree and needs its own update call.
        if(instance != null)
        {
            SwingUtilities.updateComponentTreeUI(instance);
            SwingUtilities.updateComponentTreeUI(instance.statusPanel);
        }
    }

    public static void setStatus(String status)
    {
        instance.statusPanel.setStatus(status);
    }

    public static void connectionClosed()
    {
        instance.statusPanel.connectionClosed();
    }

    public static void incrementCount()
    {
        instance.statusPanel.incrementCount();
    }

    public static boolean isRunning()
    {
        // Reports false when no dialog has been created yet.
        if(instance != null && instance.connection.running)
            return true;
        return false;
    }

    public static void disconnect()
    {
        if(isRunning())
            instance.connection.disconnect();
    }

    /**
     * The third super argument makes the dialog modal. Both fields get caret listeners so that
     * every edit rechecks whether confirming is allowed.
     */
    private ConnectionDialog(Frame frame)
    {
        super(frame, MessageStrings.strings[2], true);
        connection = new Connection();
        statusPanel = new StatusPanel();
        hostField = new JTextField("192.168.0.33", 20);
        hostField.addCaretListener(this);
        portField = new JTextField("9010", 5);
        portField.addCaretListener(this);
        JPanel fieldPanel = new JPanel(new GridBagLayout());
        // GridBagLayout copies the constraints on add, so one shared object can be rewritten
        // before each cell. Labels go in column 1 and fields in column 2, on rows 1 and 2.
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        fieldPanel.add(new JLabel(MessageStrings.strings[4]), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        fieldPanel.add(hostField, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        fieldPanel.add(new JLabel(MessageStrings.strings[5]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        fieldPanel.add(portField, AppContext.constraints);
        buttons = new ButtonBar(MessageStrings.strings[8], MessageStrings.strings[9], this, false);
        // Starts disabled; only caretUpdate turns it on, even though the default texts would pass
        // its check.
        buttons.setConfirmEnabled(false);
        JPanel contentPanel;
        (contentPanel = new JPanel(new BorderLayout(0, 10))).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(fieldPanel, "Center");
        contentPanel.add(buttons, "South");
        setContentPane(contentPanel);
        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    // Confirmation is only possible with a non-empty host and a numeric port.
    public final void caretUpdate(CaretEvent caretevent)
    {
        int flag = 1;
        try
        {
            // Any parse failure clears the flag; "90a" or "" disables confirming, while "-1"
            // parses and still counts as numeric.
            Integer.parseInt(portField.getText());
        }
        catch(Exception exception)
        {
            flag = 0;
        }
        buttons.setConfirmEnabled(hostField.getText().length() > 0 && flag != 0);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // ButtonBar's cancel command is "CANCEL"; every other command is treated as confirm.
        if(actionevent.getActionCommand().equals("CANCEL"))
        {
            setVisible(false);
        } else
        {
            // The port text parsed when confirm was last enabled.
            connection.connect(hostField.getText(), Integer.parseInt(portField.getText()));
            setVisible(false);
            // Runs after the modal dialog is hidden and puts the reset status panel into the
            // status bar.
            statusPanel.setVisible(true);
            return;
        }
    }

    /**
     * Single shared dialog, set only by open and never cleared.
     */
    private static ConnectionDialog instance;
    public Connection connection;
    public StatusPanel statusPanel;
    private JTextField hostField;
    private JTextField portField;
    private ButtonBar buttons;
}
