/*
 * Renders every value cell with one shared instance. Each call returns either the check box, for a
 * boolean, or this label reset for the new row. The kind of a row is read from Row.label and
 * compared with the kind constants from IntConstants, and textOf turns the row's value into text
 * by that kind. For a Color value the label uses itself as its icon and paints the swatch colour
 * that the last call stored.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws column 1 of the property table: a row's value as its kind shows it, a check box for a
 * boolean, a swatch for a colour, the chosen text for a choice, and the editor's caption for the
 * values edited in a dialog.
 */
public final class ValueRenderer extends JLabel implements TableCellRenderer, IntConstants, Icon {

	/**
	 * Returned in place of the label for boolean rows; it is right-aligned and takes the cell's
	 * background each time.
	 */
	private JCheckBox checkBox = new JCheckBox();
	/**
	 * Set just before setIcon(this), because paintIcon reads it when the returned component is
	 * painted right after this call.
	 */
	private Color swatch;

	public ValueRenderer() {
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		checkBox.setOpaque(true);
		checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
		checkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Row r = (Row) value;
		Color background = isSelected ? table.getSelectionBackground() : table.getBackground();
		Color foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
		// Both checks must pass: a booleanKind row whose value is not a Boolean falls through to
		// the label, and textOf gives it empty text.
		if (r != null && r.label != null && r.label.equals(booleanKind) && r.value instanceof Boolean) {
			checkBox.setSelected(((Boolean) r.value).booleanValue());
			checkBox.setBackground(background);
			return checkBox;
		}
		setBackground(background);
		// Rows that are not editable are gray even when selected, because their foreground
		// replaces the selection colour.
		setForeground(r != null && !r.isEditable ? Color.gray : foreground);
		setFont(table.getFont());
		// The icon is cleared on every call because the label is reused, so a swatch from an
		// earlier colour row would otherwise show on the next row.
		setIcon(null);
		setText(r == null || r.separator ? "" : textOf(r));
		// Any row whose value is a Color gets the swatch whatever its kind; for colorKind textOf
		// returns "", so only the swatch shows.
		if (r != null && r.value instanceof Color) {
			swatch = (Color) r.value;
			setIcon(this);
		}
		return this;
	}

	/** The text a row's value shows. */
	private String textOf(Row r) {
		Object kind = r.label;
		Object v = r.value;
		if (v == null || kind == null)
			return "";
		if (kind.equals(colorKind))
			return "";
		// The byte value indexes the options listed for the key: with three options, 2 shows
		// options[2], while 5, a negative value or a key with no options shows the number itself.
		if (kind.equals(byteKind)) {
			Object[] options = PropertyOptions.getOptions(r.key);
			int i = ((Byte) v).byteValue();
			return options != null && i >= 0 && i < options.length ? String.valueOf(options[i]) : String.valueOf(i);
		}
		if (kind.equals(intKind)) {
			int n = ((Integer) v).intValue();
			// For these two keys a special value is shown as a caption instead of the number: 0
			// for value54 and any negative value for value96.
			if (r.key.equals(value54) && n == 0)
				return DialogStrings3.labels[82];
			if (r.key.equals(value96) && n < 0)
				return "-";
			return String.valueOf(n);
		}
		if (kind.equals(addressKind)) {
			Record target;
			ImageKey address = (ImageKey) v;
			// An empty address, or one that no object in the project matches, shows "-"; otherwise
			// the value3 string of the object found is shown.
			if (address.isEmpty() || (target = Controller.getInstance().findObject(address)) == null)
				return "-";
			return target.getString(value3);
		}
		if (kind.equals(borderKind)) {
			int style = ((BorderStyle) v).style;
			// A style outside the table of border names shows nothing rather than throwing.
			return style >= 0 && style < BorderTypeNames.names.length ? BorderTypeNames.names[style] : "";
		}
		if (kind.equals(labeledTextKind))
			return ((LabeledText) v).text;
		// Kinds edited in a dialog show a fixed caption from the string tables, not their
		// contents.
		if (kind.equals(listBoxKind) || kind.equals(pairListKind))
			return MessageTable.messages[13];
		if (kind.equals(colorListKind))
			return MessageTable.messages[15];
		if (kind.equals(linkListKind))
			return MessageTable.messages[46];
		if (kind.equals(actionsKind))
			return StringTableA.entries[1];
		if (kind.equals(shadowKind))
			return App.kinds.labelOf(value72);
		if (kind.equals(stringKind) && r.key.equals(value16))
			return ((String) v).length() == 0 ? "-" : new java.io.File((String) v).getName();
		if (kind.equals(stringKind) || kind.equals(linkKind))
			return v.toString();
		return "";
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(swatch);
		// The fill covers 12 by 12 pixels; drawRect with 11 draws 12 pixels across, so the gray
		// frame sits on the edge of that same square.
		g.fillRect(x, y, 12, 12);
		g.setColor(Color.gray);
		g.drawRect(x, y, 11, 11);
	}

	public final int getIconWidth() {
		return 12;
	}

	public final int getIconHeight() {
		return 12;
	}
}
