/*
 * Modal dialog that lets the user edit the contact fields of a registration record and then either
 * register or postpone. A single instance is created lazily with an off-screen owner frame that
 * gives it its title. show() reloads the fields from the record, and each caret move in the email
 * field re-checks the address to enable the button bar and colour its label. Every way of closing,
 * the buttons or the window's close box, goes through saveAndClose, which writes the fields back
 * and saves the record before hiding.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class RegistrationDialog4 extends JDialog
    implements CaretListener, ActionListener
{
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static RegistrationDialog4 instance;
  /**
   * Owner of the modal dialog; it must exist before the constructor runs, since the super call
   * reads its title.
   */
  private static JFrame ownerFrame;
  private JTextField  nameField;
  private JTextField  companyField;
  private JTextField  streetField;
  private JTextField  postalCodeField;
  private JTextField  cityField;
  private JTextField  phoneField;
  private JTextField  faxField;
  private JTextField  emailField;
  private JLabel      statusLabel;
  private ButtonBar   buttonBar;
  private NewRivStore registration;

// ----------------------------------------------------------------------------
  private static String buildTitle()
  {
    return new StringBuffer(String.valueOf(DialogMessages.names[0]))
      .append(ProductInfo.getName()).append(" ").append(ProductInfo.getVersion())
      .append(ProductInfo.getEditionLabel()).toString();
  }

// ----------------------------------------------------------------------------
  private static JPanel buildHeaderPanel(JPanel contents1)
    {
      // anti-aliased header label
      JLabel header = new JLabel(DialogMessages.names[1]) {
          public final void paint(Graphics g)
          {
            // Turns on antialiasing before the default painting so the large bold header text is
            // drawn smooth.
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            super.paint(g2d);
          }
        };

      header.setFont(header.getFont().deriveFont(Font.BOLD, 18.0f));

      // --- Logo panel
      JPanel logo = new JPanel(new BorderLayout(5, 0));
      logo.setOpaque(false);
      logo.add(header, BorderLayout.CENTER);
      logo.add(new JLabel(ResourceLoader.loadIcon("registry.jpg")), BorderLayout.EAST);

      JPanel panel2 = new JPanel();
      panel2.setOpaque(false);

      JPanel headerPanel = new JPanel(new BorderLayout());
      headerPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 0, 1, 0, AppContext2.palette.accentColor.darker()),
        BorderFactory.createEmptyBorder(10, 10, 10, 10)
        ));

      headerPanel.setBackground(Color.white);
      headerPanel.add(new JLabel(DialogMessages.names[2]), BorderLayout.WEST);
      headerPanel.add(panel2, BorderLayout.CENTER);
      headerPanel.add(logo, BorderLayout.EAST);

      JPanel contents2 = new JPanel(new BorderLayout());
      contents2.add(headerPanel, BorderLayout.NORTH);
      contents2.add(contents1, BorderLayout.CENTER);

      return contents2;
    }

// ----------------------------------------------------------------------------
  public static RegistrationDialog4 getInstance(NewRivStore registration)
  {
    // The registration argument is used only on this first call; later calls return the existing
    // dialog bound to its original record.
    if (instance==null)
    {
      ownerFrame = new JFrame(buildTitle());
      ownerFrame.setIconImage(App.images.loadImage("xpage.gif"));
      // An 80 by 80 frame at -100,-100 lies off screen, so it can be made visible as the owner
      // without showing up in the work area.
      ownerFrame.setBounds(-100, -100, 80, 80);

      instance = new RegistrationDialog4(registration);
    }
    else
    {
      // Reapplies the current look and feel to an existing dialog, picking up any change made
      // since it was built.
      SwingUtilities.updateComponentTreeUI(instance);
    }

    return instance;
  }

// ----------------------------------------------------------------------------
  private RegistrationDialog4(NewRivStore _reg)
  {
    super(ownerFrame, ownerFrame.getTitle(), true);
    this.registration = _reg;

    nameField       = new JTextField(_reg.name, 30);
    companyField    = new JTextField(_reg.company, 30);
    streetField     = new JTextField(_reg.street, 30);
    postalCodeField = new JTextField(_reg.postalCode, 7);
    cityField       = new JTextField(_reg.city);
    phoneField      = new JTextField(_reg.phone, 30);
    faxField        = new JTextField(_reg.fax, 30);
    emailField      = new JTextField(_reg.email, 30);
    // Each caret change in the email field, including each typed character, re-runs the validity
    // check.
    emailField.addCaretListener(this);

    statusLabel = new JLabel(DialogMessages.names[17]);

    // Registers this dialog as the listener; actionPerformed tells the buttons apart only by the
    // action command.
    buttonBar = new ButtonBar(DialogMessages.names[27], DialogMessages.names[29], this, true);

    // --- main panel
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // One shared constraints object is reset before every add; GridBagLayout copies the
    // constraints when a component is added, so the reuse does not affect earlier rows.
    AppContext2.constraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(DialogMessages.names[10]), AppContext2.constraints);
    AppContext2.constraints.set(2, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(nameField, AppContext2.constraints);

    AppContext2.constraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(DialogMessages.names[11]), AppContext2.constraints);
    AppContext2.constraints.set(2, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(companyField, AppContext2.constraints);

    // The larger top inset on the street, phone and email rows opens a gap that groups the rows
    // visually.
    AppContext2.constraints.set(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(DialogMessages.names[12]), AppContext2.constraints);
    AppContext2.constraints.set(2, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
    mainPanel.add(streetField, AppContext2.constraints);

    AppContext2.constraints.set(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(new StringBuffer(String.valueOf(DialogMessages.names[13]))
      .append(", ").append(DialogMessages.names[14]).toString()), AppContext2.constraints);
    // The postal code and city share the row that other fields fill alone: the postal field keeps
    // its width and only the city field stretches.
    AppContext2.constraints.set(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(postalCodeField, AppContext2.constraints);
    AppContext2.constraints.set(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(cityField, AppContext2.constraints);

    AppContext2.constraints.set(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(DialogMessages.names[15]), AppContext2.constraints);
    AppContext2.constraints.set(2, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
    mainPanel.add(phoneField, AppContext2.constraints);

    AppContext2.constraints.set(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(new JLabel(DialogMessages.names[16]), AppContext2.constraints);
    AppContext2.constraints.set(2, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
    mainPanel.add(faxField, AppContext2.constraints);

    AppContext2.constraints.set(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
    // The status label serves as the email field's caption, so its colour signals whether the
    // address is valid.
    mainPanel.add(statusLabel, AppContext2.constraints);
    AppContext2.constraints.set(2, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 1), 0, 0);
    mainPanel.add(emailField, AppContext2.constraints);

    // --- Main contents panel
    JPanel contents = new JPanel(new BorderLayout(0, 20));
    contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    contents.add(mainPanel, BorderLayout.CENTER);
    contents.add(buttonBar, BorderLayout.SOUTH);

    setContentPane(buildHeaderPanel(contents));

    // Closing from the window frame is routed through requestClose with false, so the fields are
    // still saved and the reminder is scheduled instead of the edits being dropped.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
      {
        public final void windowClosing(WindowEvent e)
        {
          requestClose(RegistrationDialog4.this, false);
        }
      });

    // --- size / position
    pack();
    // Widens the packed size by a fifth, for example 400 pixels to 480, while keeping the packed
    // height.
    setSize((int)(getWidth() * 1.2), getHeight());
    setResizable(false);

    // A null reference centres the dialog on the screen.
    setLocationRelativeTo(null);
  }

// ----------------------------------------------------------------------------
  public final void show()
  {
    nameField.setText(registration.name);
    companyField.setText(registration.company);
    streetField.setText(registration.street);
    postalCodeField.setText(registration.postalCode);
    cityField.setText(registration.city);
    phoneField.setText(registration.phone);
    faxField.setText(registration.fax);
    emailField.setText(registration.email);

    // Sets the button bar and label colour to match the freshly loaded email before the user types
    // anything.
    updateValidity();

    nameField.requestFocus();
    // The owner frame becomes visible before super.show(), because a modal show does not return
    // until the dialog is hidden.
    ownerFrame.setVisible(true);

    super.show();
  }

// ----------------------------------------------------------------------------
  public final void setVisible(boolean b)
  {
    // Hiding also hides the off-screen owner frame that show() made visible.
    if (!b) ownerFrame.setVisible(false);
    super.setVisible(false);
  }


// ----------------------------------------------------------------------------
  public final void caretUpdate(CaretEvent e)
  {
    updateValidity();
  }


// ----------------------------------------------------------------------------
  private void updateValidity()
    {
      // The email field alone decides validity; the other fields are not checked.
      boolean valid = ResourceLoader.isValidEmail(emailField.getText());
      buttonBar.setValid(valid);
      // A valid address restores the look-and-feel label colour rather than a fixed one.
      statusLabel.setForeground((valid) ? UIManager.getColor("Label.foreground") : Color.red);
    }


// ----------------------------------------------------------------------------
  public final void actionPerformed(ActionEvent e)
  {
    // Only the "OK" command registers; any other command saves the fields without registering.
    boolean ok = e.getActionCommand().equals("OK");

    saveAndClose(ok);
  }


// ----------------------------------------------------------------------------
  private void saveAndClose(boolean register)
  {
    // The fields are written back in both cases, so postponing still keeps what the user typed.
    registration.name       = nameField.getText();
    registration.company    = companyField.getText();
    registration.street     = streetField.getText();
    registration.postalCode = postalCodeField.getText();
    registration.city       = cityField.getText();
    registration.phone      = phoneField.getText();
    registration.fax        = faxField.getText();
    registration.email      = emailField.getText();

    // The flag is only ever set here, never cleared, so a postponed save leaves an earlier
    // registration in place.
    if (register) registration.registered = true;

    // The record is saved before activate runs, so the stored data already holds the new fields
    // and flag.
    registration.save();

    if (register)
    {
      registration.activate();
    }
    else
    {
      // 1000 * 60 * 60 * 24 * 14 is 1,209,600,000 milliseconds, which fits in an int before it is
      // added to the long time.
      long nextRegReminderTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 14; // in 14 days
      // Stored as a decimal string under the reminder key for the next start-up check to read.
      App.settings.store("NEXT_REG_MEM", "" + nextRegReminderTime);
    }

    setVisible(false);
  }

// ----------------------------------------------------------------------------
  public static void requestClose(RegistrationDialog4 dialog, boolean doRegister)
  {
    dialog.saveAndClose(doRegister);
  }

}
