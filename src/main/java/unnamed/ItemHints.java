package unnamed;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Shows the hint for an element type when its tool is chosen, until the user turns it off
 * (App.settings.hints).
 */
public final class ItemHints {

	private static ItemHints instance;

	public static ItemHints getInstance() {
		if (instance == null) instance = new ItemHints();
		return instance;
	}

	/**
	 * Shows the tool tip of the element type as a hint; "Nicht mehr zeigen" turns the hint off.
	 */
	public final void show(byte kind) {
		JCheckBox off = new JCheckBox(ButtonStrings.strings[8]);
		Object tip = IconSet.buttons[kind] != null ? IconSet.buttons[kind].getValue(Action.SHORT_DESCRIPTION) : null;
		String text = IconSet.names[kind] + (tip != null ? ": " + tip : "");
		JOptionPane.showMessageDialog(AppContext.frame, new Object[] {text, off}, ButtonStrings.strings[5], JOptionPane.INFORMATION_MESSAGE);
		if (off.isSelected()) App.settings.hints[kind] = false;
	}

}
