package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Modal, single-instance dialog that shows the PHP code of a form (element type 17): the script
 * that mails the form's fields, as the export writes it (SiteExporter.buildFormScript). The
 * recipient and subject typed in the dialog go into the code; the code can be copied from the
 * text area.
 */
public final class ComboStyler extends JDialog implements ActionListener, NumberConstants {

    private static ComboStyler instance = null;
    private JTextField mailField = new JTextField(25);
    private JTextField subjectField = new JTextField(25);
    private JTextArea codeArea = new JTextArea(20, 60);
    private Record form;

    public static ComboStyler getInstance() {

        if (instance == null)
            instance = new ComboStyler();
        else
            SwingUtilities.updateComponentTreeUI(instance);

        return instance;
    }

    private ComboStyler() {
        super(AppContext.frame, StringTable2.names[10], true);
        codeArea.setEditable(false);
        codeArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        mailField.addActionListener(this);
        subjectField.addActionListener(this);

        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel(FormAssistNames.names[9]));
        fields.add(mailField);
        fields.add(new JLabel(FormAssistNames.names[10]));
        fields.add(subjectField);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(fields, BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(codeArea), BorderLayout.CENTER);
        contentPanel.add(new ButtonBar2(MessageTable.messages[9], this, false), BorderLayout.SOUTH);
        setContentPane(contentPanel);
        pack();
        setLocationRelativeTo(null);
    }

    /** Shows the code of the form record; the dialog is modal, so this call blocks until it is closed. */
    public final void showFor(Record form) {
        this.form = form;
        updateCode();
        show();
    }

    /** Builds the code from the form's fields on its page, with the recipient and subject typed. */
    private void updateCode() {
        ImageKey key = form.getKey(value1);
        SelectionEvent page = Controller.getInstance().getPageById(key.dataId);
        RecordList fields = page != null ? page.getRecords().getChildren(key) : new RecordList(0);
        fields.prepare();
        codeArea.setText(SiteExporter.buildFormScript(form, fields, form.getString(value3),
                mailField.getText(), subjectField.getText()).toString());
        codeArea.setCaretPosition(0);
    }

    /** Enter in a text field renews the code; the button of the bar hides the dialog. */
    public final void actionPerformed(ActionEvent event) {

        if (event.getSource() == mailField || event.getSource() == subjectField)
            updateCode();
        else
            setVisible(false);
    }
}
