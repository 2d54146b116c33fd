/*
 * Edits one AccountRecord in place through five text fields and two image choosers, laid out in
 * three titled groups. loadRecord copies the record into the widgets with syncing off, so the
 * listeners do not write half-loaded values back. After that, every caret move, chooser selection
 * or delete click writes the affected value straight into the same record object. loadRecord must
 * run before the user edits, since every listener writes into record.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class RecordEditorPanel extends JPanel implements CaretListener, SelectionListener, ActionListener {
    private JTextField nameField;
    private JTextField hostField;
    private JTextField portField;
    private JTextField passwordField;

    private SelectionPanel firstChooser;
    private SelectionPanel secondChooser;
    private IconButton firstDeleteButton;
    private IconButton secondDeleteButton;

    private JTextField noteField;

    /**
     * Gates all write-back. It is false only while loadRecord fills the widgets, because setText
     * and setSelected fire the same listeners the user's edits do.
     */
    private boolean syncing = true;

    private AccountRecord record;

    /**
     * Each row pairs a label, with weightx 0, and a field, with weightx 1, that stretches
     * horizontally. The shared Layouts.constraints object is reset before every add, so each add
     * has to follow its own set call.
     */
    public RecordEditorPanel() {
        super(new GridBagLayout());

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        nameField = new JTextField(20);
        nameField.addCaretListener(this);

        hostField = new JTextField(20);
        hostField.addCaretListener(this);

        portField = new JTextField(20);
        portField.addCaretListener(this);

        passwordField = new JPasswordField(20);
        passwordField.addCaretListener(this);

        firstChooser = new SelectionPanel(this, false, true);
        firstDeleteButton = new IconButton("delete.gif", this);

        secondChooser = new SelectionPanel(this, false, true);
        secondDeleteButton = new IconButton("delete.gif", this);

        noteField = new JTextField(20);
        noteField.addCaretListener(this);

        JPanel basicsPanel = new JPanel(new GridBagLayout());
        basicsPanel.setBorder(BorderFactory.createTitledBorder(Labels.texts[3]));

        Layouts.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        basicsPanel.add(new JLabel(Labels.texts[30]), Layouts.constraints);

        Layouts.constraints.set(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        basicsPanel.add(nameField, Layouts.constraints);

        Layouts.constraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        basicsPanel.add(new JLabel(Labels.texts[4]), Layouts.constraints);

        Layouts.constraints.set(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        basicsPanel.add(hostField, Layouts.constraints);

        Layouts.constraints.set(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        basicsPanel.add(new JLabel(Labels.texts[5]), Layouts.constraints);

        Layouts.constraints.set(2, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        basicsPanel.add(portField, Layouts.constraints);

        Layouts.constraints.set(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        basicsPanel.add(new JLabel(Labels.texts[6]), Layouts.constraints);

        Layouts.constraints.set(2, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        basicsPanel.add(passwordField, Layouts.constraints);

        JPanel iconPanel = new JPanel(new GridBagLayout());
        iconPanel.setBorder(BorderFactory.createTitledBorder(Labels.texts[7]));

        Layouts.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        iconPanel.add(new JLabel(Labels.texts[8]), Layouts.constraints);

        Layouts.constraints.set(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        iconPanel.add(firstChooser, Layouts.constraints);

        Layouts.constraints.set(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);
        iconPanel.add(firstDeleteButton, Layouts.constraints);

        Layouts.constraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        iconPanel.add(new JLabel(Labels.texts[15]), Layouts.constraints);

        Layouts.constraints.set(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        iconPanel.add(secondChooser, Layouts.constraints);

        Layouts.constraints.set(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);
        iconPanel.add(secondDeleteButton, Layouts.constraints);

        // Unlike the other groups, the note label and its field are stacked in one column.
        JPanel notesPanel = new JPanel(new GridBagLayout());
        notesPanel.setBorder(BorderFactory.createTitledBorder(Labels.texts[12]));

        Layouts.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        notesPanel.add(new JLabel(Labels.texts[13]), Layouts.constraints);

        Layouts.constraints.set(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        notesPanel.add(noteField, Layouts.constraints);

        // The three groups fill rows 1 to 3 with 10-pixel gaps between them; the empty panel in
        // row 4 takes all spare height so the groups stay at the top.
        Layouts.constraints.set(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        add(basicsPanel, Layouts.constraints);

        Layouts.constraints.set(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0);
        add(iconPanel, Layouts.constraints);

        Layouts.constraints.set(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0);
        add(notesPanel, Layouts.constraints);

        Layouts.constraints.set(1, 4, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        add(new JPanel(), Layouts.constraints);
    }

    /**
     * The record object is kept, not copied, so later edits change the caller's instance directly.
     */
    public final void loadRecord(AccountRecord record) {
        this.record = record;

        syncing = false;

        nameField.setText(record.user);
        hostField.setText(record.host);
        portField.setText(record.dbName);
        passwordField.setText(record.passwd);

        // Each chooser is pointed at the stored page id, passed both as an int and narrowed to
        // short.
        firstChooser.setSelected(new ImageKey((byte) 0, record.formPageId, (short) record.formPageId, (short) -1));
        secondChooser.setSelected(new ImageKey((byte) 0, record.responsePageId, (short) record.responsePageId, (short) -1));

        noteField.setText(record.message);

        syncing = true;
    }

    /**
     * Fires on every caret move, not only on text changes, so the whole field text is rewritten
     * into the record each time.
     */
    public final void caretUpdate(CaretEvent e) {
        if (syncing) {
            // Field-to-record mapping: name to user, host to host, port to dbName, password to
            // passwd, note to message.
            if (e.getSource().equals(nameField))
                record.user = nameField.getText();
            else if (e.getSource().equals(hostField))
                record.host = hostField.getText();
            else if (e.getSource().equals(portField))
                record.dbName = portField.getText();
            else if (e.getSource().equals(passwordField))
                record.passwd = passwordField.getText();
            else if (e.getSource().equals(noteField))
                record.message = noteField.getText();
        }
    }

    /**
     * Any source other than firstChooser is treated as secondChooser.
     */
    public final void onSelectionChanged(SelectionPanel source, SelectionEvent event) {
        if (syncing) {
            if (source == firstChooser)
                record.formPageId = event.getKey().index;
            else
                record.responsePageId = event.getKey().index;
        }
    }

    /**
     * The id is set to -1 after the chooser is cleared, so the record ends with -1 even if
     * clearing triggers a selection callback.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(firstDeleteButton)) {
            firstChooser.setSelected(null);

            record.formPageId = -1;
        } else if (e.getSource().equals(secondDeleteButton)) {
            secondChooser.setSelected(null);

            record.responsePageId = -1;
        }
    }
}
