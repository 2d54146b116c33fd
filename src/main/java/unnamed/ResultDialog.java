/*
 * Non-modal dialog that lists the outcome of each file in a batch run. A caller calls open, which
 * disables the main frame and empties the list. For each file it then calls addEntry followed by
 * markOk or markFailed. Finally it calls close, which shows an error message if any file failed
 * and gives control back to the frame.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public final class ResultDialog extends JDialog {
    private JList list;
    private DefaultListModel model;
    private ListEntry lastEntry;
    private Icon okIcon;
    private Icon failedIcon;
    /**
     * Set by open and cleared by markFailed; close reads it to decide whether to show the error
     * message.
     */
    private boolean finished;

    public ResultDialog(JFrame owner) {
        super(owner, StringTable5.strings[0], false);
        model = new DefaultListModel();
        list = new JList(model);
        list.setCellRenderer(new RecordCellRenderer());
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        setContentPane(mainPanel);
        pack();
        // The window's close box does nothing, so the dialog hides only through close().
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(null);
        okIcon = Images.getIcon("ok.gif");
        failedIcon = Images.getIcon("failed.gif");
    }

    public final void addEntry(FileEntry entry) {
        ListEntry listEntry = new ListEntry(entry.path, entry.getDisplayName());
        model.addElement(listEntry);
        list.setSelectedValue(listEntry, true);
        lastEntry = listEntry;
    }

    public final void markOk() {
        lastEntry.icon = okIcon;
        // The entry added last is taken to be the last row, and addEntry must already have run,
        // because lastEntry is null until then.
        int index = list.getModel().getSize() - 1;
        list.repaint(list.getCellBounds(index, index));
    }

    public final void markFailed() {
        finished = false;
        lastEntry.icon = failedIcon;
        int index = list.getModel().getSize() - 1;
        list.repaint(list.getCellBounds(index, index));
    }

    public final void open() {
        finished = true;
        AppMain.frame.setEnabled(false);
        model.clear();
        setVisible(true);
    }

    public final void close() {
        if (!finished) {
            JOptionPane.showMessageDialog(this, Actions.messages.getMessage(3), Actions.messages.getTitle(3), JOptionPane.ERROR_MESSAGE);
        }
        setVisible(false);
        AppMain.frame.setEnabled(true);
        AppMain.frame.toFront();
    }
}
