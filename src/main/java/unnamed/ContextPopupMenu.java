/*
 * Builds one shared right-click menu on first use from the app's command items, adding edit and
 * tool items only when the product allows them. Later calls just refresh its look and feel, so the
 * items chosen on the first call stay fixed.
 */
package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ContextPopupMenu extends JPopupMenu{
	private static ContextPopupMenu instance;
	public static ContextPopupMenu getInstance(){
		if(instance == null){
			instance = new ContextPopupMenu();
			instance.add(App.commands.openCommand.createMenuItem());
			instance.add(App.commands.viewCommand.createMenuItem());
			instance.add(App.commands.copyCommand.createMenuItem());
			instance.add(App.commands.exportCommand.createMenuItem());
			
			instance.add(App.commands.printCommand.createMenuItem());
			instance.add(App.commands.propertiesCommand.createMenuItem());
			
			if(ProductInfo.allowsEditing()){
				instance.addSeparator();
				App.commands.addEditItems(instance);
			}
			
			if(ProductInfo.allowsAdvancedTools()){
				App.commands.addToolItems(instance, null);
			}
		}
		else SwingUtilities.updateComponentTreeUI(instance);
		return instance;
	}
}
