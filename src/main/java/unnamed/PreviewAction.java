package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class PreviewAction extends BaseAction
{
	public PreviewAction(String name, Icon icon, String key)
	{
		super(name, icon, key);
		// F12 starts the preview with no modifiers, and the 24 px icon is used where a large icon
		// is shown.
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		this.largeIcon = ResourceLoader.loadIcon("preview24.gif");
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The export goes into "prev" under the project's work folder and starts at the page the
		// project settings name as start page.
		SiteExporter.startExport(Controller.getInstance(), new File(Controller.getInstance().workDir, "prev"), true,
				Controller.getInstance().settings.layoutMode, null);
	}
}
