/*
 * Builds one shared popup menu from the main window's actions and returns it on every call. Items
 * are added only on the first call, so the ProductInfo edition checks are read once. Later calls
 * only re-apply the current look and feel.
 */
package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ContextMenu4 extends JPopupMenu {

    private static ContextMenu4 instance;

    public static ContextMenu4 getInstance() {
        if (instance == null) {
            instance = new ContextMenu4();
            instance.add(App.mainWindow.menuAction16.createMenuItem());
            instance.add(App.mainWindow.menuAction17.createMenuItem());
            instance.add(App.mainWindow.menuAction18.createMenuItem());
            instance.add(App.mainWindow.menuAction20.createMenuItem());
            instance.add(App.mainWindow.menuAction22.createMenuItem());
            instance.add(App.mainWindow.menuAction23.createMenuItem());
            if (ProductInfo.allowsEditing()) {
                instance.addSeparator();
                App.mainWindow.addMenuItems(instance);
            }
            if (ProductInfo.allowsAdvancedTools()) {
                App.mainWindow.addToolItems(instance, null);
            }
        } else {
            // Refreshes the UI delegates so that a look-and-feel change made since creation shows
            // up in the menu.
            SwingUtilities.updateComponentTreeUI(instance);
        }
        return instance;
    }
}
