/*
 * Modal dialog that collects contact details, keeps them in a RegistrationStore and registers them
 * with a remote server to obtain a key. getInstance builds one shared dialog lazily, and show
 * copies the store into the fields each time it opens. The OK button stays disabled until
 * ResourceLoader.isValidEmail accepts the email field's text. On OK the fields are saved and run
 * posts them on a new thread, takes the server's first reply line as the key and reports success
 * or failure; the dialog closes only on success.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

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

public final class RegistrationDialog3 extends JDialog implements
        ActionListener, CaretListener, Runnable
{
    /**
     * Shared dialog, created once and reused, so the RegistrationStore passed on any later
     * getInstance call is ignored.
     */
    private static RegistrationDialog3 instance;
    private JTextField nameField;
    private JTextField addressField;
    private JTextField cityField;
    private JTextField postalCodeField;
    private JTextField countryField;
    private JTextField phoneField;
    private JTextField faxField;
    private JTextField emailField;
    private ButtonBar footerPanel;
    private JButton privacyButton;
    private JButton actionButton;
    private RegistrationStore settings;
    private boolean registered;

    public static RegistrationDialog3 getInstance(RegistrationStore reg)
    {
        if (instance == null)
        {
            instance = new RegistrationDialog3(reg);
        }
        else
        {
            // On reuse the component tree is updated to the current look and feel, so a theme
            // change made since creation also shows here.
            SwingUtilities.updateComponentTreeUI(instance);
        }

        return instance;
    }

    private RegistrationDialog3(RegistrationStore reg)
    {
        super(AppContext.frame, OldRegisterNames.strings[5], true);
        this.registered = false;
        this.settings = reg;
        this.footerPanel = new ButtonBar(OldRegisterNames.strings[14],
            OldRegisterNames.strings[15], this, true);
        // Starts disabled; only caretUpdate turns it on, once the email text is valid.
        this.footerPanel.setOkEnabled(false);
        this.privacyButton = new JButton("Datenschutz");
        this.privacyButton.addActionListener(this);
        this.actionButton = new JButton(Strings.strings[38]);
        this.actionButton.addActionListener(this);
        this.footerPanel.panel.setLayout(new FlowLayout());
        this.footerPanel.panel.add(this.privacyButton);
        this.footerPanel.panel.add(this.actionButton);
        this.nameField = new JTextField(30);
        this.addressField = new JTextField(30);
        this.cityField = new JTextField(30);
        this.postalCodeField = new JTextField(7);
        this.countryField = new JTextField();
        this.phoneField = new JTextField(30);
        this.faxField = new JTextField(30);
        this.emailField = new JTextField(30);
        // Only the email field is watched, because its text alone decides whether OK is enabled.
        this.emailField.addCaretListener(this);
        JPanel v = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[6]), AppContext.constraints);
        AppContext.constraints.set(2, 1, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(this.nameField, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[7]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(this.addressField, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[8]), AppContext.constraints);
        AppContext.constraints.set(2, 3, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(this.cityField, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[9]), AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(this.postalCodeField, AppContext.constraints);
        AppContext.constraints.set(3, 4, 1, 1, 1.0D, 0.0D, 17, 2,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(this.countryField, AppContext.constraints);
        AppContext.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[10]), AppContext.constraints);
        AppContext.constraints.set(2, 5, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(this.phoneField, AppContext.constraints);
        AppContext.constraints.set(1, 6, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[11]), AppContext.constraints);
        AppContext.constraints.set(2, 6, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(1, 1, 1, 1), 0, 0);
        v.add(this.faxField, AppContext.constraints);
        AppContext.constraints.set(1, 7, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[12]), AppContext.constraints);
        AppContext.constraints.set(2, 7, 2, 1, 1.0D, 0.0D, 17, 2,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(this.emailField, AppContext.constraints);
        AppContext.constraints.set(1, 8, 3, 1, 1.0D, 0.0D, 17, 2,
            new Insets(5, 1, 1, 1), 0, 0);
        v.add(new JLabel(OldRegisterNames.strings[13]), AppContext.constraints);
        JPanel dpanel = new JPanel(new BorderLayout(0, 10));
        dpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dpanel.add(v, "Center");
        dpanel.add(this.footerPanel, "South");
        this.setContentPane(HeaderPanel.withHeader(dpanel));
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(AppContext.frame);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Sources are checked before the action command, so the two extra footer buttons never
        // reach the OK or hide branches.
        if (e.getSource().equals(this.privacyButton))
        {
            ShellUtils.openUrl("http://www.vendor.example/datenschutz/");
            return;
        }

        if (e.getSource().equals(this.actionButton))
        {
            // The dialog itself is passed to CacheCleaner.clean, and the form stays open
            // afterwards.
            CacheCleaner.clean(this);
            return;
        }

        // Any command other than "OK" only hides the dialog; nothing typed is saved.
        if (e.getActionCommand().equals("OK"))
        {
            this.settings.name = this.nameField.getText();
            this.settings.address = this.addressField.getText();
            this.settings.city = this.cityField.getText();
            this.settings.zip = this.postalCodeField.getText();
            this.settings.country = this.countryField.getText();
            this.settings.phone = this.phoneField.getText();
            this.settings.fax = this.faxField.getText();
            this.settings.email = this.emailField.getText();
            // The store is saved before the request, so entered details persist even when
            // registration fails; the request then runs on a new thread and actionPerformed
            // returns at once.
            this.settings.save();
            (new Thread(this)).start();
        }
        else
        {
            this.setVisible(false);
        }
    }

    public final void caretUpdate(CaretEvent evt)
    {
        // Runs on every caret move, so typing, deleting or pasting in the email field updates the
        // OK button immediately.
        boolean enable = ResourceLoader.isValidEmail(this.emailField.getText());
        this.footerPanel.setOkEnabled(enable);
    }

    /**
     * Overrides show so each opening reloads all eight fields from the store, replacing edits left
     * from an opening that ended without OK.
     */
    public final void show()
    {
        this.nameField.setText(this.settings.name);
        this.addressField.setText(this.settings.address);
        this.cityField.setText(this.settings.city);
        this.postalCodeField.setText(this.settings.zip);
        this.countryField.setText(this.settings.country);
        this.phoneField.setText(this.settings.phone);
        this.faxField.setText(this.settings.fax);
        this.emailField.setText(this.settings.email);
        super.show();
    }

    public final void run()
    {
        ProgressDialog progressDlg = ProgressDialog.create(this);
        progressDlg.show();
        // Reset first so a success from an earlier attempt cannot carry over into this one.
        this.registered = false;

        try
        {
            // Stays empty unless shop mode is enabled, in which case the query s is appended after
            // reg.php.
            String query = "";

            if (ProductInfo.isShopModeEnabled())
            {
                query = "?s";
            }
            URL url = new URL(
                ServerSettings.getRegistrationUrl() + "/xpage_reg/reg.php" + query);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            // Nine lines in fixed order: the eight stored fields, then the database revision; the
            // order is positional, so moving one line shifts every value after it.
            PrintWriter writer = new PrintWriter(connection.getOutputStream());
            writer.println(this.settings.name);
            writer.println(this.settings.address);
            writer.println(this.settings.city);
            writer.println(this.settings.zip);
            writer.println(this.settings.country);
            writer.println(this.settings.phone);
            writer.println(this.settings.fax);
            writer.println(this.settings.email);
            writer.println(ProductInfo.getDatabaseRevision());
            writer.close();
            // The reply is read as gzip data; a reply that is not gzip makes GZIPInputStream
            // throw, which ends up as a failure.
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(new GZIPInputStream(connection.getInputStream())));
            // Only the first line counts; an empty body yields null, and the resulting
            // NullPointerException is caught below as a failure.
            String s = reader.readLine().trim();
            reader.close();

            // Any reply other than "failed", compared ignoring case, is stored as the key after
            // trimming, e.g. " K1 " becomes "K1".
            if (!s.equalsIgnoreCase("failed"))
            {
                this.registered = true;
                this.settings.key = new String(s);
            }
        }
        catch (Exception ex)
        {
            // Every exception from building the URL through reading the reply is swallowed;
            // registered then stays false and the error message is shown.
            ;
        }

        int option;
        String title;
        String message;

        if (this.registered)
        {
            // Saved a second time so the newly received key is stored along with the details.
            this.settings.save();
            title = OldRegisterNames.strings[19];
            // Each "#" in the success text is replaced by the stored email address.
            message = OldRegisterNames.strings[20].replaceAll("#",
                this.settings.email);
            option = JOptionPane.INFORMATION_MESSAGE;
        }
        else
        {
            title = OldRegisterNames.strings[21];
            message = OldRegisterNames.strings[22];
            option = JOptionPane.ERROR_MESSAGE;
        }

        progressDlg.setVisible(false);
        JOptionPane.showMessageDialog(this, message, title, option);

        // On failure the dialog stays open with its values, so the details can be corrected and OK
        // pressed again.
        if (this.registered)
        {
            this.setVisible(false);
        }
    }
}
