/*
 * Interface with one no-argument refresh method for implementers to define.
 */
package unnamed;

public interface Refreshable {

	public void refresh();
	
}
