/*
 * The constructor builds a fixed form in contentPanel and then packs it and centers it on the
 * frame. The form holds a label, a table of the document's forms backed by ProfileTableModel, and
 * two labeled text fields. setDocument copies the prefix and suffix into the fields. next writes
 * them back, hides the dialog and starts a FormLayoutThread on the document and parent. The table
 * model reads the dialog's document on each call, so rows appear only once setDocument has run.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Modal dialog that lists the page's setting entries with checkboxes and edits the form prefix and
 * suffix. setDocument must run before the dialog is shown or next() is called.
 */
public final class ProfileDialog extends BaseDialog {
    private JTable table;
    private JTextField nameField;
    private JTextField valueField;

    /**
     * Static accessor that lets the anonymous scroll pane read the private name field.
     */
    public static JTextField getNameField(ProfileDialog dialog) {
        return dialog.nameField;
    }

    public ProfileDialog(Frame frame, BaseDialog basedialog) {
        super(frame, true, basedialog, 8);
        table = new JTable(new ProfileTableModel(this, null));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        nameField = new JTextField(30);
        valueField = new JTextField(30);
        // The scroll pane's preferred and maximum sizes both use the name field's width at the
        // time of the call and a fixed height of 170 pixels. The table therefore lines up with the
        // text fields once they have a width.
        JScrollPane jscrollpane = new JScrollPane(table) {
            public final ProfileDialog dialog;

            public final Dimension getMaximumSize() {
                return getPreferredSize();
            }

            public final Dimension getPreferredSize() {
                return new Dimension(ProfileDialog.getNameField(dialog).getWidth(), 170);
            }

            {
                // Instance initializer that captures the enclosing dialog for the size methods.
                dialog = ProfileDialog.this;
            }
        };
        contentPanel.setLayout(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        contentPanel.add(new JLabel(DialogStrings2.strings[38]), AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(1, 1, 1, 1), 0, 0);
        contentPanel.add(jscrollpane, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 1, 1, 1), 0, 0);
        contentPanel.add(new JLabel(DialogStrings2.strings[39]), AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 1.0D, 1.0D, 10, 2, new Insets(1, 1, 1, 1), 0, 0);
        contentPanel.add(nameField, AppContext.constraints);
        AppContext.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 1, 1, 1), 0, 0);
        contentPanel.add(new JLabel(DialogStrings2.strings[40]), AppContext.constraints);
        AppContext.constraints.set(1, 6, 1, 1, 1.0D, 1.0D, 10, 2, new Insets(1, 1, 20, 1), 0, 0);
        contentPanel.add(valueField, AppContext.constraints);

        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    public final void show() {
        // Column 0 holds the checkboxes. Its preferred width is reset to 25 every time the dialog
        // is shown.
        table.getColumnModel().getColumn(0).setPreferredWidth(25);
        super.show();
    }

    public final void setDocument(PageDocument page) {
        document = page;
        nameField.setText(document.formPrefix);
        valueField.setText(document.formSuffix);
    }

    /**
     * Depends on setDocument having set document. The current text in the fields replaces the
     * prefix and suffix before the layout thread starts.
     */
    public final void next() {
        document.formPrefix = nameField.getText();
        document.formSuffix = valueField.getText();
        setVisible(false);
        (new FormLayoutThread(document, parent)).start();
    }
}
