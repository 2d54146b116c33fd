/*
 * Text panel for one record that adds drag-and-drop handling and routes mouse input: presses go to
 * the parent SlotPanel's sizer while AppDebug.mode is 3, and right-button releases open an image
 * popup menu unless the parent's record is locked.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class ContextMenuPanel2 extends TextPanel
{
 	public ContextMenuPanel2(Record cellRef)
	{
		super(cellRef);
		
	  CanvasDragDropHandler.create(this, this);
	}

	public final void mousePressed(MouseEvent e)
	{
		// While an element is picked (mode 3) the face hands the press on to its button, which is picked.
		if(AppDebug.mode == 3)
			((SlotPanel) getParent()).sizer.handlePress(e);
		else
			super.mousePressed(e);
	}

	public final void mouseReleased(MouseEvent e)
	{
		SlotPanel slotPanel = (SlotPanel) getParent(); 
		
		if(SwingUtilities.isRightMouseButton(e) && !slotPanel.record.locked)
		{
			// The popup marker is moved to the click point before the menu opens.
			Controller.popupMarker.move(e.getX(), e.getY());
			ImagePopupMenu.showAt(this, this, e.getX(), e.getY(), mode == 1);
		}
	}
	
	public final void showPopup(int x, int y, Component comp)
	{
  	// A null component falls back to this panel as the menu's anchor.
  	ImagePopupMenu.showAt(comp != null ? comp : this, this, x, y, mode == 1);
	}
}
