package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The play button of PlayCellEditor: a press ends the edit, which starts the preview.
 */
public final class PlayMouseListener implements ActionListener
{
	private PlayCellEditor owner;

	public PlayMouseListener(PlayCellEditor owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.fireEditingStopped();
	}
}
