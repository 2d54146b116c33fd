package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog that shows the current controller tree with a checkbox on each SelectionEvent node;
 * one shared instance per owner kind.
 */
public final class TreeSelectionDialog extends JDialog implements ActionListener, MouseListener {

    /**
     * <p>The singleton instance of a dialog owned by a dialog.</p>
     */
    private static TreeSelectionDialog instance = null;

    /**
     * <p>The singleton instance of a dialog owned by a frame.</p>
     */
    private static TreeSelectionDialog frameInstance = null;

    /**
     * <p>The hierarchical tree listing all of the elements.</p>
     */
    private JTree tree;

    /**
     * <p>The button to select all items.</p>
     */
    private JButton selectAllButton;

    /**
     * <p>The button to clear all items.</p>
     */
    private JButton clearAllButton;

    /**
     * <p>The button to invert the selection.</p>
     */
    private JButton invertButton;

    /**
     * <p>The button to select default settings.</p>
     */
    private JButton defaultsButton;

    /**
     * <p>The button bar.</p>
     */
    private ButtonBar buttonPanel;

    /**
     * <p>The checked state of each selectable item.</p>
     */
    private Hashtable checkedState;

    /**
     * <p>Has the selection been accepted?.</p>
     */
    public boolean accepted;

    /**
     * <p>The project whose current page is checked by default.</p>
     */
    private Project project;


    /**
     * <p>Returns a singleton instance of this class.</p>
     *
     * @param owner   the dialog owner.
     * @param text    the text shown above the tree.
     * @param context the project.
     * @return a singleton instance of this class.
     */
    public static TreeSelectionDialog getInstance(Dialog owner, String text, Project context) {
        // Created only once, so owner, text and context given on later calls are ignored and the
        // first ones stay in effect.
        if (instance == null) {
            instance = new TreeSelectionDialog(owner, text, context);
        }

        return instance;
    }

    /**
     * <p>Returns a singleton instance of this class.</p>
     *
     * @param frame   the dialog owner.
     * @param text    the text shown above the tree.
     * @param context the project.
     * @return a singleton instance of this class.
     */
    public static TreeSelectionDialog getInstance(Frame frame, String text, Project context) {
        // As with the dialog-owned instance, only the first call's frame, text and context are
        // used.
        if (frameInstance == null) {
            frameInstance = new TreeSelectionDialog(frame, text, context);
        }

        return frameInstance;
    }

    /**
     * <p>Updates the UI.</p>
     */
    public static void updateUI() {
        // Refreshes only the instances that have already been created.
        if (instance != null) {
            SwingUtilities.updateComponentTreeUI(instance);
        }

        if (frameInstance != null) {
            SwingUtilities.updateComponentTreeUI(frameInstance);
        }
    }

    /**
     * <p>Main constructor, a dialog owned by a dialog. The instance itself is
     * accessible through the <code>getInstance()</code> method.</p>
     *
     * @param owner   the dialog owner.
     * @param text    the text shown above the tree.
     * @param context the project.
     */
    private TreeSelectionDialog(Dialog owner, String text, Project context) {
        super(owner, LabelStrings.values[24], true);
        this.init(text, context);
    }

    /**
     * <p>Main constructor, a dialog owned by a frame. The instance itself is
     * accessible through the <code>getInstance()</code> method.</p>
     *
     * @param frame   the dialog owner.
     * @param text    the text shown above the tree.
     * @param context the project.
     */
    private TreeSelectionDialog(Frame frame, String text, Project context) {
        super(frame, LabelStrings.values[24], true);
        this.init(text, context);
    }

    /**
     *  Initializes the dialog.
     *
     * @param text    The text shown above the tree.
     * @param project The project.
     */
    private void init(String text, Project project) {
        // Stored for the Defaults button, which always keeps the project's current page checked.
        this.project = project;
        JPanel panelContent;
        JPanel panelContent2;
        this.tree = new JTree();
        // Selection does not check anything; checking is done by clicking, in mouseClicked.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.setRootVisible(true);
        this.tree.setEditable(false);
        this.tree.setCellRenderer(new CheckTreeCellRenderer());
        this.tree.addMouseListener(this);

        this.selectAllButton = new JButton(LabelStrings.values[26]);
        this.selectAllButton.addActionListener(this);
        this.clearAllButton = new JButton(LabelStrings.values[27]);
        this.clearAllButton.addActionListener(this);
        this.invertButton = new JButton(LabelStrings.values[28]);
        this.invertButton.addActionListener(this);
        this.defaultsButton = new JButton(LabelStrings.values[32]);
        this.defaultsButton.addActionListener(this);

        this.buttonPanel = new ButtonBar(LabelStrings.values[18], LabelStrings.values[19], this, true);

        panelContent = new JPanel(new GridBagLayout());

        // The tree spans the four button rows in column 1 and takes all the extra space; the
        // buttons stack in column 2.
        AppContext.constraints.configure(1, 1, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 10), 0, 0);
        panelContent.add(new JScrollPane(this.tree), AppContext.constraints);
        AppContext.constraints.configure(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        panelContent.add(this.selectAllButton, AppContext.constraints);
        AppContext.constraints.configure(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        panelContent.add(this.clearAllButton, AppContext.constraints);
        AppContext.constraints.configure(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        panelContent.add(this.invertButton, AppContext.constraints);
        AppContext.constraints.configure(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
        panelContent.add(this.defaultsButton, AppContext.constraints);
        // A filler with vertical weight below the buttons keeps them packed at the top.
        AppContext.constraints.configure(2, 5, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(1, 1, 1, 1), 0, 0);
        panelContent.add(new JPanel(), AppContext.constraints);

        panelContent2 = new JPanel(new BorderLayout(0, 10));
        panelContent2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        panelContent2.add(new JLabel(text), BorderLayout.NORTH);
        panelContent2.add(panelContent, BorderLayout.CENTER);
        panelContent2.add(this.buttonPanel, BorderLayout.SOUTH);
        this.setContentPane(panelContent2);
        // pack works out the height; the width is then fixed at 450.
        this.pack();
        int i = this.getHeight();
        this.setSize(450, i);
        this.setLocationRelativeTo(null);
        // Created empty here; show() fills it each time the dialog opens.
        this.checkedState = new Hashtable();
    }

    /**
     * <p>Checks every selectable item of the current tree model, and shows the
     * dialog.</p>
     */
    public void show() {
        // Reset on each show, so closing the dialog reports not accepted unless OK was pressed.
        this.accepted = false;
        this.checkedState.clear();
        // Every SelectionEvent in the current model starts out checked; entries are keyed by user
        // object, so equal objects share one state.
        DefaultTreeModel model = Controller.getCurrent().pageModel;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Enumeration en = root.breadthFirstEnumeration();

        while (en.hasMoreElements()) {
            Object obj = ((DefaultMutableTreeNode) en.nextElement()).getUserObject();

            if (obj instanceof SelectionEvent) {
                this.checkedState.put(obj, Boolean.TRUE);
            }
        }

        // The model is set after the states are filled, so the first paint finds an entry for
        // every checkbox.
        this.tree.setModel(model);
        super.show();
    }

    /**
     * <p>Captures button presses.</p>
     *
     * @param evt the originating <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent evt) {
        Enumeration en;

        // The model is not notified of these changes, so the tree is repainted to redraw the
        // checkboxes.
        if (evt.getSource().equals(this.selectAllButton)) {
            en = this.checkedState.keys();
            while (en.hasMoreElements()) {
                this.checkedState.put(en.nextElement(), Boolean.TRUE);
            }
            this.tree.revalidate();
            this.tree.repaint();
            return;
        }

        if (evt.getSource().equals(this.clearAllButton)) {
            en = this.checkedState.keys();
            while (en.hasMoreElements()) {
                this.checkedState.put(en.nextElement(), Boolean.FALSE);
            }
            this.tree.revalidate();
            this.tree.repaint();
            return;
        }

        if (evt.getSource().equals(this.invertButton)) {
            en = this.checkedState.keys();
            while (en.hasMoreElements()) {
                Object key = en.nextElement();
                Object value = this.checkedState.get(key);
                // Only the Boolean.TRUE constant counts as checked; the table stores only the TRUE
                // and FALSE constants, so identity comparison works.
                this.checkedState.put(key, (value == Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE);
            }
            this.tree.revalidate();
            this.tree.repaint();
            return;
        }

        if (evt.getSource().equals(this.defaultsButton)) {
            en = this.checkedState.keys();
            while (en.hasMoreElements()) {
                Object key = en.nextElement();
                if (key instanceof SelectionEvent) {
                    SelectionEvent e = (SelectionEvent) key;
                    // Defaults: an item stays checked if it is marked or is the project's current
                    // page; every other item is cleared.
                    this.checkedState.put(key, (e.exported && (e != this.project.currentPage)) ? Boolean.FALSE : Boolean.TRUE);
                }
            }
            this.tree.revalidate();
            this.tree.repaint();
            return;
        }

        // The remaining actions come from the button bar; only "OK" marks the selection as
        // accepted.
        this.accepted = evt.getActionCommand().equals("OK");
        this.setVisible(false);
    }

    /**
     * <p>Toggles the checked state of the clicked tree item.</p>
     *
     * @param evt the originating <code>MouseEvent</code>.
     */
    public void mouseClicked(MouseEvent evt) {
        // Null when the click falls outside every row.
        TreePath path = this.tree.getPathForLocation(evt.getX(), evt.getY());

        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object obj = node.getUserObject();

            if (obj instanceof SelectionEvent) {
                // show() put an entry for every SelectionEvent in the model, so this lookup finds
                // a value for clicked items.
                boolean checked = ((Boolean) this.checkedState.get(obj)).booleanValue();
                this.checkedState.put(obj, (checked) ? Boolean.FALSE : Boolean.TRUE);
                ((DefaultTreeModel) this.tree.getModel()).nodeChanged(node);
            }
        }
    }

    /**
     * <p>Unused.</p>
     *
     * @param evt the originating <code>MouseEvent</code>.
     */
    public void mousePressed(MouseEvent evt) {
    }

    /**
     * <p>Unused.</p>
     *
     * @param evt the originating <code>MouseEvent</code>.
     */
    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * <p>Unused.</p>
     *
     * @param evt the originating <code>MouseEvent</code>.
     */
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * <p>Unused.</p>
     *
     * @param evt the originating <code>MouseEvent</code>.
     */
    public void mouseEntered(MouseEvent evt) {
    }

    /**
     * <p>Returns the list of keys in the map that have been checked.</p>
     *
     * @return the list of keys in the map that have been checked.
     */
    public SelectionEvent[] getCheckedItems() {
        // Result order follows the Hashtable's enumeration, not the tree order; an empty array
        // means nothing is checked.
        Vector vChecked = new Vector();
        Enumeration en = this.checkedState.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            if (this.checkedState.get(key) == Boolean.TRUE) {
                vChecked.add(key);
            }
        }

        int count = vChecked.size();
        SelectionEvent[] items = new SelectionEvent[count];
        for (int i = 0; i < count; i++) {
            items[i] = (SelectionEvent) vChecked.get(i);
        }

        return items;
    }

    /**
     * <p>A custom tree cell renderer, draws checkboxes next to the
     * caption.</p>
     *
     */
    final class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

        /**
         * <p>The caption.</p>
         */
        private JLabel label;

        /**
         * <p>The checkbox.</p>
         */
        private JCheckBox checkBox;

        /**
         * <p>The icon shown for selectable items.</p>
         */
        private Icon nodeIcon;

        /**
         * <p>The icon associated with a project node.</p>
         */
        private Icon folderIcon;

        /**
         * <p>Main constructor, builds the checkbox and the label.</p>
         */
        public CheckTreeCellRenderer() {
            // A single panel is reused for every row, so every field is reset on each call.
            super(new BorderLayout());

            // Non-opaque, so the tree's own background shows behind each row.
            this.setOpaque(false);

            this.checkBox = new JCheckBox();
            this.checkBox.setOpaque(false);
            this.label = new JLabel();
            this.label.setOpaque(false);
            this.add(this.checkBox, BorderLayout.WEST);
            this.add(this.label, BorderLayout.CENTER);

            this.nodeIcon = ResourceLoader.loadIcon("new.gif");
            this.folderIcon = ResourceLoader.loadIcon("project.gif");
        }

        /**
         * Returns the component configured to show the given node: a checkbox
         * for selectable items, an icon and the node's caption.
         *
         * @param tree     The JTree with which the instance is associated.
         * @param value    The tree node that is the subject of this call.
         * @param selected true if the node is selected, false if not.
         * @param expanded true if the node is expanded, false if not.
         * @param leaf     true if the node is a leaf node, false if not.
         * @param row      an integer specifying the display row.
         * @param hasFocus true if the node has the focus, false if not.
         * @return the component showing the node filled with data.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The node must be a DefaultMutableTreeNode with a non-null user object, because
            // toString is called on it.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            this.label.setText(obj.toString());


            if (obj instanceof SelectionEvent) {
                this.checkBox.setVisible(true);
                // An item with no entry in the table is shown unchecked.
                this.checkBox.setSelected(getCheckedState(TreeSelectionDialog.this).get(obj) == Boolean.TRUE);
                if (getCheckedState(TreeSelectionDialog.this).contains(obj)) {
                    this.checkBox.setVisible(Boolean.TRUE == getCheckedState(TreeSelectionDialog.this).get(obj));
                }
                this.label.setIcon(this.nodeIcon);
            } else {
                this.checkBox.setVisible(false);
                // Project nodes get the project icon; other group nodes use the look and feel's
                // open or closed folder icon.
                this.label.setIcon((obj instanceof Project) ? this.folderIcon : UIManager.getIcon((expanded) ? "Tree.openIcon" : "Tree.closedIcon"));
            }

            return this;
        }
    }


    /**
     * Returns the live table, not a copy; the inner renderer reads the states through it.
     */
    public static Hashtable getCheckedState(TreeSelectionDialog dialog) {
        return dialog.checkedState;
    }
}
