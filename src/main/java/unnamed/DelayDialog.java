/*
 * Modal dialog that edits the delay, in milliseconds, of one TimelineEntry. load stores the entry
 * and whether it is new, and seeds the spinner from it, so it must run before the dialog is shown.
 * On OK, actionPerformed writes the spinner value back into the entry and reports it to the
 * EditCallback, through add for a new entry or update for an existing one. Any other button only
 * hides the dialog and leaves the entry untouched.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class DelayDialog extends JDialog implements ActionListener
{
  private JSpinner delaySpinner;
  private ButtonBar okCancelPanel;

  private EditCallback dialogListener;
  private TimelineEntry target;
  private boolean isNew;


  public DelayDialog(EditCallback dialogListener)
  {
    super(AppContext.mainFrame, LabelTables.labels[2], true);
    this.dialogListener = dialogListener;
    // Starts at 1000 and accepts 1 to 3600000 (one hour in milliseconds) in steps of 1.
    delaySpinner = new JSpinner(new SpinnerNumberModel(1000, 1, 3600000, 1));
    okCancelPanel = new ButtonBar
      (MessageTable.messages[7],
       MessageTable.messages[8], this, true);

    JPanel jp = new JPanel(new GridBagLayout());
    jp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // The shared AppContext.constraints object is reset before each add. GridBagLayout copies the
    // constraints when a component is added, so reusing one object does not disturb cells already
    // placed.
    AppContext.constraints.set
      (1, 1, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 10), 0, 0);

    jp.add(new JLabel(StringTableA.entries[9] + " (ms)"),
           AppContext.constraints);
    AppContext.constraints.set
      (2, 1, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    jp.add(delaySpinner, AppContext.constraints);

    AppContext.constraints.set
      (3, 1, 1, 1, 0, 0,
       GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    jp.add(new JLabel(ResourceLoader.loadIcon("d_actions.gif")),
           AppContext.constraints);

    // Second row, spanning all three columns, right-aligned, with 20 pixels of space above it.
    AppContext.constraints.set
      (1, 2, 3, 1, 0, 0,
       GridBagConstraints.EAST, GridBagConstraints.NONE,
       new Insets(20, 0, 0, 0), 0, 0);
    jp.add(okCancelPanel, AppContext.constraints);

    setContentPane(jp);
    pack();
    setResizable(false);
    setLocationRelativeTo(dialogListener);
  }


  public final void load(TimelineEntry target, boolean isNew)
  {
    this.target = target;
    this.isNew = isNew;
    delaySpinner.setValue(new Integer(target.delayMs));
  }


  public final void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK"))
    {
      target.delayMs = Integer.parseInt(delaySpinner.getValue().toString());

      // New entries are handed to add(); for an existing entry the change is already in place and
      // the listener gets update().
      if (isNew)
      {
        dialogListener.add(target);
      }
      else
      {
        dialogListener.update();
      }
    }

    setVisible(false);
  }
}
