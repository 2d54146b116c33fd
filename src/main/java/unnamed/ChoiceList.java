package unnamed;

/**
 * The entries of a player list or drop-down (classes 10 and 11) and which are selected; a form
 * sends the selected items.
 */
public final class ChoiceList {

	public String[] items;
	public boolean[] selectedFlags;

	public ChoiceList(String[] items, boolean[] selectedFlags) {
		this.items = items;
		this.selectedFlags = selectedFlags;
	}

	/**
	 * Whether at least one entry is selected.
	 */
	public final boolean isSelected() {
		for (int i = 0; i < selectedFlags.length; i++) {
			if (selectedFlags[i]) {
				return true;
			}
		}
		return false;
	}
}
