/*
 * Modal notice dialog shared as one instance, showing either of two messages with an OK button and
 * a don't-show-again box. Each show method does nothing when its setting is disabled. Otherwise it
 * clears the box, records in currentKey which setting it serves, and blocks until OK. Pressing OK
 * writes the inverted box state back to that setting, so a ticked box disables that notice for
 * later calls.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public final class OptionDialog extends JDialog implements ActionListener {

  /**
   * Created lazily by getInstance; updateUI only refreshes it once it exists.
   */
  private static OptionDialog instance;

  private JCheckBox  dontShowAgain;
  private JLabel     messageLabel;
  private JButton    okButton = new JButton(ButtonStrings.strings[7]);
  /**
   * Set by each show method; actionPerformed compares it with the two setting keys to decide which
   * flag to update.
   */
  private String     currentKey;

  public static OptionDialog getInstance() {
    if (instance == null) {
      instance = new OptionDialog();
    }
    return instance;
  }
   
 

  public static void updateUI() {
    if (instance != null) {
      SwingUtilities.updateComponentTreeUI(instance);
    }
  }
  
  
  public OptionDialog() {
    super(AppContext.mainFrame, ButtonStrings.strings[5], true);
    okButton.addActionListener(this);
    dontShowAgain = new JCheckBox(ButtonStrings.strings[8]);
    messageLabel = new JLabel(ButtonStrings.strings[6]);
    messageLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    JPanel contentPane = new JPanel(new GridBagLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The shared constraints object is reset before each add, so the message, button and box take
    // grid rows 1, 2 and 3.
    AppContext.constraints.set(
      1, 1, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, 
      GridBagConstraints.NONE, 
      new Insets(10, 1, 1, 1), 0, 0
    );
    contentPane.add(messageLabel, AppContext.constraints);
    AppContext.constraints.set(
      1, 2, 1, 1, 0.0, 0.0, 
      GridBagConstraints.CENTER, 
      GridBagConstraints.NONE, 
      new Insets(10, 1, 1, 1), 0, 0
    );
    contentPane.add(okButton, AppContext.constraints);
    AppContext.constraints.set(
      1, 3, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, 
      GridBagConstraints.NONE, 
      new Insets(15, 1, 1, 1), 0, 0
    );
    contentPane.add(dontShowAgain, AppContext.constraints);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contentPane, BorderLayout.CENTER);
    // Closing the window does nothing, so OK, which records the choice, is the only way out.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    pack();
    setResizable(false);
    setLocationRelativeTo(null);
  }

  public final void showFirstNotice() {
    if (App.settings.firstNoticeEnabled) {
      dontShowAgain.setSelected(false);
      messageLabel.setText(ButtonStrings.strings[6]);
      currentKey = App.settings.firstNoticeKey;
      // Re-packs so the dialog fits the new message text.
      pack();
      show();
    }
  }
  
  public final void showSecondNotice() {
    if (App.settings.secondNoticeEnabled) {
      dontShowAgain.setSelected(false);
      messageLabel.setText(ButtonStrings.strings[9]);
      currentKey = App.settings.secondNoticeKey;
      pack();
      show();
    }
  }
  
  public final void actionPerformed(ActionEvent e) {
    // A ticked box gives false: the notice's flag is cleared and its show method returns at once
    // next time. When currentKey matches neither key, no setting changes but the dialog still
    // hides.
    boolean b = !dontShowAgain.isSelected();
    if (currentKey.equals(App.settings.firstNoticeKey)) {
      App.settings.firstNoticeEnabled = b;
    }
    else if (currentKey.equals(App.settings.secondNoticeKey)) {
      App.settings.secondNoticeEnabled = b;
    }
    setVisible(false);
  }

}
