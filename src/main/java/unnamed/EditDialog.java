/*
 * A non-modal dialog for editing a TimelineEntry's start and end references and its ready flag.
 * populate loads an entry and records whether it is new. The OK action writes the fields back and
 * tells the EditCallback owner, and every action then hides the dialog. The layout is built once
 * in the constructor and reused for every entry.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EditDialog extends JDialog implements ActionListener, NumberConstants
{
    private SelectorPanel widthField;
    private SelectorPanel heightField;
    private JCheckBox keepCheckBox;
    private ButtonBar valueField;
    private EditCallback owner;
    private TimelineEntry target;
    private boolean newItem;
    
    public EditDialog(final EditCallback owner)
    {
        super(owner, LabelTables.labels[7], false);
        this.owner = owner;
        widthField = new SelectorPanel(this, (byte)8);
        heightField = new SelectorPanel(this, (byte)19);
        valueField = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
        keepCheckBox = new JCheckBox(StringTableA.entries[40]);
        keepCheckBox.setFocusable(false);
        final JPanel panel;
        (panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // AppContext.constraints is a shared GridBagConstraints. Each set call overwrites all of
        // its fields before the next add, and GridBagLayout copies the constraints on add, so
        // reusing the object is fine.
        AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(1, 1, 1, 5), 0, 0);
        panel.add(new JLabel(MessageTable.messages[95]), AppContext.constraints);
        // Fill 2 (horizontal) with weight 1.0 lets the selector widen, while the label in column 1
        // keeps its preferred width.
        AppContext.constraints.set(2, 1, 1, 1, 0.0, 1.0, 17, 2, new Insets(1, 1, 1, 1), 0, 0);
        panel.add(widthField, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 1, 1, 5), 0, 0);
        panel.add(new JLabel(MessageTable.messages[96]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0, 1.0, 17, 2, new Insets(10, 1, 1, 1), 0, 0);
        panel.add(heightField, AppContext.constraints);
        AppContext.constraints.set(1, 3, 2, 1, 0.0, 0.0, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        panel.add(keepCheckBox, AppContext.constraints);
        AppContext.constraints.set(1, 4, 2, 1, 0.0, 0.0, 17, 0, new Insets(20, 0, 0, 0), 0, 0);
        panel.add(new JLabel(MessageTable.messages[99]), AppContext.constraints);
        // Anchor 13 (east) right-aligns the button bar, whereas the rows above use 17 (west).
        AppContext.constraints.set(1, 5, 2, 1, 0.0, 0.0, 13, 0, new Insets(20, 0, 0, 0), 0, 0);
        panel.add(valueField, AppContext.constraints);
        setContentPane(panel);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }
    
    /**
     * This must run before the user presses OK. Otherwise target is null and actionPerformed
     * fails.
     */
    public final void populate(final TimelineEntry target, final boolean newItem)
    {
        this.target = target;
        this.newItem = newItem;
        widthField.setItemFrom(target.startRef);
        heightField.setItemFrom(target.endRef);
        keepCheckBox.setSelected(target.ready);
    }
    
    public final void bringToFront()
    {
        this.toFront();
    }
    
    public final void actionPerformed(final ActionEvent event)
    {
        // Any other command, such as the second button, skips saving, but the dialog is still
        // hidden below.
        if (event.getActionCommand().equals("OK"))
        {
            Record selection;
            (selection = widthField.selection).set(NumberConstants.value101, "q");
            target.setStartRef(selection);
            target.setEndRef(heightField.selection);
            target.ready = keepCheckBox.isSelected();
            // A new entry is handed to add. An existing entry has already been changed in
            // place, so the owner only refreshes.
            if (newItem)
                owner.add(target);
            else
                owner.update();
        }
        setVisible(false);
    }
}
