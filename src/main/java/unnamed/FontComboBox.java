package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of the fonts installed on this machine, one item per family, each shown by its name.
 * While suppressEvents is false, a selection made by code fires no action event.
 */
public final class FontComboBox extends JComboBox {

	/** True lets selections fire action events; TextStyleDialog clears it while it loads values. */
	public boolean suppressEvents = true;

	public FontComboBox() {
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < families.length; i++)
			addItem(new Font(families[i], Font.PLAIN, 12));
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value instanceof Font ? ((Font) value).getName() : value,
						index, isSelected, cellHasFocus);
			}
		});
	}

	/** Selects the item of the font's family; a font not installed leaves no item selected. */
	public final void selectFont(Font font) {
		for (int i = 0; i < getItemCount(); i++) {
			Font item = (Font) getItemAt(i);
			if (item.getName().equals(font.getName()) || item.getName().equals(font.getFamily())) {
				setSelectedIndex(i);
				return;
			}
		}
		setSelectedIndex(-1);
	}

	protected void fireActionEvent() {
		if (suppressEvents)
			super.fireActionEvent();
	}
}
