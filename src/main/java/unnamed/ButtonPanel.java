/*
 * Shows one JButton that fills the whole panel, labelled with the window's string for
 * ConnectAction. The label is read again when that value changes, and the button's bounds are
 * reset on every resize.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;

public final class ButtonPanel
extends MouseHandler
implements ComponentListener
{
	private JButton button;
	public ButtonPanel(HostWindow window)
	{
		super(window);
		this.button = new JButton(window.getString(ConnectAction));
		add(this.button);
		addComponentListener(this);
	}
	public final Container getInnerContainer()
	{
		return this.button;
	}
	public final Component getInnerComponent()
	{
		return this.button;
	}
	public final void onValueChanged(Object type)
	{
		if (type.equals(ConnectAction))
		{
			this.button.setLabel(this.window.getString(ConnectAction));
		}
	}
	public final void componentResized(ComponentEvent event)
	{
		// Keeps the button covering the panel. For example, a size of 120x30 gives bounds
		// (0,0,120,30).
		this.button.setBounds(new Rectangle(getSize()));
	}
	public final void componentMoved(ComponentEvent event)
	{
	}
	public final void componentShown(ComponentEvent event)
	{
	}
	public final void componentHidden(ComponentEvent event)
	{
	}
}
