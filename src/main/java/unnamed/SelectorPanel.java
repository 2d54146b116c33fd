/*
 * Lets an edit dialog pick a record from the page. The arrow button registers this panel as the
 * active selector and selection target, starts selection in the panel's mode and dispatches
 * command 3. A pick arrives through setItem or selectWithConfirm. That clears the active selector,
 * dispatches command 0, updates the label and brings the owner dialog to the front.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SelectorPanel extends JPanel implements ActionListener, ValueChangeListener, SelectionTarget, NumberConstants {

    private EditDialog owner;
    private byte mode;
    private IconButton arrowButton;
    private JLabel label;
    public Record selection;

    public SelectorPanel(EditDialog owner, byte mode) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        this.mode = mode;
        arrowButton = new IconButton("arrow.gif", this);
        label = new JLabel(MessageTable.messages[94]);
        add(arrowButton, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public final void actionPerformed(ActionEvent event) {
        AppContext.activeSelector = this;
        AppContext2.selectionTarget = this;
        Controller.startSelection(mode);
        CommandDispatcher.dispatch((byte) 3);
    }

    public final void setItem(Record item) {
        AppContext.activeSelector = null;
        CommandDispatcher.dispatch((byte) 0);
        updateLabel(item);
        owner.bringToFront();
    }

    /**
     * The element picked on the page (SizerHandler in mode 3) is taken without asking.
     */
    public final void selectWithConfirm(Record picked) {
        setItem(picked);
    }

    /**
     * Sets the label from a project lookup without dispatching a command or raising the owner
     * dialog.
     */
    public final void setItemFrom(ImageKey column) {
        updateLabel(Controller.getProject().findObject(column));
    }

    private void updateLabel(Record item) {
        selection = item;
        // A null item shows placeholder message 94; otherwise the label shows the record's string
        // for value3. In both cases selection matches what the label shows.
        if (item == null) {
            label.setText(MessageTable.messages[94]);
        } else {
            label.setText(item.getString(value3));
        }
    }
}
