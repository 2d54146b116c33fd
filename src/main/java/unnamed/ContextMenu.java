/*
 * Builds one shared popup menu on first request, filled with five popup actions and, when the
 * product flags allow it, editing and advanced items.
 */
package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** 공용 문맥메뉴 */
public final class ContextMenu
    extends JPopupMenu {
    /** 문맥메뉴 인스턴스 */
    private static ContextMenu instance;

    /** 문맥메뉴 레퍼런스를 돌려준다 */
    public static ContextMenu getInstance() {
        if (instance == null) {
            instance = new ContextMenu();
            instance.add(App.actions.firstPopupAction.createMenuItem());
            instance.add(App.actions.secondPopupAction.createMenuItem());
            instance.add(App.actions.thirdPopupAction.createMenuItem());
            instance.add(App.actions.fourthPopupAction.createMenuItem());
            instance.add(App.actions.fifthPopupAction.createMenuItem());
            // The product flags are read only during this first build; later calls return the same
            // menu with the same items.
            if (ProductInfo.allowsEditing()) {
                instance.addSeparator();
                App.actions.addEditingItems(instance);
            }
            if (ProductInfo.allowsAdvancedTools()) {
                App.actions.addAdvancedItems(instance, null);
            }
        }
        else {
            // Later calls refresh the menu's look and feel instead, so a look-and-feel switch made
            // since the last call is applied before the menu is shown.
            SwingUtilities.updateComponentTreeUI(instance);
        }
        return instance;
    }
}
