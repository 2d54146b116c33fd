/*
 * Shows a titled row of controls for sharing frames among several selected records: a divide
 * button, an absolute button, a frame-count spinner and a label. updateState must run before the
 * controls can be used, because the spinner starts disabled and it stores the selection that the
 * click handler passes to App.verticalAllotter. The divide button calls divide on that selection.
 * The absolute button calls absolute with the spinner's count.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public final class AllotPanel extends JPanel implements ActionListener {
  private IconButton divideButton;
  private IconButton absoluteButton;
  private JSpinner countSpinner;
  private JLabel countLabel;

  /**
   * The array from the latest updateState call, used as is by both actions; null until updateState
   * first runs.
   */
  private Record[] selection;

  public AllotPanel() {
    super(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(StringTableB.entries[14]));

    // Create the buttons.
    divideButton = new IconButton("allot_vertical_divide.gif", this);
    divideButton.setToolTipText(ToolTipStrings.labels[3]);
    absoluteButton = new IconButton("allot_vertical_absolute.gif", this);
    absoluteButton.setToolTipText(ToolTipStrings.labels[2]);

    // Create the spinner.
    SpinnerModel model = new SpinnerNumberModel(0, 0, 10000, 1);
    // The model allows whole numbers from 0 to 10000 in steps of 1 and starts at 0.
    countSpinner = new JSpinner(model);
    // Stays off until updateState turns it on together with the buttons and label.
    countSpinner.setEnabled(false);
    countSpinner.setBorder(BorderFactory.createEmptyBorder());
    // Keeps the spinner's own preferred width but fixes its height at 16 pixels.
    countSpinner.setPreferredSize(new Dimension(countSpinner.getPreferredSize().width, 16));

    // Create the rightmost label.
    countLabel = new JLabel(StringTableB.entries[17]);

    // Lay out all the controls.
    AppContext.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1), 0, 0);
    // AppContext.constraints is one shared object, reset by each set call before its add; the
    // controls land in grid columns 1 to 4 of row 1, anchored west, unstretched, with 1-pixel
    // insets.
    add(divideButton, AppContext.constraints);
    AppContext.constraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1), 0, 0);
    add(absoluteButton, AppContext.constraints);
    AppContext.constraints.set(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1), 0, 0);
    add(countSpinner, AppContext.constraints);
    AppContext.constraints.set(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1), 0, 0);
    add(countLabel, AppContext.constraints);
  }

  // Update the state to reflect the given data.
  public final void updateState( Record[] selection, boolean modifiable, boolean timelineSelected ) {
    this.selection = selection;

    // For example, two records that are modifiable with no timeline selected enable everything;
    // null, one record, or a selected timeline disables all four controls.
    boolean canDo = selection != null && selection.length > 1 && modifiable && !timelineSelected;
    divideButton.setEnabled(canDo);
    absoluteButton.setEnabled(canDo);
    countSpinner.setEnabled(canDo);
    countLabel.setEnabled(canDo);
  }

  // Either the absolute or the divide button was clicked.
  public final void actionPerformed( ActionEvent e ) {
    // Any source other than the divide button is handled as the absolute button.
    if( e.getSource().equals(divideButton) ) {
      App.verticalAllotter.divide(selection);
    } else {
      // The spinner value prints as a whole number from 0 to 10000, which becomes the frame count.
      int frames = Integer.parseInt(countSpinner.getValue().toString());
      App.verticalAllotter.absolute(selection, frames);
    }
  }
}
