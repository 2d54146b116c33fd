/*
 * Modal dialog that edits a list of Link items on behalf of a StoppableEditor. setItems loads the
 * caller's list into a DefaultListModel, and the add, delete and edit toolbar buttons change that
 * model, using a ChooserDialog to create or edit a Link. Any other action source ends the edit:
 * the model is copied back into the caller's list only for the "OK" command, then the dialog hides
 * and cell editing is stopped. setItems must run before that write-back, since the write-back
 * clears the stored list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class ItemListDialog extends JDialog implements ActionListener {
    private JList list;
    private DefaultListModel model;
    private JButton addButton, deleteButton, editButton;
    private ButtonBar buttonBar;
    private StoppableEditor cellEditor;
    /**
     * The caller's own list, kept by reference; on OK it is cleared and refilled, so the caller
     * sees the result without anything being returned.
     */
    private ArrayList items;
    
    public ItemListDialog(StoppableEditor cellEditor, Frame frame) {
        super(frame, MessageTable.messages[45], true);
        
        this.cellEditor = cellEditor;
        buildUi();
    }
    
    public ItemListDialog(StoppableEditor cellEditor, Dialog dialog) {
        super(dialog, MessageTable.messages[45], true);
        
        this.cellEditor = cellEditor;
        buildUi();
    }
    
    private void buildUi() {
        buttonBar = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
        model = new DefaultListModel();
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ItemCellRenderer(this, null));
        addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(this);
        deleteButton = new JButton(ResourceLoader.loadIcon("delete.gif"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.addActionListener(this);
        editButton = new JButton(ResourceLoader.loadIcon("edit.gif"));
        editButton.setMargin(new Insets(0, 0, 0, 0));
        editButton.addActionListener(this);
        
        JToolBar tb;
        tb = new JToolBar(SwingConstants.VERTICAL);
        tb.setRollover(true);
        tb.setFloatable(false);
        tb.add(addButton);
        tb.add(deleteButton);
        tb.add(editButton);
        
        JPanel p;
        p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        p.add(tb, BorderLayout.EAST);
        
        JPanel q;
        q = new JPanel(new BorderLayout(0, 10));
        q.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        q.add(p, BorderLayout.CENTER);
        q.add(buttonBar, BorderLayout.SOUTH);
        setContentPane(q);
        pack();
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Window closing only hides the dialog and fires no action, so it neither writes back nor
        // stops cell editing.
        setLocationRelativeTo(AppContext.globals);
    }
    
    public final void setItems(ArrayList items) {
        this.items = items;
        // Clearing first lets one dialog be reused for a different list.
        model.clear();
        for(int i = 0; i < items.size(); i++)
            model.addElement(items.get(i));
    }
    
    public final void actionPerformed(ActionEvent ev) {
        if(ev.getSource().equals(addButton)) {
            ChooserDialog d;
            d = ChooserDialog.create(null, null, true, false, this);
            d.show();
            // A cancelled chooser leaves the model untouched; an accepted result is appended at
            // the end.
            if(d.accepted)
                model.addElement(d.result);
        } else if(ev.getSource().equals(deleteButton)) {
            int index;
            index = list.getSelectedIndex();
            // With no selection the index is -1, so nothing is removed.
            if(index >= 0)
                model.remove(index);
        } else if(ev.getSource().equals(editButton)) {
            Object o;
            o = list.getSelectedValue();
            if(o != null) {
                ChooserDialog d;
                d = ChooserDialog.create(null, (Link) o, true, false, this);
                d.show();
                // The model entry is not replaced; the list is only repainted so the renderer
                // shows the selected Link's current text.
                if(d.accepted)
                    list.repaint();
            }
        } else {
            // For any other command the model's changes are discarded, yet both paths hide the
            // dialog and call stopCellEditing.
            if(ev.getActionCommand().equals("OK")) {
                items.clear();
                for(int i = 0; i < model.size(); i++)
                    items.add(model.get(i));
            }
            setVisible(false);
            cellEditor.stopCellEditing();
        }
    }
}
