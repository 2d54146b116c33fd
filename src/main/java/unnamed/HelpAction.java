/*
 * Opens the settings of the shared OptionsDialog2 instance.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Bound to F3, shows the settings of OptionsDialog2.
 */
public final class HelpAction extends BaseAction
{
	public HelpAction(String name, Icon icon, String key)
	{
		super(name, icon, key);
		// The accelerator is plain F3 with no modifier, stored among the action's properties.
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
	}

	public final void actionPerformed(ActionEvent e)
	{
		OptionsDialog2.getInstance().showSettings();
	}
}
