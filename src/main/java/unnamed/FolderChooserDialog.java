package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import sun.awt.shell.ShellFolder;

/**
 * <p>A singleton folder chooser dialog, provides a hierarchical folder selection interface
 * to the user.</p>
 *
 */
public final class FolderChooserDialog
        extends JDialog
        implements ActionListener, TreeWillExpandListener, TreeSelectionListener {

    /**
     * The singleton instance of the <code>FolderChooserDialog</code> class.
     */
    private static FolderChooserDialog instance = null;

    /**
     * <p>The selected file.</p>
     */
    public File selectedFile;

    /**
     * <p>Does the tree still have to be populated on first display?</p>
     */
    private boolean initialized;

    /**
     * <p>The folder browsing tree. Folder nodes are filled with their subfolders
     * when they are expanded.</p>
     */
    private JTree tree;

    /**
     * <p>The button to create a new folder.</p>
     */
    private JButton newFolderButton;

    /**
     * <p>The root node.</p>
     */
    private DefaultMutableTreeNode rootNode;

    /**
     * <p>The tree model.</p>
     */
    private DefaultTreeModel treeModel;

    /**
     * <p>The button bar.</p>
     */
    private ButtonBar buttonPanel;

    /**
     * <p>The platform-dependent file system view.</p>
     */
    private FileSystemView fileSystemView = FileSystemView
            .getFileSystemView();

    /**
     * <p>Returns a singleton instance of this class.</p>
     *
     * @return a singleton instance of this class.
     */
    public static FolderChooserDialog getInstance() {
        // Created lazily on first call; every later call returns the same dialog, so the tree and
        // its expansion state carry over between uses.
        if (instance == null) {
            instance = new FolderChooserDialog();
        }

        return instance;
    }

    /**
     * <p>Updates the UI.</p>
     */
    public static void updateUI() {
        // Does nothing until getInstance has created the dialog.
        if (instance != null) {
            SwingUtilities.updateComponentTreeUI(instance);
        }
    }

    /**
     * <p>Main constructor. The instance itself is accessible through the
     * <code>getInstance()</code> method.</p>
     */
    private FolderChooserDialog() {
        // Modal and owned by the main frame, so showing it blocks the caller until the dialog is
        // hidden.
        super(AppContext.mainFrame, LabelTable.values[0], true);
        // True means the tree is still unpopulated; showChooser adds the roots and clears the flag
        // on first display.
        this.initialized = true;

        this.rootNode = new DefaultMutableTreeNode("root");
        this.treeModel = new DefaultTreeModel(this.rootNode);

        this.tree = new JTree(this.treeModel);
        this.tree.setEditable(false);
        // The placeholder root stays hidden, so the file system roots show as the top-level rows.
        this.tree.setRootVisible(false);
        this.tree.setRowHeight(18);
        this.tree.setScrollsOnExpand(true);
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.setCellRenderer(new FolderNodeRenderer());
        // Folder children are loaded only when a node is about to expand, in treeWillExpand.
        this.tree.addTreeWillExpandListener(this);
        this.tree.addTreeSelectionListener(this);

        this.newFolderButton = new JButton(LabelTable.values[7]);
        this.newFolderButton.addActionListener(this);

        this.buttonPanel = new ButtonBar(LabelTable.values[1],
                LabelTable.values[2], this, true);
        AppContext.constraints.configure(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
        this.buttonPanel.content.add(this.newFolderButton,
                AppContext.constraints);
        // The empty filler panel takes the spare width, which keeps the new folder button at the
        // left of the bar.
        AppContext.constraints.configure(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        this.buttonPanel.content.add(new JPanel(), AppContext.constraints);

        JPanel panel;

        panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JScrollPane(this.tree), BorderLayout.CENTER);
        panel.add(this.buttonPanel, BorderLayout.SOUTH);

        this.setContentPane(panel);
        // Closing from the window frame goes through the adapter, which clears selectedFile the
        // same way Cancel does.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                selectedFile = null;
                setVisible(false);
            }
        });

        // Both stay disabled until valueChanged sees a single writable directory selected.
        this.buttonPanel.setActionsEnabled(false);
        this.newFolderButton.setEnabled(false);
    }

    /**
     * <p>On first use fills the tree with the file system roots and sets the
     * dialog's location and size; then clears the selection and shows it.</p>
     */
    public void showChooser() {
        // Roots are added only on the first call; later calls reuse the existing tree.
        if (this.initialized) {
            this.initialized = false;

            File[] roots;
            DefaultMutableTreeNode fsRootNode;
            TreePath path;

            // The hidden root is expanded so that its children appear as rows.
            path = new TreePath(this.rootNode);
            this.tree.expandPath(path);

            roots = this.fileSystemView.getRoots();
            for (int i = 0; i < roots.length; i++) {
                fsRootNode = new FolderNode(roots[i]);
                // Each root gets a placeholder child so it shows as expandable; treeWillExpand
                // swaps it for the real subfolders.
                fsRootNode.add(new DefaultMutableTreeNode("DUMMY"));
                this.rootNode.add(fsRootNode);
                path = new TreePath(new Object[]{this.rootNode, fsRootNode});
                // Expanding a root fires treeWillExpand, so every root shows its subfolders on
                // first display.
                this.tree.expandPath(path);
            }

            this.setSize(400, 400);
            this.setLocationRelativeTo(AppContext.mainFrame);
        }

        // Cleared before showing, so a choice from an earlier use is not returned when the user
        // closes without picking a folder.
        this.selectedFile = null;
        this.tree.clearSelection();
        // Blocks until the dialog is hidden; callers read selectedFile after this returns.
        this.show();
    }

    /**
     * <p>Creates a new folder inside the selected one, or closes the dialog
     * when one of the bar's buttons is pressed.</p>
     *
     * @param evt the originating <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent evt) {
        String folderName;
        File newFolder;
        TreePath path;
        DefaultMutableTreeNode node;
        boolean found;
        FolderNode checkFolder;
        Enumeration en;

        // This button is enabled only while a writable directory is selected, so selectedFile is
        // the parent folder here.
        if (evt.getSource().equals(this.newFolderButton)) {
            folderName = JOptionPane.showInputDialog(
                    this, DemoMessages.messages[9],
                    DemoMessages.titles[9],
                    JOptionPane.PLAIN_MESSAGE);

            // A null name means the input dialog was cancelled; an empty name is ignored as well.
            if ((folderName != null) && (folderName.length() > 0)) {
                newFolder = new File(this.selectedFile, folderName);
                // mkdir returns false when the folder cannot be made, for example because it
                // already exists; the message then shows the name in place of "#".
                if (newFolder.mkdir()) {
                    path = this.tree.getSelectionPath();
                    // Collapsing and then expanding makes the tree list the folder from disk
                    // again, so the new folder appears as a child.
                    this.tree.collapsePath(path);
                    this.tree.expandPath(path);
                    node = (DefaultMutableTreeNode) path.getLastPathComponent();

                    found = false;
                    // Selects the first child whose file equals the new folder; the selection
                    // fires valueChanged, which makes that folder selectedFile.
                    en = node.children();

                    while (!found) {
                        if (!en.hasMoreElements()) break;

                        checkFolder = (FolderNode) en.nextElement();
                        if (checkFolder.file.equals(newFolder)) {
                            found = true;
                            this.tree.setSelectionPath(
                                    new TreePath(checkFolder.getPath()));
                        }
                    }
                } else {
                    JOptionPane.showMessageDialog(
                            this,
                            DemoMessages.messages[11].replace(
                                    "#", folderName),
                            DemoMessages.titles[11],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } else {
            // Any other bar button closes the dialog, and only CANCEL clears the choice, so OK
            // returns selectedFile unchanged.
            if (evt.getActionCommand().equals("CANCEL")) {
                this.selectedFile = null;
            }
            this.setVisible(false);
        }
    }

    /**
     * <p>Captures folder selections on the tree, stores the selected folder and
     * enables the buttons if it is a writable directory.</p>
     *
     * @param evt the originating <code>TreeSelectionEvent</code>.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        Object o;

        boolean enabled = false;

        // When the selection is cleared the buttons are disabled, but selectedFile keeps its last
        // value.
        if (this.tree.getSelectionCount() == 1) {
            TreePath path = evt.getPath();
            o = path.getLastPathComponent();
            if (o instanceof FolderNode) {
                this.selectedFile = ((FolderNode) o).file;
                // OK and new folder both need an existing directory that can be written to.
                enabled = this.selectedFile.isDirectory() &&
                        this.selectedFile.canWrite();
            }
        }

        this.buttonPanel.setActionsEnabled(enabled);
        this.newFolderButton.setEnabled(enabled);
    }

    /**
     * <p>Fills a folder node with its subfolders before it is expanded.</p>
     *
     * @param evt the originating <code>TreeExpansionEvent</code>.
     */
    public void treeWillExpand(TreeExpansionEvent evt) {
        TreePath path = evt.getPath();
        Object o = path.getLastPathComponent();

        if (o instanceof FolderNode) {
            FolderNode folder;
            DefaultMutableTreeNode child;
            File[] files;
            Vector vFiles;
            ShellFolder shellFolder;

            folder = (FolderNode) o;

            // Drops the placeholder or an old listing, so each expansion reads the folder from
            // disk again.
            folder.removeAllChildren();

            // The ShellFolder listing is tried first; on any exception it falls back to
            // FileSystemView, with file hiding off so hidden entries are included.
            try {
                shellFolder = ShellFolder.getShellFolder(folder.file);
                files = shellFolder.listFiles();
            } catch (Exception e) {
                files = this.fileSystemView.getFiles(
                        folder.file, false);
            }

            vFiles = new Vector();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    vFiles.add(files[i]);
                }
            }

            // Only directories are kept, and they are sorted before their nodes are added.
            ShellFolder.sort(vFiles);

            for (int i = 0; i < vFiles.size(); i++) {
                child = new FolderNode((File) vFiles.get(i));
                // Each subfolder also gets a placeholder, so even a folder with no subfolders
                // shows an expand handle.
                child.add(new DefaultMutableTreeNode("DUMMY"));
                folder.add(child);
            }

            // Tells the model the children were replaced, so the view rebuilds this branch.
            this.treeModel.nodeStructureChanged(folder);
        }
    }

    /**
     * <p>Defines an action to take when a folder is collapsed in the folder
     * selection tree.</p>
     *
     * @param evt the originating <code>TreeExpansionEvent</code>.
     */
    public void treeWillCollapse(TreeExpansionEvent evt) {
        FolderNode folder;
        DefaultMutableTreeNode child;

        TreePath path = evt.getPath();
        // Assumes the collapsing node is a FolderNode; any other node type throws
        // ClassCastException here.
        folder = (FolderNode) path.getLastPathComponent();

        // Drops the listed children and puts the placeholder back, so the next expansion lists the
        // folder again.
        folder.removeAllChildren();
        child = new DefaultMutableTreeNode("DUMMY");
        folder.add(child);

        this.treeModel.nodeStructureChanged(folder);
    }

    /**
     * Sets the chosen file directly, with no checks; the dialog must not be null.
     */
    public static void setSelectedFile(FolderChooserDialog dialog, File file) {
        dialog.selectedFile = file;
    }
}
