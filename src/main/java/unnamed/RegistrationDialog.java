/*
 * A modal registration dialog that collects contact data and an email address, submits them to a
 * registration server on a background thread, and checks an entered license key. getInstance
 * creates an off-screen owner frame and the single dialog, bound to one ProductInfo2 object that
 * every handler reads and writes. show copies that object into the fields and blocks while the
 * dialog is open. The register button saves the fields and starts run on a new thread. The verify
 * button checks the license and closes the dialog only on success. Rows beyond email and license
 * appear only when ProductInfo2.isSpecial() is true.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class RegistrationDialog extends JDialog implements CaretListener, ActionListener, MouseListener, Runnable {

    private static RegistrationDialog instance;
    /**
     * Owner frame for the dialog. It is created before the dialog because the constructor takes
     * its title from this frame. It is placed off-screen at -100,-100 with a size of 80 by 80, and
     * it is shown alongside the dialog.
     */
    private static JFrame ownerFrame;

    private JTextField nameField;
    private JTextField firstField;
    private JTextField secondField;
    private JTextField zipField;
    private JTextField cityField;
    private JTextField streetField;
    private JTextField phoneField;
    private JTextField emailField;
    /**
     * show never fills the license field; its text is read only when verifying.
     */
    private JTextField licenseField;
    private ButtonBar2 buttonPanel;
    private JButton registerButton;
    private JButton verifyButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JLabel linkLabel;
    /**
     * The shared registration record. Register copies the contact fields into it, verify sets its
     * license, and run sends it to the server and stores the server's answer in it.
     */
    private ProductInfo2 registration;

    /**
     * Concatenates the leading message text, the product name, a space, the version and the
     * edition label. No separator is added before the edition label.
     */
    public static String buildTitle() {
        StringBuffer sb = new StringBuffer(String.valueOf(DialogMessages.names[0]));
        sb.append(ProductInfo.getName());
        sb.append(" ");
        sb.append(ProductInfo.getVersion());
        sb.append(ProductInfo.getEditionLabel());
        return sb.toString();
    }

    private RegistrationDialog(ProductInfo2 registration) {
        // The dialog is modal and owned by ownerFrame. getInstance must assign ownerFrame first,
        // or this line throws NullPointerException.
        super(ownerFrame, ownerFrame.getTitle(), true);
        this.registration = registration;

        nameField = new JTextField(30);
        firstField = new JTextField(30);
        secondField = new JTextField(30);
        zipField = new JTextField(7);
        cityField = new JTextField();
        streetField = new JTextField(30);
        phoneField = new JTextField(30);
        emailField = new JTextField(30);
        // Caret events on the email field re-run the email check, so the register button's state
        // follows each edit.
        emailField.addCaretListener(this);
        licenseField = new JTextField(25);
        registerButton = new JButton(DialogMessages.names[19]);
        registerButton.addActionListener(this);
        verifyButton = new JButton(DialogMessages.names[20]);
        verifyButton.addActionListener(this);
        // Disabled here. show, run and the link press enable it only when the registration reports
        // itself complete.
        verifyButton.setEnabled(false);
        cancelButton = new JButton(DialogMessages.names[7]);
        cancelButton.addActionListener(this);
        helpButton = new JButton(DialogMessages.names[22]);
        helpButton.addActionListener(this);
        linkLabel = new JLabel(DialogMessages.names[21]);
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        linkLabel.addMouseListener(this);
        JPanel buttonRow = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonRow.add(cancelButton);
        buttonRow.add(helpButton);
        buttonPanel = new ButtonBar2(DialogMessages.names[23], this, true);
        // The button bar's content area gets a new layout: cancel and help sit together on the
        // left, and an empty panel fills the middle.
        buttonPanel.contentPanel.setLayout(new BorderLayout());
        buttonPanel.contentPanel.add(buttonRow, BorderLayout.WEST);
        buttonPanel.contentPanel.add(new JPanel(), BorderLayout.CENTER);
        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        fieldsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(DialogMessages.names[9]), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Name, address and phone rows are added only in this branch. Otherwise those fields are
        // never displayed, although show still fills them and register still copies their text
        // back.
        if (ProductInfo2.isSpecial()) {
            // One constraints object is reused for every add. This works because GridBagLayout
            // stores its own copy of the constraints when a component is added.
            AppContext.gridConstraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[10]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(nameField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[11]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(firstField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[12]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
            fieldsPanel.add(secondField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[13] + ", " + DialogMessages.names[14]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(zipField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(3, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(cityField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[15]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 5, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
            fieldsPanel.add(streetField, AppContext.gridConstraints);
            AppContext.gridConstraints.set(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(new JLabel(DialogMessages.names[16]), AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 6, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
            fieldsPanel.add(phoneField, AppContext.gridConstraints);
        }

        // These rows are shown in every case: email with the register button beside it, then
        // license with the verify button.
        AppContext.gridConstraints.set(1, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
        fieldsPanel.add(new JLabel(DialogMessages.names[17]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 7, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
        fieldsPanel.add(emailField, AppContext.gridConstraints);
        AppContext.gridConstraints.set(4, 7, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 1, 1), 0, 0);
        fieldsPanel.add(registerButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 1, 1, 1), 0, 0);
        fieldsPanel.add(new JLabel(DialogMessages.names[18]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 8, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 1), 0, 0);
        fieldsPanel.add(licenseField, AppContext.gridConstraints);
        AppContext.gridConstraints.set(4, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 1, 1), 0, 0);
        fieldsPanel.add(verifyButton, AppContext.gridConstraints);
        JPanel centerPanel = new JPanel(new BorderLayout(0, 20));
        centerPanel.add(new JLabel(DialogMessages.names[8]), BorderLayout.NORTH);
        centerPanel.add(fieldsPanel, BorderLayout.CENTER);
        centerPanel.add(linkLabel, BorderLayout.SOUTH);
        JPanel rootPanel = new JPanel(new BorderLayout(0, 20));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rootPanel.add(centerPanel, BorderLayout.CENTER);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        this.setContentPane(createHeaderPanel(rootPanel));
        this.pack();
        this.setResizable(false);
        // A null argument centers the dialog on the screen rather than over the off-screen owner.
        this.setLocationRelativeTo(null);
    }

    /**
     * Places the content under a white title strip. The strip has a one-pixel bottom line in a
     * darker shade of the palette line color. It holds a text label on the left and, on the right,
     * a bold 18-point title with an icon.
     */
    public static JPanel createHeaderPanel(JPanel content) {
        JLabel titleLabel = new JLabel(DialogMessages.names[1]) {
            // Turns on antialiasing before the normal label painting, so the large title text is
            // drawn smoothly.
            public final void paint(Graphics graphics) {
                Graphics2D g2D = (Graphics2D) graphics;
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                super.paint(g2D);
            }
        };
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 18));
        JPanel titlePanel = new JPanel(new BorderLayout(5, 0));
        titlePanel.setOpaque(false);
        titlePanel.add(titleLabel, BorderLayout.CENTER);
        titlePanel.add(new JLabel(ResourceLoader.loadIcon("registry.jpg")), BorderLayout.EAST);
        JPanel spacerPanel = new JPanel();
        spacerPanel.setOpaque(false);
        JPanel titleStrip = new JPanel(new BorderLayout());
        titleStrip.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, AppContext.palette.lineColor.darker()),
            BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        titleStrip.setBackground(Color.white);
        titleStrip.add(new JLabel(DialogMessages.names[2]), BorderLayout.WEST);
        titleStrip.add(spacerPanel, BorderLayout.CENTER);
        titleStrip.add(titlePanel, BorderLayout.EAST);
        JPanel result = new JPanel(new BorderLayout());
        result.add(titleStrip, BorderLayout.NORTH);
        result.add(content, BorderLayout.CENTER);
        return result;
    }

    /**
     * The argument is used only on the first call. Later calls return the existing dialog with its
     * original registration and only refresh its look and feel.
     */
    public static RegistrationDialog getInstance(ProductInfo2 registration) {
        if (instance == null) {
            ownerFrame = new JFrame(buildTitle());
            ownerFrame.setIconImage(App.resources.loadImage("xpage.gif"));
            // The frame stays off-screen; it supplies the dialog's owner, title and icon.
            ownerFrame.setBounds(-100, -100, 80, 80);
            instance = new RegistrationDialog(registration);
        } else {
            SwingUtilities.updateComponentTreeUI(instance);
        }
        return instance;
    }

    /**
     * Overrides the deprecated show. It reloads the contact fields from the registration,
     * recomputes both button states, then shows the frame and the dialog. Because the dialog is
     * modal, super.show blocks until the dialog is hidden.
     */
    public final void show() {
        nameField.setText(registration.name);
        firstField.setText(registration.firstName);
        secondField.setText(registration.secondName);
        zipField.setText(registration.zip);
        cityField.setText(registration.city);
        streetField.setText(registration.street);
        phoneField.setText(registration.phone);
        emailField.setText(registration.email);
        updateRegisterButton();
        updateVerifyButton();
        nameField.requestFocus();
        ownerFrame.setVisible(true);
        super.show();
    }

    /**
     * Every call hides the dialog, whatever the argument, so showing must go through show. Hiding
     * also hides the owner frame, while setVisible(true) leaves the frame as it is.
     */
    public final void setVisible(boolean visible) {
        if (!visible) ownerFrame.setVisible(false);
        super.setVisible(false);
    }

    public final void caretUpdate(CaretEvent event) {
        updateRegisterButton();
    }

    /**
     * Register is enabled only while ResourceLoader.isValidEmail accepts the current email text.
     */
    private void updateRegisterButton() {
        boolean valid = ResourceLoader.isValidEmail(emailField.getText());
        registerButton.setEnabled(valid);
    }

    private void updateVerifyButton() {
        verifyButton.setEnabled(registration.isComplete());
    }

    /**
     * Dispatches on the source button. Cancel and help hand off and return without hiding the
     * dialog here. Register stores the fields, saves them and starts run on a new thread while the
     * dialog stays open. Verify closes the dialog only when the license is accepted.
     */
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(cancelButton)) {
            RegistrationHandler.handle(this);
            return;
        } else if (event.getSource().equals(registerButton)) {
            registration.name = nameField.getText();
            registration.firstName = firstField.getText();
            registration.secondName = secondField.getText();
            registration.zip = zipField.getText();
            registration.city = cityField.getText();
            registration.street = streetField.getText();
            registration.phone = phoneField.getText();
            registration.email = emailField.getText();
            registration.save();
            new Thread(this).start();
            return;
        } else if (event.getSource().equals(verifyButton)) {
            boolean registered = false;
            // The typed license is stored before the check, so it stays on the registration even
            // when isRegistered rejects it. It is saved only on success.
            registration.license = licenseField.getText();
            if (registration.isRegistered()) {
                registration.save();
                registered = true;
            }
            String title;
            String text;
            int messageType;
            if (registered) {
                title = OldRegisterNames.strings[27];
                // The # placeholder in the message is replaced with the product name, a space and
                // the version.
                text = OldRegisterNames.strings[28].replaceAll("#", ProductInfo.getName() + " " + ProductInfo.getVersion());
                messageType = JOptionPane.INFORMATION_MESSAGE;
            } else {
                title = OldRegisterNames.strings[29];
                text = OldRegisterNames.strings[30];
                messageType = JOptionPane.ERROR_MESSAGE;
            }
            JOptionPane.showMessageDialog(this, text, title, messageType);
            // A failed check returns here, leaving the dialog open for another attempt.
            if (!registered) return;
        } else if (event.getSource().equals(helpButton)) {
            CacheCleaner.clean(this);
            return;
        }
        // Reached only after a successful verify, because every other branch has already returned.
        setVisible(false);
    }

    /**
     * Runs on the thread started by the register button. It shows a progress dialog and posts the
     * registration as text lines to the server page for the edition. It then reads one
     * gzip-compressed response line, reports the outcome and re-checks the verify button.
     */
    public final void run() {
        ProgressDialog waitDialog = ProgressDialog.create(this);
        waitDialog.show();
        int messageIndex = -1;
        boolean success = false;
        try {
            // When isSpecial() is false, the "prof" page gets the email, OS name, prefix and
            // registration code. When it is true, the "se" page gets the full contact data, the
            // database revision, the OS name and the prefix.
            boolean professional = !ProductInfo2.isSpecial();
            String edition = professional ? "prof" : "se";
            URL url = new URL(ServerSettings.getRegistrationUrl() + "/xpage_reg/reg2_com_" + edition + ".php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // The request lines use the platform line separator and the default charset. Closing
            // the writer completes the request body before the response is read.
            PrintWriter out = new PrintWriter(conn.getOutputStream());

            if (professional) {
                out.println(registration.email);
                out.println(System.getProperty("os.name"));
                out.println(registration.prefix);
                out.println(registration.registrationCode);
            } else {
                out.println(registration.name);
                out.println(registration.firstName);
                out.println(registration.secondName);
                out.println(registration.zip);
                out.println(registration.city);
                out.println(registration.street);
                out.println(registration.phone);
                out.println(registration.email);
                out.println(ProductInfo.getDatabaseRevision());
                out.println(System.getProperty("os.name"));
                out.println(registration.prefix);
            }
            out.close();

            // lesen der Antwortzeile
            BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
            // Only the first line counts. An empty response yields null, whose trim throws
            // NullPointerException, and that ends in the generic failure below.
            String response = in.readLine().trim();
            in.close();

            // auswerten
            String errorPrefix = "#ERROR#";
            if (response.startsWith(errorPrefix)) {
                // The number after the prefix picks the message. "#ERROR#0" shows message 25, and
                // any other number, such as "#ERROR#3", shows 26. A non-numeric tail throws and
                // keeps the generic text.
                int errorCode = Integer.parseInt(response.substring(errorPrefix.length()));
                if (errorCode == 0) {
                    messageIndex = 25;
                } else {
                    messageIndex = 26;
                }
            } else {
                // Any response without the error prefix counts as success. When isSpecial() is
                // true, that whole line is the new registration code.
                success = true;
                if (!professional) { // Registrierungscode speichern (SE)
                    registration.registrationCode = response;
                    registration.save();
                }
            }
        } catch (Exception e) {
            // Network, stream and parse failures all land here before messageIndex is assigned.
            // success stays false and messageIndex stays -1, which selects the generic error text.
            e.printStackTrace();
        }
        String title;
        String text;
        int messageType;
        if (success) {
            // On success, the registration is reset and saved after any code stored above.
            registration.reset();
            registration.save();
            title = OldRegisterNames.strings[19];
            text = OldRegisterNames.strings[20].replaceAll("#", registration.email);
            messageType = JOptionPane.INFORMATION_MESSAGE;
        } else {
            title = OldRegisterNames.strings[21];
            // Without a server error code, the title text doubles as the message.
            text = messageIndex < 0 ? OldRegisterNames.strings[21] : DialogMessages.names[messageIndex];
            messageType = JOptionPane.ERROR_MESSAGE;
        }
        // The progress dialog is hidden before the result message appears. The verify button is
        // re-evaluated afterwards because the registration may have been updated above.
        waitDialog.setVisible(false);
        JOptionPane.showMessageDialog(this, text, title, messageType);
        updateVerifyButton();
    }

    /**
     * Pressing the link label opens RegistrationDialog2 on the same registration, then re-checks
     * completeness to update the verify button.
     */
    public final void mousePressed(MouseEvent event) {
        RegistrationDialog2.showDialog(this, registration);
        updateVerifyButton();
    }

    /**
     * The remaining mouse callbacks exist only to satisfy MouseListener and do nothing; only a
     * press reacts.
     */
    public final void mouseClicked(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseReleased(MouseEvent event) {
    }
}
