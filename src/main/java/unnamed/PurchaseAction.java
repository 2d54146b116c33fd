/*
 * Action that opens the preferences dialog on the current project's registry, or only the demo
 * notice in the demo edition; the event's contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class PurchaseAction extends BaseAction
{

    public PurchaseAction(String s, Icon icon, String tip)
    {
        super(s, icon, tip);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Demo builds show the notice instead of the shop settings.
        if(ProductInfo.isDemoEdition())
            DemoMessages.showDemoNotice();
        else
            PreferencesDialog.getInstance().openWith(Controller.getProject().registry);
    }
}
