/*
 * Modal dialog that edits a Settings object for a table cell editor, writing each change straight
 * into that object with no separate apply or cancel. showSettings loads the object into the
 * widgets; every checkbox, radio button and spinner event then writes its value back. The CLOSE
 * command hides the dialog and calls stopCellEditing on the editor passed in. When the settings
 * are marked inner, only the enable checkbox and the button bar stay visible. Otherwise four radio
 * buttons choose type 0 to 3, and the two bordered groups are enabled only for types 1 and 2.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class OptionsDialog4 extends JDialog
        implements ActionListener, ChangeListener {

    /**
     * Both constructors give the same title and layout; they differ only in whether the owner is a
     * Frame or a Dialog.
     */
    public OptionsDialog4(StoppableEditor editor, Frame owner) {
        super(owner, MessageTable.messages[37], true);
        cellEditor = editor;
        initComponents();
    }

    public OptionsDialog4(StoppableEditor editor, Dialog owner) {
        super(owner, MessageTable.messages[37], true);
        cellEditor = editor;
        initComponents();
    }

    /**
     * Builds every widget and registers this dialog as the listener for all of them. Checkbox
     * labels join two messages as "A (B)": the two groups share the first parts and differ in the
     * part in brackets. Radios 2 and 3 act as the headers of the two bordered groups, and radios 1
     * and 4 sit alone above and below them. All four radios share a ButtonGroup, so only one can
     * be selected.
     */
    private void initComponents() {

        enableCheck = new JCheckBox(MessageTable.messages[28]);
        cellsCheck1 = new JCheckBox(new StringBuffer(String.valueOf(MessageTable.messages[33])).append(" (").append(MessageTable.messages[36]).append(")").toString());
        cellsCheck2 = new JCheckBox(new StringBuffer(String.valueOf(MessageTable.messages[34])).append(" (").append(MessageTable.messages[36]).append(")").toString());
        cellsCheck3 = new JCheckBox(new StringBuffer(String.valueOf(MessageTable.messages[33])).append(" (").append(MessageTable.messages[35]).append(")").toString());
        cellsCheck4 = new JCheckBox(new StringBuffer(String.valueOf(MessageTable.messages[34])).append(" (").append(MessageTable.messages[35]).append(")").toString());
        enableCheck.addActionListener(this);
        cellsCheck1.addActionListener(this);
        cellsCheck2.addActionListener(this);
        cellsCheck3.addActionListener(this);
        cellsCheck4.addActionListener(this);
        modeRadio1 = new JRadioButton(MessageTable.messages[32]);
        modeRadio2 = new JRadioButton(MessageTable.messages[29]);
        modeRadio3 = new JRadioButton(MessageTable.messages[30]);
        modeRadio4 = new JRadioButton(MessageTable.messages[31]);
        modeRadio1.addActionListener(this);
        modeRadio2.addActionListener(this);
        modeRadio3.addActionListener(this);
        modeRadio4.addActionListener(this);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(modeRadio1);
        buttonGroup.add(modeRadio2);
        buttonGroup.add(modeRadio3);
        buttonGroup.add(modeRadio4);
        // Spinners accept 0 up to Integer.MAX_VALUE, so negative values cannot be entered.
        spinner1 = new JSpinner(new SpinnerNumberModel(0, 0, 0x7fffffff, 1));
        spinner2 = new JSpinner(new SpinnerNumberModel(0, 0, 0x7fffffff, 1));
        spinner3 = new JSpinner(new SpinnerNumberModel(0, 0, 0x7fffffff, 1));
        spinner4 = new JSpinner(new SpinnerNumberModel(0, 0, 0x7fffffff, 1));
        spinner1.addChangeListener(this);
        spinner2.addChangeListener(this);
        spinner3.addChangeListener(this);
        spinner4.addChangeListener(this);
        group1Panel = new BorderedPanel(modeRadio2);
        group1Panel.innerPanel.setLayout(new GridBagLayout());
        // Each group's inner grid puts a checkbox in column 1 and the spinner it controls in
        // column 2 of the same row.
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group1Panel.innerPanel.add(cellsCheck1, AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group1Panel.innerPanel.add(spinner1, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group1Panel.innerPanel.add(cellsCheck2, AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group1Panel.innerPanel.add(spinner2, AppContext.constraints);
        group2Panel = new BorderedPanel(modeRadio3);
        group2Panel.innerPanel.setLayout(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group2Panel.innerPanel.add(cellsCheck3, AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group2Panel.innerPanel.add(spinner3, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group2Panel.innerPanel.add(cellsCheck4, AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        group2Panel.innerPanel.add(spinner4, AppContext.constraints);
        buttons = new ButtonBar2(MessageTable.messages[9], this, true);
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0);
        contentPanel.add(enableCheck, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        contentPanel.add(modeRadio1, AppContext.constraints);
        // Both groups take weight 1.0 in both directions and split any extra space in the
        // fixed-size window.
        AppContext.constraints.set(1, 3, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        contentPanel.add(group1Panel, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        contentPanel.add(group2Panel, AppContext.constraints);
        AppContext.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        contentPanel.add(modeRadio4, AppContext.constraints);
        AppContext.constraints.set(1, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0);
        contentPanel.add(buttons, AppContext.constraints);
        setContentPane(contentPanel);
        // A fixed size is used instead of pack; showSettings sets the same size again for the full
        // layout after an inner-mode pack.
        setSize(250, 300);
        setResizable(false);
        // Closing from the window frame only hides the dialog; stopCellEditing runs only for the
        // CLOSE command.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setLocationRelativeTo(AppContext.mainFrame);

    }

    /**
     * Must be called before any widget event, since every handler writes into settings. settings
     * is assigned first because spinner.setValue below fires stateChanged, which writes into that
     * field. setSelected on checkboxes and radios fires no action events, so updateEnabledState is
     * called directly. In inner mode the hidden widgets are not loaded, and pack shrinks the
     * window to the visible widgets.
     */
    public final void showSettings(Settings s) {

        settings = s;
        boolean visible = !settings.inner;
        modeRadio1.setVisible(visible);
        group1Panel.setVisible(visible);
        group2Panel.setVisible(visible);
        modeRadio4.setVisible(visible);
        enableCheck.setSelected(s.enabled);

        if (visible) {

            cellsCheck1.setSelected(s.showOuter);
            cellsCheck2.setSelected(s.showInner);
            spinner1.setValue(new Integer(s.offsetX));
            spinner2.setValue(new Integer(s.offsetY));
            cellsCheck3.setSelected(s.blur);
            cellsCheck4.setSelected(s.spread);
            spinner3.setValue(new Integer(s.blurRadius));
            spinner4.setValue(new Integer(s.opacity));

            // A type outside 0 to 3 leaves the radio selection from the previous call in place.
            switch (s.type) {

                case 0:
                    modeRadio1.setSelected(true);
                    break;

                case 1:
                    modeRadio2.setSelected(true);
                    break;

                case 2:
                    modeRadio3.setSelected(true);
                    break;

                case 3:
                    modeRadio4.setSelected(true);
                    break;

            }

            updateEnabledState();
            setSize(250, 300);

        } else pack();

    }

    /**
     * CLOSE is matched by its command and the other controls by their source. The enable checkbox
     * returns early because updateEnabledState does not depend on it.
     */
    public final void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equals("CLOSE")) {

            setVisible(false);
            cellEditor.stopCellEditing();
            return;

        } else if (e.getSource().equals(enableCheck)) {
            settings.enabled = enableCheck.isSelected();
            return;
        }

        else if (e.getSource().equals(cellsCheck1))
            settings.showOuter = cellsCheck1.isSelected();
        else if (e.getSource().equals(cellsCheck2))
            settings.showInner = cellsCheck2.isSelected();
        else if (e.getSource().equals(cellsCheck3))
            settings.blur = cellsCheck3.isSelected();
        else if (e.getSource().equals(cellsCheck4))
            settings.spread = cellsCheck4.isSelected();
        else if (e.getSource().equals(modeRadio1))
            settings.type = 0;
        else if (e.getSource().equals(modeRadio2))
            settings.type = 1;
        else if (e.getSource().equals(modeRadio3))
            settings.type = 2;
        else if (e.getSource().equals(modeRadio4))
            settings.type = 3;

        // A checkbox decides whether its spinner is enabled, and a radio decides which group is
        // active, so both cases end here.
        updateEnabledState();

    }

    /**
     * Only spinners are registered for change events, so the cast holds. For example, spinner3
     * moved to 5 sets blurRadius to 5.
     */
    public final void stateChanged(ChangeEvent e) {

        int value = ((Integer)((JSpinner) e.getSource()).getValue()).intValue();

        if (e.getSource().equals(spinner1))
            settings.offsetX = value;

        else if (e.getSource().equals(spinner2))
            settings.offsetY = value;

        else if (e.getSource().equals(spinner3))
            settings.blurRadius = value;

        else if (e.getSource().equals(spinner4))
            settings.opacity = value;

    }

    /**
     * For example, type 1 with showOuter true and showInner false enables checkboxes 1 and 2 and
     * spinner1, disables spinner2, and disables all of group 2. Types 0 and 3 disable both groups.
     */
    private void updateEnabledState() {

        boolean group1Active = settings.type == 1;
        boolean group2Active = settings.type == 2;
        cellsCheck1.setEnabled(group1Active);
        cellsCheck2.setEnabled(group1Active);
        spinner1.setEnabled(group1Active ? settings.showOuter : false);
        spinner2.setEnabled(group1Active ? settings.showInner : false);
        cellsCheck3.setEnabled(group2Active);
        cellsCheck4.setEnabled(group2Active);
        spinner3.setEnabled(group2Active ? settings.blur : false);
        spinner4.setEnabled(group2Active ? settings.spread : false);

    }


    private JCheckBox enableCheck;
    private JCheckBox cellsCheck1;
    private JCheckBox cellsCheck2;
    private JCheckBox cellsCheck3;
    private JCheckBox cellsCheck4;
    private JRadioButton modeRadio1;
    private JRadioButton modeRadio2;
    private JRadioButton modeRadio3;
    private JRadioButton modeRadio4;
    private JSpinner spinner1;
    private JSpinner spinner2;
    private JSpinner spinner3;
    private JSpinner spinner4;
    private BorderedPanel group1Panel;
    private BorderedPanel group2Panel;
    private ButtonBar2 buttons;
    /**
     * Told to stop editing when the dialog is closed with CLOSE.
     */
    private StoppableEditor cellEditor;
    /**
     * The object passed to showSettings; this dialog edits that same object rather than a copy, so
     * changes reach the caller as they happen.
     */
    private Settings settings;

}
