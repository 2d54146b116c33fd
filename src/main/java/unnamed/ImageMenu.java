/*
 * Supplies one shared popup menu for image components. The first getInstance call builds it with
 * an original-size item, edit actions from App.actions and product-dependent extra items. Each
 * later call refreshes its look and feel and rebinds it to the new owner, so the menu acts on
 * whichever component asked for it last.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ImageMenu extends JPopupMenu implements ActionListener {

    /**
     * Single shared menu, null until the first getInstance call.
     */
    private static ImageMenu instance;

    private JMenuItem originalSizeItem;

    private BoundedComponent owner;

    public static ImageMenu getInstance(BoundedComponent owner) {

        if (instance == null) {
            instance = new ImageMenu();

            instance.originalSizeItem = new JMenuItem(StringTable2.names[19], ResourceLoader.loadIcon("imgorigsize.gif")); // NOI18N
            instance.originalSizeItem.addActionListener(instance);
            instance.add(instance.originalSizeItem);

            instance.addSeparator();
            instance.add(App.actions.cutAction.createMenuItem());
            instance.add(App.actions.copyAction.createMenuItem());
            instance.add(App.actions.pasteAction.createMenuItem());
            instance.add(App.actions.deleteAction.createMenuItem());
            instance.add(App.actions.toFrontAction.createMenuItem());
            instance.add(App.actions.toBackAction.createMenuItem());

            if (ProductInfo.allowsEditing()) {
                instance.addSeparator();
                App.actions.addEditItems(instance);
            }

            if (ProductInfo.allowsAdvancedTools()) {
                App.actions.addToolItems(instance, null);
            }
        } else {
            // Re-applies the current look and feel to the menu that was built earlier.
            SwingUtilities.updateComponentTreeUI(instance);
        }

        instance.owner = owner;

        return instance;
    }

    /**
     * Only originalSizeItem has this listener, so every event here restores the record of the last
     * owner.
     */
    public final void actionPerformed(ActionEvent e) {
        ObjectUpdater.restoreOriginalSize(owner.record);
    }
}
