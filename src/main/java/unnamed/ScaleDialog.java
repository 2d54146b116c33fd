/*
 * Modal dialog for choosing a new width and height, each from 1 to 10000. showWithSize records the
 * original size, seeds both spinners and opens the dialog. Because the dialog is modal, the caller
 * reads confirmed and getChosenSize after it returns. While the keep-aspect box is ticked,
 * stateChanged rescales the other spinner from the original ratio whenever one changes. OK sets
 * confirmed before hiding; any other button only hides.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ScaleDialog extends JDialog
  implements ChangeListener, ActionListener
{
  private JSpinner widthSpinner, heightSpinner;
  /**
   * Reset to false by each showWithSize, so a cancel after an earlier OK still reads as
   * unconfirmed.
   */
  public boolean confirmed = false;
  
  private JCheckBox keepAspectBox;
  private ButtonBar okCancelPanel;
  private double originalWidth, originalHeight;
  /**
   * True while stateChanged should react to spinner changes. It is cleared while code sets values,
   * so the listener does not recompute the other spinner.
   */
  private boolean updating = true;


  public ScaleDialog(JFrame parent)
  {
    super(parent, ScaleStrings.labels[16], true);

    // The initial value of 1 is replaced by showWithSize before display.
    widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    widthSpinner.addChangeListener(this);

    heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    heightSpinner.addChangeListener(this);

    keepAspectBox = new JCheckBox
      (ScaleStrings.labels[19], true);

    okCancelPanel = new ButtonBar
      (MessageTable.messages[7],
       MessageTable.messages[8], this, true);

    JPanel topPanel = new JPanel(new GridBagLayout());
    
    AppContext.constraints.set
      (1, 1, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    topPanel.add
      (new JLabel(ScaleStrings.labels[17]), AppContext.constraints);
       
    AppContext.constraints.set
      (2, 1, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    topPanel.add(widthSpinner, AppContext.constraints);
    
    AppContext.constraints.set
      (1, 2, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    topPanel.add
      (new JLabel(ScaleStrings.labels[18]), AppContext.constraints);
    
    AppContext.constraints.set
      (2, 2, 1, 1, 0, 0,
       GridBagConstraints.WEST, GridBagConstraints.NONE,
       new Insets(1, 1, 1, 1), 0, 0);
    topPanel.add(heightSpinner, AppContext.constraints);
    
    AppContext.constraints.set
      (3, 1, 1, 2, 0, 0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(1, 10, 1, 1), 0, 0);
    topPanel.add(keepAspectBox, AppContext.constraints);

    JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(topPanel, BorderLayout.CENTER);
    contentPanel.add(okCancelPanel, BorderLayout.SOUTH);
    setContentPane(contentPanel);

    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
  }


  public final void showWithSize(int width, int height)
  {
    originalWidth = width;
    originalHeight = height;
    confirmed = false;
    // Cleared so the two seeding setValue calls do not run the aspect logic in stateChanged.
    updating = false;

    widthSpinner.setValue(new Integer(width));
    heightSpinner.setValue(new Integer(height));
    
    updating = true;
    show();
  }


  public final void stateChanged(ChangeEvent e)
  {
    if (updating && (keepAspectBox.isSelected()))
    {
      // changing the value of the spinner will cause
      // its change listener to be invoked, so we set
      // updating to false to prevent this method being
      // re-entered.
      updating = false;
      
      if (e.getSource().equals(widthSpinner))
      {
        double width = ((Integer) widthSpinner.getValue()).doubleValue();
        // The ratio is taken against the original size, not the current spinner values, so
        // repeated edits do not pile up rounding. Example: with an original of 640 by 480, setting
        // the width to 100 gives d = 0.15625 and a height of round(75.0) = 75.
        double d = width / originalWidth;
        int newHeight = (int) Math.round(originalHeight * d);
        heightSpinner.setValue(new Integer(newHeight));
      }
      else
      {
        double height = ((Integer) heightSpinner.getValue()).doubleValue();
        double d = height / originalHeight;
        // The same works in the other direction: with an original of 200 by 100, a height of 150
        // gives d = 1.5 and a width of 300.
        int newWidth = (int) Math.round(originalWidth * d);
        widthSpinner.setValue(new Integer(newWidth));
      }

      updating = true;
    }
  }


  public final void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK"))
    {
      confirmed = true;
    }
    
    setVisible(false);
  }


  /**
   * Reads both spinners as they stand, whether or not OK was pressed; callers check confirmed
   * first.
   */
  public final Dimension getChosenSize()
  {
    Dimension newSize = new Dimension
      (((Integer) widthSpinner.getValue()).intValue(),
       ((Integer) heightSpinner.getValue()).intValue()
      );

    return newSize;
  }
}
