/*
 * Provides one shared popup menu, built on the first request and reused afterwards. It has an
 * extra item that is shown only for records of type 17 when file import is allowed. Each
 * getInstance call points the menu at the given record, and choosing the extra item opens the
 * ComboStyler for that record.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Shared context menu. */
public final class ContextMenu6 extends JPopupMenu implements ActionListener, NumberConstants {

    private static ContextMenu6 instance;

    private JPopupMenu.Separator separator;
    private JMenuItem phpItem;
    private Record target;

    /** Returns an instance of a context menu for the given record. */
    public static ContextMenu6 getInstance(Record z) {
        // The first call builds the items; later calls only refresh the component UI so that a
        // changed look and feel reaches the cached menu.
        if (instance == null) {
            instance = new ContextMenu6();

            instance.phpItem = new JMenuItem(StringTable2.names[10], ResourceLoader.loadIcon("php.gif"));
            instance.phpItem.addActionListener(instance);

            instance.separator = new JPopupMenu.Separator();

            instance.add(instance.phpItem);
            instance.add(instance.separator);

            instance.add(App.menus.fileMenu.createItem());
            instance.add(App.menus.editMenu.createItem());
            instance.add(App.menus.viewMenu.createItem());
            instance.add(App.menus.toolsMenu.createItem());
            instance.add(App.menus.helpMenu.createItem());
            instance.add(App.menus.windowMenu.createItem());

            if (ProductInfo.allowsEditing()) {
                instance.addSeparator();
                App.menus.addTo(instance);
            }

            if (ProductInfo.allowsAdvancedTools()) {
                App.menus.addTo(instance, null);
            }
        } else {
            SwingUtilities.updateComponentTreeUI(instance);
        }

        // The separator is shown and hidden together with the item so that no divider is left at
        // the top when the item is hidden.
        boolean isPHPAllowed = z.getType() == 17 && ProductInfo.allowsFileImport();
        instance.phpItem.setVisible(isPHPAllowed);
        instance.separator.setVisible(isPHPAllowed);
        // Remembered for actionPerformed, which acts on the record passed in by the most recent
        // call.
        instance.target = z;

        return instance;
    }


    /** Handles selections. */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(phpItem)) {
            ComboStyler.getInstance().showFor(target);
        }
    }
}
