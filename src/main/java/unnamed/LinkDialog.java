package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// The dialog for editing link properties.
public final class LinkDialog extends JDialog implements ActionListener {
  // The target selector.
  private JComboBox targetCombo;
  private JComboBox customTargetCombo;

  // The button bar panel.
  private ButtonBar buttons;

  // Owner, state data.
  private EditCallback owner;
  private TimelineEntry linkData;
  private boolean isNew;

  // Create the application dialog.
  public LinkDialog( EditCallback target ) {
    // The dialog is not modal.
    super(target, LabelTables.labels[8], false);

    this.owner = target;

    // Create the combo boxes and the button bar.
    targetCombo = new JComboBox(ShopActionTypeNames.labels);
    targetCombo.addActionListener(this);
    // The list offers common frame names, and the combo box is editable so any other name can be
    // typed.
    customTargetCombo = new JComboBox(new String[] {"_self", "_parent", "_top", "_blank"});
    customTargetCombo.setEditable(true);
    buttons = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);

    // Create the label panel.
    JPanel compPanel = new JPanel(new GridBagLayout());
    compPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    AppContext.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(1, 1, 1, 5), 0, 0);
    compPanel.add(new JLabel(MessageTable.messages[129]), AppContext.constraints);
    AppContext.constraints.set(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(1, 1, 1, 1), 0, 0);
    compPanel.add(targetCombo, AppContext.constraints);
    AppContext.constraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(10, 1, 1, 5), 0, 0);
    compPanel.add(new JLabel(MessageTable.messages[130]), AppContext.constraints);
    AppContext.constraints.set(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(10, 1, 1, 1), 0, 0);
    compPanel.add(customTargetCombo, AppContext.constraints);

    // Add some vspace between the label panel and the button bar.
    AppContext.constraints.set(1, 3, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(20, 0, 0, 0), 0, 0);
    compPanel.add(buttons, AppContext.constraints);
    setContentPane(HeaderPanel.withSmallHeader(compPanel));

    // Size and position the dialog.
    pack();
    // The dialog is placed after pack so that centering on the owner uses its final size.
    setResizable(false);
    setLocationRelativeTo(target);
  }

  // Pull in new data to store.
  public final void load( TimelineEntry linkData, boolean isNew ) {
    this.linkData = linkData;
    this.isNew = isNew;

    // kind is used as a list index, so it must be within the range of ShopActionTypeNames.labels, or
    // setSelectedIndex throws.
    targetCombo.setSelectedIndex(linkData.kind);
    // The combo box is editable, so a target not in the list is still shown as the selection.
    customTargetCombo.setSelectedItem(linkData.target);
    updateCustomEnabled();
  }

  // One of the buttons was clicked or the target selection changed.
  public final void actionPerformed( ActionEvent e ) {
    if (e.getSource().equals(targetCombo)) {
      updateCustomEnabled();
    } else if (e.getActionCommand().equals("OK")) {
      // The selected index is stored back as a byte in kind, the same value load reads.
      linkData.kind = (byte) targetCombo.getSelectedIndex();
      linkData.target = customTargetCombo.getSelectedItem().toString();

      // A new entry is handed to the owner. An existing entry was changed in place, so the owner
      // only needs to update.
      if (isNew) {
        owner.add(linkData);
      } else {
        owner.update();
      }

      setVisible(false);
    } else {
      // Any other button closes the dialog without writing anything to linkData.
      setVisible(false);
    }
  }

  // Make sure the custom editor field is only enabled if the selected
  // output mode is appropriate for it.
  private void updateCustomEnabled() {
    int index = targetCombo.getSelectedIndex();
    // Target indices 0 and 3 disable the custom target field; every other index enables it.
    if (index == 0 || index == 3) {
      customTargetCombo.setEnabled(false);
    } else {
      customTargetCombo.setEnabled(true);
    }
  }
}
