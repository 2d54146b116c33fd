/*
 * Non-focusable JButton variants built from an icon, an icon file, text or an Action. Icon-only
 * and Action buttons are fixed squares, 21 pixels unless another h is given; text buttons keep
 * their computed width but a fixed height; the (listener, icon) form sets no size at all.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton {

	public IconButton(String iconFileName, ActionListener l) {
		this(ResourceLoader.loadIcon(iconFileName), l);
	}

	public IconButton(Icon icon, ActionListener l) {
		this(icon, l, 21);
	}
	
	public IconButton(Icon icon, ActionListener l, int h) {
		super(icon);
		setFocusable(false);
		addActionListener(l);
		
		setPreferredSize(new Dimension(h, h));
		setMinimumSize(new Dimension(h, h));
		setMaximumSize(new Dimension(h, h));
	}

	public IconButton(String iconFileName, String text, ActionListener l) {
		this(iconFileName, text, l, 21);
	}
	
	public IconButton(String iconFileName, String text, ActionListener l, int h) {
		super(text, ResourceLoader.loadIcon(iconFileName));
		setFocusable(false);
		addActionListener(l);
		
		// The first getPreferredSize returns the width computed from text and icon. The next two
		// calls read back the size just stored, so minimum and maximum get that same width.
		setPreferredSize(new Dimension(getPreferredSize().width, h));
		setMinimumSize(new Dimension(getPreferredSize().width, h));
		setMaximumSize(new Dimension(getPreferredSize().width, h));
	}

	public IconButton(Action a) {
		super(a);
		setFocusable(false);
		
		setPreferredSize(new Dimension(21, 21));
		setMinimumSize(new Dimension(21, 21));
		setMaximumSize(new Dimension(21, 21));
	}
	
	/**
	 * The swapped argument order selects the one constructor that leaves sizing to the layout.
	 */
	public IconButton(ActionListener l, Icon icon) {
		super(icon);
		setFocusable(false);
		addActionListener(l);
	}

}
