/*
 * Modal dialog that edits the list of Item rows in a TimelineEntry, using a Record for current
 * values. showEntry fills the key list with the keys for the record's kind and binds the bottom
 * table to entry.items. Picking a key in valueChanged shows one editor card chosen by the key's
 * kind, loads the record's stored value into it, and sets which of the setRadio, addRadio and
 * subRadio toggles can be used. The add and edit buttons build an Item from the key, the selected
 * toggle, a type byte and the active editor's value, then write it into the table model. OK stores
 * the model's rows on the entry and calls the host.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance listens to the key list and to the table's selection model, and handles every
 * button and toggle. valueChanged and actionPerformed therefore dispatch on the event source.
 */
public final class PropertyEditorDialog extends JDialog 
        implements ListSelectionListener, ActionListener, NumberConstants, 
                   IntConstants, StoppableEditor {

    private EditCallback host;
    /**
     * Entry being edited; set by showEntry and written back by the OK action.
     */
    private TimelineEntry entry;
    private boolean isNew;

    /**
     * Record whose stored values seed each editor when a key is picked; its kind also chooses the
     * keys shown.
     */
    private Record       record;

    private JLabel       iconLabel;
    private JList        keyList;
    private DefaultListModel keyListModel;
    private IconToggleButton setRadio;
    private IconToggleButton addRadio;
    private IconToggleButton subRadio;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;

    private TextEditor   textEditor;
    private SpinnerEditor     spinnerEditor;
    /**
     * Kept so valueChanged can reset the spinner bounds for each key.
     */
    private SpinnerNumberModel spinnerModel;
    private ChoiceEditor choiceEditor;
    private BooleanEditor booleanEditor;
    private ColorEditor  colorEditor;
    private ReferenceEditor referenceEditor;
    private ListEditor   listEditor;
    private RecordEditor recordEditor;
    private ArrayEditor  arrayEditor;
    private ClassEditor  classEditor;

    private JPanel cardPanel;
    private JPanel emptyPanel;
    /**
     * Cards are named by the kind objects' toString(), so the names used when adding cards and
     * when showing them must match.
     */
    private CardLayout cardLayout;

    private JTable table;
    private ItemTableModel tableModel;

    private ButtonBar    okCancelPanel;

    /**
     * Key currently picked in keyList, or null; add and edit return early while it is null.
     */
    private Object       selectedKey;
    /**
     * Supplies the Item value through getValue2. It is null for kind15 keys and when no key is
     * picked, which gives the Item a null value and type byte 3.
     */
    private ItemValueEditor  activeEditor;

    public PropertyEditorDialog(EditCallback host) {
        super(AppContext.mainFrame, LabelTables.labels[0], true);
        this.host = host;

        iconLabel  = new JLabel(ResourceLoader.loadIcon("empty.gif"));

        // The list model stays in a field so showEntry can clear and refill it.
        keyList       = new JList(keyListModel = new DefaultListModel());
        keyList.setCellRenderer(new KeyCellRenderer());
        keyList.addListSelectionListener(this);

        setRadio = new IconToggleButton("op_set.gif", this);
        addRadio = new IconToggleButton("op_add.gif", this);
        subRadio = new IconToggleButton("op_sub.gif", this);

        // The three toggles stack in one column, at grid rows 1 to 3.
        JPanel radioPanel = new JPanel(new GridBagLayout());
        // GridBagLayout copies the constraints on each add, so the shared AppContext.constraints
        // object can be reset with set() before every component.
        AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTH, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0);
        radioPanel.add(setRadio, AppContext.constraints);

        AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTH, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0);
        radioPanel.add(addRadio, AppContext.constraints);

        AppContext.constraints.set(1, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTH, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0);
        radioPanel.add(subRadio, AppContext.constraints);

        textEditor       = new TextEditor();
        // Starts at 1 within 0 to 10000; valueChanged replaces the bounds whenever a numeric key
        // is picked.
        spinnerEditor          = new SpinnerEditor(spinnerModel = new SpinnerNumberModel(1, 0, 10000, 1));
        choiceEditor     = new ChoiceEditor();
        booleanEditor    = new BooleanEditor();
        colorEditor      = new ColorEditor();
        emptyPanel       = new JPanel();
        referenceEditor  = new ReferenceEditor();
        listEditor       = new ListEditor();
        arrayEditor      = new ArrayEditor();
        recordEditor     = new RecordEditor();  
        classEditor      = new ClassEditor();

        cardPanel = new JPanel(cardLayout = new CardLayout());
        cardPanel.setBorder(BorderFactory.createEtchedBorder());
        cardPanel.add(textEditor, kind1.toString());
        cardPanel.add(spinnerEditor, kind2.toString());
        cardPanel.add(booleanEditor, kind7.toString());
        cardPanel.add(colorEditor, kind8.toString());
        cardPanel.add(choiceEditor, kind3.toString());
        cardPanel.add(referenceEditor, kind9.toString());
        cardPanel.add(listEditor, kind5.toString());
        cardPanel.add(recordEditor, kind4.toString());
        cardPanel.add(arrayEditor, kind6.toString());
        cardPanel.add(classEditor, kind11.toString());
        // emptyPanel is the blank card, shown for kind15 keys and whenever no key is picked.
        cardPanel.add(emptyPanel, kind15.toString());

        addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(this);
        addButton.setSelected(true);
        // Add stays disabled until a key is picked; edit and delete stay disabled until a table
        // row is selected.
        addButton.setEnabled(false);

        editButton = new JButton(ResourceLoader.loadIcon("edit.gif"));
        editButton.setMargin(new Insets(0, 0, 0, 0));
        editButton.addActionListener(this);
        editButton.setEnabled(false);

        deleteButton = new JButton(ResourceLoader.loadIcon("delete.gif"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);

        JToolBar toolBar = new JToolBar(SwingConstants.VERTICAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.add(addButton);
        toolBar.add(editButton);
        toolBar.add(deleteButton);

        // Placeholder model over an empty list; the tableModel field is only assigned in
        // showEntry.
        table = new JTable(new ItemTableModel(this, new ArrayList()));
        // Same listener as keyList; valueChanged tells the two sources apart by comparing against
        // this selection model.
        table.getSelectionModel().addListSelectionListener(this);
        table.setAutoscrolls(true);
        // Single selection, so edit and delete act on the one row that getSelectedRow returns.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setShowVerticalLines(true);

        // The bar's actions reach actionPerformed. There, the OK command saves, and any other
        // action not from a toggle, add, edit or delete only hides the dialog.
        okCancelPanel = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);


        // Row 1 holds the record icon plus a filler spanning columns 2 to 4. Row 2 holds the key
        // list, toggles, editor card and toolbar in columns 1 to 4.
        JPanel epanel = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0, 0, 10, 0), 0, 0);
        epanel.add(iconLabel, AppContext.constraints);

        AppContext.constraints.set(2, 1, 3, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 0, 10, 0), 0, 0);
        epanel.add(new JPanel(), AppContext.constraints);

        AppContext.constraints.set(1, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 0, 0, 0), 0, 0);
        epanel.add(new JScrollPane(keyList), AppContext.constraints);

        AppContext.constraints.set(2, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 10, 0, 0), 0, 0);
        epanel.add(radioPanel, AppContext.constraints);

        AppContext.constraints.set(3, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 10, 0, 0), 0, 0);
        epanel.add(cardPanel, AppContext.constraints);

        AppContext.constraints.set(4, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
            new Insets(0, 10, 0, 0), 0, 0);
        epanel.add(toolBar, AppContext.constraints);

        JPanel cpanel = new JPanel(new BorderLayout(0, 10));
        cpanel.add(epanel, BorderLayout.CENTER);
        // The item table sits below the editing area and above the OK/cancel bar.
        cpanel.add(new JScrollPane(table), BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(cpanel, BorderLayout.CENTER);
        content.add(okCancelPanel, BorderLayout.SOUTH);

        setContentPane(content);
        pack();
        setResizable(false);
        setLocationRelativeTo(host);
        // All three toggles start disabled and unselected until a key is picked.
        setRadioStates(false, false, false, null);
    }

    /**
     * Loads an entry for editing; call it before showing the dialog. isNew decides whether OK
     * passes the entry to host.add or only calls host.update.
     */
    public final void showEntry(TimelineEntry entry, boolean isNew, 
            Record record) {

        this.entry = entry;
        this.isNew = isNew;
        this.record = record;

        // The record's kind picks both the header icon and the set of keys offered in keyList.
        byte kind = record.getKind();
        iconLabel.setIcon(IconSet.icons[kind]);
        iconLabel.setText(record.getString(nameKey));
        keyListModel.clear();

        ArrayList keys = new ArrayList(App.kinds.listFor(kind));
        for (int i = 0; i < keys.size(); i++) keyListModel.addElement(keys.get(i));

        // The new model wraps entry.items itself, so add, edit and delete change that list
        // directly.
        table.setModel(tableModel = new ItemTableModel(this, entry.items));
        // Splits the current table width between the key and value columns, with 18 pixels for the
        // middle column. For example, a 400-pixel table gives w = 180 for columns 0 and 2.
        int w = table.getWidth() / 2 - 20;
        table.getColumnModel().getColumn(0).setPreferredWidth(w);
        table.getColumnModel().getColumn(1).setPreferredWidth(18);
        table.getColumnModel().getColumn(2).setPreferredWidth(w);
    }

    /**
     * Always returns false, so editing is never reported as stopped.
     */
    public final boolean stopCellEditing() {
        return false;
    }

    /**
     * For table events it only toggles edit and delete. For key-list events it records selectedKey
     * and asks App.kinds.kindOf for the key's kind. It then shows that kind's card, loads the
     * record's value into the editor and sets the toggles, selecting setRadio in every matched
     * branch.
     */
    public final void valueChanged(ListSelectionEvent e) {
        Object source = e.getSource();
        if (source.equals(table.getSelectionModel())) {
            if (table.getSelectedRowCount() == 0) {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
            return;
        }

        // getSelectedValue returns null when the key list selection is cleared, which leads to the
        // last branch.
        selectedKey = keyList.getSelectedValue();
        if (selectedKey != null) {
            addButton.setEnabled(true);
            // If the kind matches none of the branches below, the previous card, activeEditor and
            // toggle states stay as they were.
            Object kind = App.kinds.kindOf(selectedKey);

            if (kind.equals(kind1)) {
                activeEditor = textEditor; 
                cardLayout.show(cardPanel, kind1.toString());
                textEditor.setText(new String(record.getString(selectedKey)));
                // Text values allow only the setRadio operation.
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind2)) {
                activeEditor = spinnerEditor; 
                cardLayout.show(cardPanel, kind2.toString());

                // Bounds depend on the key: value19 and value21 get 0 to 255, value88 and value89
                // get 0 to 10000, and any other key gets -10000 to 10000.
                if (selectedKey.equals(value19) || selectedKey.equals(value21)) {
                    spinnerModel.setMinimum(new Integer(0));
                    spinnerModel.setMaximum(new Integer(255));
                } else if (selectedKey.equals(value88) || selectedKey.equals(value89)) {
                    spinnerModel.setMinimum(new Integer(0));
                    spinnerModel.setMaximum(new Integer(10000));
                } else {
                    spinnerModel.setMinimum(new Integer(-10000));
                    spinnerModel.setMaximum(new Integer(10000));
                }

                Object value = record.get(selectedKey);
                // A key with no stored value starts the spinner at 0.
                spinnerEditor.setValue(value != null ? value : new Integer(0));
                // Numeric keys enable all three toggles. Apart from them, only the ColorEditor's
                // component types do.
                setRadioStates(true, true, true, setRadio);
            } else if (kind.equals(kind7)) {
                activeEditor = booleanEditor; 
                cardLayout.show(cardPanel, kind7.toString());
                booleanEditor.setSelected(record.getBoolean(selectedKey));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind8)) {
                activeEditor = colorEditor; 
                cardLayout.show(cardPanel, kind8.toString());
                // ElementFactory.create builds the editor value from the stored one and the
                // record. setValue then resets the type combo to index 0, which matches the
                // setRadio-only state set next.
                colorEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind3)) {
                activeEditor = choiceEditor; 
                cardLayout.show(cardPanel, kind3.toString());
                // The options model is rebuilt from PropertyOptions each time a choice key is
                // picked.
                choiceEditor.setModel(new DefaultComboBoxModel(PropertyOptions.getOptions(selectedKey)));
                // The stored byte is used as the combo index, so it must fall within the list from
                // PropertyOptions.getOptions.
                choiceEditor.setSelectedIndex(record.getByte(selectedKey));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind15)) {
                // kind15 keys carry no value: the blank card shows and the Item will hold null.
                activeEditor = null; 
                cardLayout.show(cardPanel, kind15.toString());
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind9)) {
                activeEditor = referenceEditor; 
                cardLayout.show(cardPanel, kind9.toString());
                referenceEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind5)) {
                activeEditor = listEditor; 
                cardLayout.show(cardPanel, kind5.toString());
                listEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind4)) {
                activeEditor = recordEditor; 
                cardLayout.show(cardPanel, kind4.toString());
                recordEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind6)) {
                activeEditor = arrayEditor; 
                cardLayout.show(cardPanel, kind6.toString());
                arrayEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            } else if (kind.equals(kind11)) {
                activeEditor = classEditor; 
                cardLayout.show(cardPanel, kind11.toString());
                classEditor.setValue(ElementFactory.create(record.get(selectedKey), record));
                setRadioStates(true, false, false, setRadio);
            }
        } else {
            // Clearing the key selection disables add, drops the active editor and disables and
            // unselects every toggle.
            addButton.setEnabled(false);
            activeEditor = null;
            cardLayout.show(cardPanel, kind15.toString());
            setRadioStates(false, false, false, null);
        }
    }

    /**
     * Checks sources in order: toggles, delete, add or edit, then the OK/cancel bar.
     */
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source instanceof IconToggleButton) {
            // Keeps each toggle's enabled state and selects only the clicked one, so the three act
            // as an exclusive group.
            setRadioStates(setRadio.isEnabled(), addRadio.isEnabled(), subRadio.isEnabled(), source);
        } else if (source.equals(deleteButton)) {
            // Delete is enabled only while a table row is selected, so getSelectedRow gives a
            // valid index here.
            tableModel.removeRow(table.getSelectedRow());
        } else if (source.equals(addButton) || source.equals(editButton)) {
            if (selectedKey == null) return;
            // setRadio gives 0 and addRadio gives 1. Any other state gives 2, including when no
            // toggle is selected.
            byte operator = (byte) (setRadio.isSelected() ? 0 : (addRadio.isSelected() ? 1 : 2));
            // The type byte is 3 unless the ColorEditor is active; its getType returns 4 to 7 by
            // combo index.
            byte colorType = 3;
            if (activeEditor == null)
                colorType = 3;
            else if (activeEditor.equals(colorEditor))
                colorType = colorEditor.getType();

            // For example, a kind2 key with addRadio on and the spinner at 5 gives Item(key, 1, 3,
            // 5).
            Object value = (activeEditor == null ? null : activeEditor.getValue2());
            Item item = new Item(selectedKey, operator, colorType, value);
            if (source.equals(addButton)) {
                tableModel.addRow(item);
            } else if (source.equals(editButton)) {
                // Edit is enabled only while a row is selected; it replaces that row in place.
                tableModel.setRow(table.getSelectedRow(), item);
            }
        } else if (e.getActionCommand() == "OK") {
            // showEntry built the model over entry.items, so this assigns the same list back to
            // the entry.
            entry.items = tableModel.rows;
            if (isNew)
                host.add(entry);
            else
                host.update();
            setVisible(false);
        } else {
            // Any other action hides the dialog without calling the host.
            setVisible(false);
        }
    }

    /**
     * A toggle is selected only when it is the very object passed as source, compared by identity,
     * so a null source leaves all three unselected. Each enabled flag is applied on its own.
     */
    private void setRadioStates(boolean setEnabled, boolean addEnabled, 
            boolean subEnabled, Object source) {
        setRadio.setSelected(setRadio == source); 
        setRadio.setEnabled(setEnabled);

        addRadio.setSelected(addRadio == source); 
        addRadio.setEnabled(addEnabled);

        subRadio.setSelected(subRadio == source);
        subRadio.setEnabled(subEnabled);
    }

    //
    // Item Value Editors
    //

    // kind1...
    private final class TextEditor extends JTextField implements ItemValueEditor {
        private TextEditor() {
        }

        /**
         * Returns the field's text exactly as typed.
         */
        public final Object getValue2() {
            return getText();
        }
    }

    // kind2...
    private final class SpinnerEditor extends JSpinner implements ItemValueEditor {
        public SpinnerEditor(SpinnerModel smodel) {
            super(smodel);
        }

        /**
         * Returns the spinner's current value, within the bounds valueChanged last set.
         */
        public final Object getValue2() {
            return getValue();
        }
    }

    // kind3...
    private final class ChoiceEditor extends JComboBox implements ItemValueEditor {
        private ChoiceEditor() {
        }

        public final Object getValue2() {
            // Returns the selected index as a Byte, the same byte valueChanged used to select it.
            // No selection gives -1, and indexes above 127 wrap in the cast.
            return new Byte((byte)getSelectedIndex());
        }

    }

    // kind7...
    private final class BooleanEditor extends JCheckBox implements ItemValueEditor {
        private BooleanEditor() {
        }

        public final Object getValue2() {
            return new Boolean(isSelected());
        }
    }

    // kind8...
    private final class ColorEditor extends JPanel implements ItemListener, ColorConsumer, ItemValueEditor {
        /**
         * Chooses between the whole colour and one of its components. Index i shows
         * PropChangeNames.names[4 + i] and makes getType return 4 + i.
         */
        private JComboBox typeCombo;
        private ColorSwatch2 colorChooser;
        private JSpinner valueSpinner;

        /**
         * Colour last given by setValue or picked in the swatch through accept.
         */
        private Color color;

        private JPanel valuePanel;
        private CardLayout valueCardLayout;
        /**
         * Outer dialog, whose toggle states change when the type changes.
         */
        public final PropertyEditorDialog owner;

        public ColorEditor() {
            super(new BorderLayout(0, 10));
            owner = PropertyEditorDialog.this;
            
            Vector types = new Vector();
            types.add(PropChangeNames.names[4]);
            types.add(PropChangeNames.names[5]);
            types.add(PropChangeNames.names[6]);
            types.add(PropChangeNames.names[7]);
            typeCombo = new JComboBox(types);
            typeCombo.addItemListener(this);

            colorChooser = new ColorSwatch2(this);
            // Component spinner limited to 0 to 255, starting at 255.
            valueSpinner = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));

            valuePanel = new JPanel(valueCardLayout = new CardLayout());
            valuePanel.add(colorChooser, "CB");
            valuePanel.add(valueSpinner, "SPIN");

            add(typeCombo, BorderLayout.CENTER);
            add(valuePanel, BorderLayout.EAST);
        }

        public final void setValue(Object value) {
            color = (Color)value;
            // JComboBox fires itemStateChanged only when the index actually changes, so
            // re-selecting index 0 sends no event.
            typeCombo.setSelectedIndex(0);
        }

        public final void itemStateChanged(ItemEvent e) {
            // Skips the DESELECTED event that comes with each selection change.
            if (e.getStateChange() != ItemEvent.SELECTED) return;
            int t = typeCombo.getSelectedIndex();
            valueCardLayout.show(valuePanel, (t == 0 ? "CB" : "SPIN"));
            if (t > 0) {
                // Index 1 loads red, 2 loads green and 3 loads blue. For example, index 2 on a
                // colour with green 128 puts 128 in the spinner.
                valueSpinner.setValue(new Integer(t == 1 ? color.getRed() : (t == 2 ? color.getGreen() : color.getBlue())));
                // Component types allow all three toggles, while the whole colour allows only
                // setRadio.
                owner.setRadioStates(true, true, true, owner.setRadio);
            } else {
                owner.setRadioStates(true, false, false, owner.setRadio);
            }
        }

        public final byte getType() {
            int selected = typeCombo.getSelectedIndex();
            // Maps combo index 0, 1 and 2 to 4, 5 and 6; any other index, including 3, maps to 7.
            return (byte) (selected == 0 ? 4 : (selected == 1 ? 5 : (selected == 2 ? 6 : 7)));
        }

        public final void accept(Color color, Object editor) {
            // Called by the swatch when a colour is picked; only the stored colour changes.
            this.color = color;
        }

        public final Object getValue2() {
            if (typeCombo.getSelectedIndex() == 0) {
                // The whole-colour type returns the Color; component types return the spinner
                // value instead.
                return color;
            } else {
                return valueSpinner.getValue();
            }
        }
    }

    // kind9...
    private final class ReferenceEditor extends JPanel implements MouseListener, ItemValueEditor {

        /**
         * Created once in the constructor and reused each time the ellipsis label is pressed.
         */
        private ReferenceDialog dialog;

        /**
         * Object last given to setValue and returned unchanged by getValue2.
         */
        private Object value;

        public ReferenceEditor() {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

            JLabel ellipsisButton;
            (ellipsisButton = new JLabel("...")).setBorder(BorderFactory.createRaisedBevelBorder());
            // The label stands in for a small button: it takes mouse presses but never takes
            // focus.
            ellipsisButton.setPreferredSize(new Dimension(15, 14));
            ellipsisButton.setFocusable(false);
            ellipsisButton.addMouseListener(this);

            add(new JLabel(App.kinds.labelOf(referenceKey)), BorderLayout.CENTER);
            add(ellipsisButton, BorderLayout.EAST);

            dialog = new ReferenceDialog(PropertyEditorDialog.this, PropertyEditorDialog.this, true);
        }

        /**
         * The dialog opens on mouse press, not on click.
         */
        public final void mousePressed(MouseEvent e) { dialog.show(); }
        public final void mouseExited(MouseEvent e) {}
        public final void mouseEntered(MouseEvent e) {}
        public final void mouseReleased(MouseEvent e) {}
        public final void mouseClicked(MouseEvent e) {}

        public final void setValue(Object value) {
            this.value = value;
            // The value must be a BorderStyle, or this cast throws ClassCastException.
            dialog.setValue((BorderStyle)value);
        }

        public final Object getValue2() {
            return value;
        }
    }

    // kind5...
    private final class ListEditor extends JPanel implements MouseListener, ItemValueEditor {

        private ColorListDialog dialog;

        private Object value;

        public ListEditor() {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

            JLabel ellipsisButton;
            (ellipsisButton = new JLabel("...")).setBorder(BorderFactory.createRaisedBevelBorder());
            ellipsisButton.setPreferredSize(new Dimension(15, 14));
            ellipsisButton.setFocusable(false);
            ellipsisButton.addMouseListener(this);

            add(new JLabel(MessageTable.messages[15]), BorderLayout.CENTER);
            add(ellipsisButton, BorderLayout.EAST);

            dialog = new ColorListDialog(PropertyEditorDialog.this, PropertyEditorDialog.this);
        }

        /**
         * Same press-to-open pattern as the reference editor.
         */
        public final void mousePressed(MouseEvent e) { dialog.show(); }
        public final void mouseExited(MouseEvent e) {}
        public final void mouseEntered(MouseEvent e) {}
        public final void mouseReleased(MouseEvent e) {}
        public final void mouseClicked(MouseEvent e) {}

        public final void setValue(Object value) {
            this.value = value;
            // The value must be an ArrayList, which the dialog receives through setColors.
            dialog.setColors((ArrayList)value);
        }

        public final Object getValue2() {
            return value;
        }
    }

    // kind4...
    private final class RecordEditor extends JPanel implements MouseListener, ItemValueEditor {

        private RowEditorDialog dialog;

        private Object value;

        public RecordEditor() {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

            JLabel ellipsisButton;
            (ellipsisButton = new JLabel("...")).setBorder(BorderFactory.createRaisedBevelBorder());
            ellipsisButton.setPreferredSize(new Dimension(15, 14));
            ellipsisButton.setFocusable(false);
            ellipsisButton.addMouseListener(this);

            add(new JLabel(MessageTable.messages[13]), BorderLayout.CENTER);
            add(ellipsisButton, BorderLayout.EAST);

            dialog = new RowEditorDialog(PropertyEditorDialog.this, PropertyEditorDialog.this);
        }

        /**
         * Opens the row dialog on mouse press.
         */
        public final void mousePressed(MouseEvent e) { dialog.show(); }
        public final void mouseExited(MouseEvent e) {}
        public final void mouseEntered(MouseEvent e) {}
        public final void mouseReleased(MouseEvent e) {}
        public final void mouseClicked(MouseEvent e) {}

        public final void setValue(Object value) {
            this.value = value;
            // The value must be a ListBox for the cast to succeed.
            dialog.setSettings((ListBox)value);
        }

        public final Object getValue2() {
            return value;
        }
    }

    // kind6...
    private final class ArrayEditor extends JPanel implements MouseListener, ItemValueEditor {

        private ItemListDialog dialog;

        private Object value;

        public ArrayEditor() {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

            JLabel ellipsisButton;
            (ellipsisButton = new JLabel("...")).setBorder(BorderFactory.createRaisedBevelBorder());
            ellipsisButton.setPreferredSize(new Dimension(15, 14));
            ellipsisButton.setFocusable(false);
            ellipsisButton.addMouseListener(this);

            add(new JLabel(MessageTable.messages[46]), BorderLayout.CENTER);
            add(ellipsisButton, BorderLayout.EAST);

            dialog = new ItemListDialog(PropertyEditorDialog.this, PropertyEditorDialog.this);
        }

        /**
         * Opens the item list dialog on mouse press.
         */
        public final void mousePressed(MouseEvent e) { dialog.show(); }
        public final void mouseExited(MouseEvent e) {}
        public final void mouseEntered(MouseEvent e) {}
        public final void mouseReleased(MouseEvent e) {}
        public final void mouseClicked(MouseEvent e) {}

        public final void setValue(Object value) {
            this.value = value;
            // The value must be an ArrayList, which is handed to setItems.
            dialog.setItems((ArrayList)value);
        }

        public final Object getValue2() {
            return value;
        }
    }

    // kind11...
    private final class ClassEditor extends JPanel implements MouseListener, ItemValueEditor {

        private OptionsDialog4 dialog;

        private Object value;

        public ClassEditor() {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

            JLabel ellipsisButton;
            (ellipsisButton = new JLabel("...")).setBorder(BorderFactory.createRaisedBevelBorder());
            ellipsisButton.setPreferredSize(new Dimension(15, 14));
            ellipsisButton.setFocusable(false);
            ellipsisButton.addMouseListener(this);

            add(new JLabel(App.kinds.labelOf(value72)), BorderLayout.CENTER);
            add(ellipsisButton, BorderLayout.EAST);

            dialog = new OptionsDialog4(PropertyEditorDialog.this, PropertyEditorDialog.this);
        }

        /**
         * Opens the options dialog on mouse press.
         */
        public final void mousePressed(MouseEvent e) { dialog.show(); }
        public final void mouseExited(MouseEvent e) {}
        public final void mouseEntered(MouseEvent e) {}
        public final void mouseReleased(MouseEvent e) {}
        public final void mouseClicked(MouseEvent e) {}

        public final void setValue(Object value) {
            this.value = value;
            // The value must be a Settings object, which the dialog displays through showSettings.
            dialog.showSettings((Settings)value);
        }

        /**
         * Returns the object stored by setValue.
         */
        public final Object getValue2() {
            return value;
        }
    }

}
