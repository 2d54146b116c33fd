package unnamed;

import javax.swing.Icon;

/**
 * One row of ResultDialog: a file's path and label, and the icon that marks it done or failed.
 */
public final class ListEntry {

	public String path;
	public String label;
	public Icon icon;

	public ListEntry(String path, String label) {
		this.path = path;
		this.label = label;
	}

	public final String toString() {
		return label;
	}
}
