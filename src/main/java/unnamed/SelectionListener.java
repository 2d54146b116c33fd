package unnamed;

/**
 * Told when a page is chosen in a SelectionPanel.
 */
public interface SelectionListener {

	/**
	 * @param panel the panel the page was chosen in
	 * @param page the chosen page
	 */
	public void onSelectionChanged(SelectionPanel panel, SelectionEvent page);
}
