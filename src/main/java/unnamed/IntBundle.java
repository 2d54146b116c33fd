/*
 * Mutable holder of seven public int fields with no behaviour.
 */
package unnamed;

public final class IntBundle {

	public int left;
	public int top;
	public int right;
	public int bottom;
	public int gap;
	public int pad;
	public int extra;
	
}
