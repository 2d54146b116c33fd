/*
 * Lets the user choose an output directory for an export dialog, then starts the export into it.
 * refresh(), every caret movement in the path field and the browse button all end in check().
 * check() enables OK only when the path names an existing directory and the owning dialog reports
 * a selected item. OK stores the path in the global options and asks the dialog to save into that
 * directory; Cancel only hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class DirectoryChooserPanel extends JPanel
        implements ActionListener, CaretListener {

    /**
     * Lays out a heading label, a path label, the path field with a browse button beside it, and a
     * filler panel weighted 1.0 in both directions that absorbs extra height so the rows stay at
     * the top. GridBagLayout copies the constraints on each add, so the shared
     * AppContext.constraints object can be reset and reused for every component.
     */
    public DirectoryChooserPanel(ExportDialog d) {

        super(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        owner = d;

        pathField = new JTextField();
        pathField.addCaretListener(this);
        browseButton = new IconButton("open.gif", this);

        JPanel inputPanel = new JPanel(new GridBagLayout());
        AppContext.constraints.set(
                1, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 15, 1), 0, 0);
        inputPanel.add(new JLabel(StringTable4.entries[52]), AppContext.constraints);

        AppContext.constraints.set(
                1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 10), 0, 0);
        inputPanel.add(new JLabel(LabelStrings.values[1]), AppContext.constraints);

        AppContext.constraints.set(
                1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        inputPanel.add(pathField, AppContext.constraints);

        AppContext.constraints.set(
                2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
        inputPanel.add(browseButton, AppContext.constraints);

        AppContext.constraints.set(
                1, 4, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
        inputPanel.add(new JPanel(), AppContext.constraints);

        buttons = new ButtonBar(LabelStrings.values[18], LabelStrings.values[19], this, true);

        add(inputPanel, "Center");
        add(buttons, "South");

    }


    /**
     * Loads the stored output path into the field and re-evaluates OK, so the button state matches
     * that path before the panel is used.
     */
    public final void refresh() {

        pathField.setText(App.options.outputPath);
        check();

    }


    /**
     * The browse button is matched by its source; the button bar's buttons are matched by their
     * action commands.
     */
    public final void actionPerformed(ActionEvent evt) {

        if (evt.getSource().equals(browseButton)) {

            FolderChooserDialog folderDialog = FolderChooserDialog.getInstance();
            folderDialog.showChooser();

            // The selection is read from the chooser's shared instance after showChooser returns;
            // a null selection leaves the field as it was.
            File selectedFolder = FolderChooserDialog.getInstance().selectedFile;
            if (selectedFolder != null) {

                pathField.setText(selectedFolder.getPath());

            }

            // Re-evaluates OK because the field may now hold the chosen folder.
            check();
            return;

        }

        if (evt.getActionCommand().equals("CANCEL")) {

            owner.setVisible(false);
            return;

        }

        if (evt.getActionCommand().equals("OK")) {

            // The path is stored before saving, so the next refresh shows it whatever the save
            // does.
            App.options.outputPath = pathField.getText();
            owner.saveToFile(new File(pathField.getText()));

        }

    }


    public final void caretUpdate(CaretEvent e) {

        check();

    }


    /**
     * OK is enabled only when all three tests pass; for example, a path to an existing regular
     * file fails isDirectory and disables OK even when an item is selected.
     */
    public final void check() {

        File f = new File(pathField.getText());
        boolean validSelection = f.exists() && f.isDirectory() && owner.hasSelectedItem();

        if (validSelection) {

            buttons.setOkEnabled(true);

        } else {

            buttons.setOkEnabled(false);

        }

    }


    private ExportDialog owner;
    private JTextField pathField;
    private IconButton browseButton;
    private ButtonBar buttons;

}
