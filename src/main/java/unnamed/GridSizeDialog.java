/*
 * Modal singleton dialog that asks for a grid's row and column counts and four margin values.
 * getInstance builds it once over the main frame. Callers show it, then read confirmed and the
 * getters once show returns. show() clears confirmed, and only the OK command sets it, so closing
 * by any other route leaves it false. Because the same instance is reused, the spinners keep their
 * last values between showings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public final class GridSizeDialog extends JDialog implements ActionListener {
    /**
     * Created lazily by getInstance; it stays null until then, which updateUI checks for.
     */
    private static GridSizeDialog instance;

    /**
     * Rows and columns run from 1 to 100 and start at 1; the four margins run from 0 to 100 and
     * start at 0. The getters return values in these ranges.
     */
    private JSpinner rowsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private JSpinner colsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private JSpinner marginTopSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private JSpinner marginLeftSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private JSpinner marginBottomSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private JSpinner marginRightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private ButtonBar buttons;

    /**
     * Read by callers after show returns; true only when the last close came from the OK command.
     */
    public boolean confirmed;


    public static GridSizeDialog getInstance() {
        if (instance == null)
            instance = new GridSizeDialog(AppContext.mainFrame);
        return instance;
    }

    /**
     * Re-applies the current look and feel to an existing instance; before the first getInstance
     * there is nothing to update, and an instance built later starts with the current look and
     * feel.
     */
    public static void updateUI() {
        if (instance != null)
            SwingUtilities.updateComponentTreeUI(instance);
    }

    /**
     * Stacks a titled size panel above a titled margin panel. On each row the label sits in column
     * 1 with weight 0 and the spinner in column 2 with weight 1.0, so the spinners take the extra
     * width. The dialog is packed to its preferred size and cannot be resized.
     */
    private GridSizeDialog(JFrame owner) {
        super(owner, DialogStrings2.strings[51], true);
        buttons = new ButtonBar(DialogStrings2.strings[54], DialogStrings2.strings[55], this, true);

        JPanel sizePanel;
        (sizePanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(DialogStrings2.strings[56]));
        AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        sizePanel.add(new JLabel(DialogStrings2.strings[52]), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        sizePanel.add(rowsSpinner, AppContext.constraints);

        AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        sizePanel.add(new JLabel(DialogStrings2.strings[53]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        sizePanel.add(colsSpinner, AppContext.constraints);

        JPanel marginPanel;
        (marginPanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(MessageTable.messages[105]));
        AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(new JLabel(MessageTable.messages[101]), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(marginTopSpinner, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(new JLabel(MessageTable.messages[102]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(marginLeftSpinner, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(new JLabel(MessageTable.messages[103]), AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(marginBottomSpinner, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(new JLabel(MessageTable.messages[104]), AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        marginPanel.add(marginRightSpinner, AppContext.constraints);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 10, 1), 0, 0);
        contentPanel.add(sizePanel, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        contentPanel.add(marginPanel, AppContext.constraints);

        JPanel rootPanel;
        (rootPanel = new JPanel(new BorderLayout(0, 10))).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rootPanel.add(contentPanel, "Center");
        rootPanel.add(buttons, "South");

        setContentPane(rootPanel);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Clears confirmed before the dialog opens; the dialog is modal, so super.show() blocks until
     * it is hidden and the flag is settled when this returns.
     */
    public final void show() {
        confirmed = false;
        super.show();
    }

    /**
     * Any command other than "OK" counts as a cancel; the dialog is hidden in both cases, which
     * lets the blocked show return.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OK"))
            confirmed = true;
        else
            confirmed = false;
        setVisible(false);
    }

    public final int getRows() {
        // A SpinnerNumberModel built from int arguments holds Integer values, so the cast matches
        // the model.
        return ((Integer) rowsSpinner.getValue()).intValue();
    }

    public final int getCols() {
        return ((Integer) colsSpinner.getValue()).intValue();
    }

    public final Padding getMargins() {
        // The four margin values are passed in the order top, left, bottom, right.
        return new Padding(((Integer) marginTopSpinner.getValue()).intValue(), ((Integer) marginLeftSpinner.getValue()).intValue(), ((Integer) marginBottomSpinner.getValue()).intValue(), ((Integer) marginRightSpinner.getValue()).intValue());
    }
}
