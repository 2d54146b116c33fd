/*
 * Builds one shared popup menu on first use, with cut, copy, paste, delete, select-all and find
 * items, plus edit and advanced items when the product allows them. The product checks run only on
 * that first call.
 */
package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ContextMenu5 extends JPopupMenu
{
	private static ContextMenu5 instance;
	public static ContextMenu5 getInstance()
	{
		if (instance == null)
		{
			instance = new ContextMenu5();
			instance.add(App.menus.cutAction.createMenuItem());
			instance.add(App.menus.copyAction.createMenuItem());
			instance.add(App.menus.pasteAction.createMenuItem());
			instance.add(App.menus.deleteAction.createMenuItem());
			instance.add(App.menus.selectAllAction.createMenuItem());
			instance.add(App.menus.findAction.createMenuItem());
			if (ProductInfo.allowsEditing())
			{
				instance.addSeparator();
				App.menus.addEditItems(instance);
			}
			if (ProductInfo.allowsAdvancedTools())
			{
				App.menus.addAdvancedItems(instance, null);
			}
		}
		else
		{
			// Reapplies the current look and feel to the reused menu and its items.
			SwingUtilities.updateComponentTreeUI(instance);
		}
		return instance;
	}
}
