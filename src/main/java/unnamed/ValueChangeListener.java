package unnamed;

/**
 * Receives the element picked on the canvas while selection mode is on (AppContext.activeSelector).
 */
public interface ValueChangeListener
{
	void setItem(Record item);
}
