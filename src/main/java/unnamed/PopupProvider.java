/*
 * Builds one shared popup menu on the first request. It adds five fixed action items, then editing
 * items after a separator when ProductInfo allows editing, then advanced tool items when those are
 * allowed. Later calls skip these checks and only refresh the menu's look and feel with updateUI.
 */
package unnamed;

import javax.swing.JPopupMenu;

public final class PopupProvider extends JPopupMenu
{
    private static PopupProvider instance;

    public static PopupProvider getInstance()
	{
        if (instance == null)
		{
            instance = new PopupProvider();
            instance.add(App.actions.firstPopupAction.createMenuItem());
            instance.add(App.actions.secondPopupAction.createMenuItem());
            instance.add(App.actions.thirdPopupAction.createMenuItem());
            instance.add(App.actions.fourthPopupAction.createMenuItem());
            instance.add(App.actions.fifthPopupAction.createMenuItem());
            
            if (ProductInfo.allowsEditing())
			{
                instance.addSeparator();
                App.actions.addEditingItems(instance);
            }
            
            if (ProductInfo.allowsAdvancedTools()) App.actions.addAdvancedToolItems(instance, null);
        }
		else instance.updateUI();

        return instance;
    }
}
