package unnamed;

/**
 * Receives the element picked on the canvas while an editor waits for one
 * (AppContext2.selectionTarget).
 */
public interface SelectionTarget {

	/** Asks the user to confirm the picked element and takes it if confirmed. */
	public abstract void selectWithConfirm(Record picked);

}
