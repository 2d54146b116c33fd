/*
 * Attaches one listener to a component so that, while an active mode exists and AppDebug.mode is
 * 2, a click applies that mode to the screen colour under the pointer and a move passes that
 * colour to the hover tool. install keeps no reference to the handler; the component's listener
 * lists hold it.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

public final class ComponentMouseHandler implements MouseInputListener {

	private Component target;
	
	public static void install(Component target) {
		new ComponentMouseHandler(target);
	}
	
	/**
	 * Registering in the constructor is what makes the handler live, so calling install twice on
	 * one component adds two handlers and each click then applies the mode twice.
	 */
	private ComponentMouseHandler(Component target) {
		this.target = target;
		
		target.addMouseListener(this);
		target.addMouseMotionListener(this);
	}
	
	public final void mouseClicked(MouseEvent e) {
		if (AppContext.activeMode == null || AppDebug.mode != 2)
			return;
	
		target.setCursor(CursorFactory.cursor);
		AppContext.activeMode.apply(App.resources.getScreenColor(e.getPoint(), target));

		CommandDispatcher.dispatch((byte) 0);
		
		e.consume();
	}

	public final void mouseMoved(MouseEvent e) { 
		if (AppContext.activeMode == null || AppDebug.mode != 2)
			return;
			
		AppContext.hoverTool.hover(App.resources.getScreenColor(e.getPoint(), target));
	}

	public final void mouseEntered(MouseEvent e) { }
	public final void mouseExited(MouseEvent e) { }

	public final void mousePressed(MouseEvent e) { }
	public final void mouseReleased(MouseEvent e) { }
	public final void mouseDragged(MouseEvent e) { }
	
}
