/*
 * Action with no accelerator that also opens the settings of the shared OptionsDialog2 instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToolbarAction extends BaseAction
{
	public ToolbarAction(String name, Icon icon, String key)
	{
		super(name, icon, key);
	}

	public final void actionPerformed(ActionEvent e)
	{
		OptionsDialog2.getInstance().showSettings();
	}
}
