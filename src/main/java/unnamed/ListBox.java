package unnamed;

/**
 * The entries of a list or drop-down form element. Row i has its label in rows[0][i], its value in
 * rows[1][i] (a String, or a Link in link mode) and its preselection in selected[i].
 */
public final class ListBox
{
	private Object[][] rows;
	private boolean[] selected;
	/**
	 * Several entries may be chosen at once; only offered where useOptions is set.
	 */
	public boolean multiSelect;
	/**
	 * Set for the list element; the drop-down does not offer multiple selection.
	 */
	public boolean useOptions;
	/**
	 * The values are Links: choosing an entry opens its link.
	 */
	public boolean linkMode;

	public ListBox(Object[][] rows, boolean[] selected, boolean multiSelect, boolean useOptions, boolean linkMode)
	{
		this.rows = rows;
		this.selected = selected;
		this.multiSelect = multiSelect;
		this.useOptions = useOptions;
		this.linkMode = linkMode;
	}

	/**
	 * An empty list.
	 */
	public ListBox(boolean useOptions)
	{
		this(new Object[2][0], new boolean[0], false, useOptions, false);
	}

	public final Object[][] getRows()
	{
		return rows;
	}

	public final Object[][] getData()
	{
		return rows;
	}

	public final int getSize()
	{
		return rows[0].length;
	}

	/**
	 * The value of the row: a String, or a Link in link mode.
	 */
	public final Object getItem(int index)
	{
		return rows[1][index];
	}

	public final boolean isSelected(int index)
	{
		return selected[index];
	}

	/**
	 * The text a closed drop-down shows: the label of the first preselected row, else of the first
	 * row; null for an empty list.
	 */
	public final String getText()
	{
		for (int i = 0; i < getSize(); i++) {
			if (selected[i])
				return (String) rows[0][i];
		}
		return getSize() > 0 ? (String) rows[0][0] : null;
	}

	/**
	 * Replaces all rows; the arrays are kept, not copied.
	 */
	public final void setRows(Object[][] rows, boolean[] selected)
	{
		this.rows = rows;
		this.selected = selected;
	}

	/**
	 * Copies the rows; Link values are copied too.
	 */
	public final ListBox copy()
	{
		int size = getSize();
		Object[][] r = new Object[2][size];
		boolean[] s = new boolean[size];
		for (int i = 0; i < size; i++) {
			r[0][i] = rows[0][i];
			r[1][i] = rows[1][i] instanceof Link ? ((Link) rows[1][i]).copy() : rows[1][i];
			s[i] = selected[i];
		}
		return new ListBox(r, s, multiSelect, useOptions, linkMode);
	}
}
