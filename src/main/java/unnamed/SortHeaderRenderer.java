/*
 * Renders table header cells as buttons and keeps a sort state for at most one column, stored in a
 * hashtable keyed by column index. toggle moves a column between states 1 and 2 and forgets every
 * other column. The renderer draws that column with ascButton for state 1 or descButton for state
 * 2, and every other column with itself and a blank icon. getState reports 0 for a column with no
 * state.
 */
package unnamed;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class SortHeaderRenderer extends TableHeaderButton implements TableCellRenderer
{
	/**
	 * Holds a column index, not a row: the cell whose col equals it is drawn pressed and armed,
	 * and -1 presses none.
	 */
	public int pressedRow;
	private Hashtable states;
	private JButton ascButton;
	private JButton descButton;

	public SortHeaderRenderer()
	{
		this.setIcon(new BlankIcon());
		pressedRow = -1;
		states = new Hashtable();
		this.ascButton = new TableHeaderButton();
		this.ascButton.setIcon(new ToggleIcon(1, false, false));
		this.ascButton.setPressedIcon(new ToggleIcon(1, false, true));
		this.descButton = new TableHeaderButton();
		this.descButton.setIcon(new ToggleIcon(0, false, false));
		this.descButton.setPressedIcon(new ToggleIcon(0, false, true));
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		Object obj;
		JButton button = this;


		if ((obj = states.get(new Integer(col))) != null) {
			if (((Integer) obj).intValue() == 1) {
				button = ascButton;
			}
			else {
				button = descButton;
			}
		}
		button.setText((value == null) ? "" : value.toString());

		boolean pressedState = (col == this.pressedRow);
		button.getModel().setPressed(pressedState);
		button.getModel().setArmed(pressedState);
		return button;
	}

	public final void toggle(int column)
	{
		if (column < 0) {
			return;
		}

		Integer val = null;


		Object obj;
		if ((obj = states.get(new Integer(column))) == null) {
			val = new Integer(1);
		}
		else if (((Integer) obj).intValue() == 1) {
			val = new Integer(2);
		}
		else {
			val = new Integer(1);
		}

		// Clearing first keeps a single entry. After toggle(2) twice, column 2 is at 2; then
		// toggle(3) sets column 3 to 1 and getState(2) returns 0.
		states.clear();
		states.put(new Integer(column), val);
		return;
	}

	public final int getState(int column)
	{
		Object obj;
		if ((obj = states.get(new Integer(column))) == null) {
			return 0;
		}
		else if (((Integer) obj).intValue() == 1) {
			return 1;
		}
		else {
			return 2;
		}
	}
}
