package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Text area for the page texts: wraps at word ends and uses the text field's font. MetaTagField
 * builds on it and colours its text.
 */
public class TextFieldArea extends JTextArea {

	/** The foreground of the current look, to return to after a colour change. */
	protected Color defaultForeground;

	public TextFieldArea() {
		super();
		setLineWrap(true);
		setWrapStyleWord(true);
		defaultForeground = getForeground();
	}

	public void updateUI() {
		super.updateUI();
		Font f = UIManager.getFont("TextField.font");
		if (f != null) {
			setFont(f);
		}
	}
}
