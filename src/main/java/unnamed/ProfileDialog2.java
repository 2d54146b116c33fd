/*
 * Dialog that edits the current profile's account and contact fields, saves them, then exports the
 * project and uploads the result. setDocument must be called first: it stores the document and, on
 * its first call only, loads Profile.current() into the fields, and both next and finished
 * dereference that profile. next copies the fields back, saves, hides the dialog and starts an
 * export into the project's work directory under "prev" with this dialog as listener. finished
 * then passes that same folder to the uploader.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ProfileDialog2 extends BaseDialog implements ExportListener
{
    private JTextField nameField;
    private JTextField addressField;
    private JTextField cityField;
    private JTextField emailField;
    private JPasswordField passwordField;
    /**
     * Null until the first setDocument call; later calls keep this profile and leave whatever text
     * the fields hold untouched.
     */
    private Profile profile;

    public ProfileDialog2(Frame parent, BaseDialog modalParent)
    {
        super(parent, false, modalParent, 15);
        this.nameField = new JTextField(20);
        this.addressField = new JTextField(20);
        this.cityField = new JTextField(20);
        this.emailField = new JTextField(20);
        this.passwordField = new JPasswordField(20);
        this.contentPanel.setLayout(new GridBagLayout());
        AppContext.constraints.set(1, 1, 2, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 10, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings2.strings[48]),
            AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings3.strings[3]),
            AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(this.nameField, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings3.strings[5]),
            AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(this.cityField, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings3.strings[6]),
            AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(this.passwordField, AppContext.constraints);
        AppContext.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings3.strings[7]),
            AppContext.constraints);
        AppContext.constraints.set(2, 5, 1, 1, 0.0D, 0.0D, 17, 0,
            new Insets(1, 1, 1, 1), 0, 0);
        this.contentPanel.add(this.emailField, AppContext.constraints);
        AppContext.constraints.set(1, 6, 2, 1, 0.0D, 0.0D, 17, 0,
            new Insets(20, 1, 20, 1), 0, 0);
        this.contentPanel.add(new JLabel(DialogStrings2.strings[49]),
            AppContext.constraints);
        // Packed after every row has been added, so the fixed, non-resizable size is computed from
        // all rows.
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(parent);
    }

    public final void setDocument(PageDocument document)
    {
        this.document = document;

        if (this.profile == null)
        {
            this.profile = Profile.current();
            this.nameField.setText(this.profile.fullName);
            this.addressField.setText(this.profile.address);
            this.cityField.setText(this.profile.city);
            this.passwordField.setText(this.profile.password);
            this.emailField.setText(this.profile.email);
        }
    }

    public final void next()
    {
        // The one name field feeds both name and fullName, so the two are equal after this step.
        this.profile.name = this.nameField.getText();
        this.profile.fullName = this.nameField.getText();
        this.profile.address = this.addressField.getText();
        this.profile.city = this.cityField.getText();
        this.profile.password = this.passwordField.getText();
        this.profile.email = this.emailField.getText();
        // Saved before the export starts, so the edited values persist even if the export or
        // upload fails afterwards.
        this.profile.save();
        this.setVisible(false);
        Project project = Controller.current();
        // Must match the folder that finished uploads from; renaming one without the other uploads
        // the wrong folder.
        File previewDir = new File(Controller.current().workDir, "prev");
        SiteExporter.startExport(project, previewDir, false,
            Controller.current().settings.layoutMode, this);
    }

    public final void finished(int savemode, boolean afterexport)
    {
        Project project = Controller.current();
        // The written site goes up over FTP to the profile's server, into its folder.
        RemoteSite target = this.profile.getSite();
        // savemode 1 becomes true and any other value, including 0, becomes false; the profile's
        // site is passed in two argument positions and its email goes along.
        UploadContext.getInstance().uploader.start2(project, savemode == 1, afterexport, new File(
            project.workDir, "prev"), target, this.profile.email, target);
    }

    public final void showDialog()
    {
        this.setVisible(true);
    }
}
