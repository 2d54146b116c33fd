/*
 * Builds one shared popup menu on first request: paste and select-all items, advanced items when
 * ProductInfo.allowsAdvancedTools is true, and an options item after a separator when macros are
 * allowed. Later requests skip rebuilding and only refresh the cached menu's look and feel. A
 * click on the options item shows the controller's current page in ParentWindow. Any other item
 * that reports here calls notifyChanged on that page.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ContextMenu2 extends JPopupMenu implements ActionListener {

    public JMenuItem optionsItem=null;
    public JMenuItem htmlItem=null;
    
    private static ContextMenu2 instance;

    public static ContextMenu2 getInstance() {
        if(instance==null){
            instance=new ContextMenu2();
            instance.add(App.actions.pasteAction.createMenuItem());
            instance.add(App.actions.selectAllAction.createMenuItem());
                
            if(ProductInfo.allowsAdvancedTools()){
                 if(AppDebug.enabled){
                     // The html item is created only when AppDebug.enabled is also true.
                     instance.htmlItem=new JMenuItem(StringTable2.names[14], ResourceLoader.loadIcon("html.gif"));
                     instance.htmlItem.addActionListener(instance); 
                 }
                 // When debugging is off, htmlItem is still null at this point and is passed as
                 // null.
                 App.actions.addAdvancedItems(instance,instance.htmlItem); 
            }

            if(ProductInfo.allowsMacros())
            {
                instance.optionsItem=new JMenuItem(Messages3.strings[3],ResourceLoader.loadIcon("options.gif"));
                instance.optionsItem.addActionListener(instance);

                instance.addSeparator();
                instance.add(instance.optionsItem);
            }
             
        }else{
        
            // Refreshing the component tree applies any look-and-feel change made since the menu
            // was first built.
            SwingUtilities.updateComponentTreeUI(instance);
        }
        return instance;
    }
    
    public final void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(optionsItem)){
            ParentWindow.getInstance().showDocument(Controller.getInstance().currentPage);
        }
        else{
            Controller.getInstance().currentPage.notifyChanged();
        }
    }
}
