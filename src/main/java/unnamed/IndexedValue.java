package unnamed;

/**
 * A whole-number property value with the key it belongs to and the range that key allows; the
 * property table edits it with ExpressionCellEditor.
 */
public final class IndexedValue {

	public final Object key;
	public final int minimum;
	public final int maximum;
	public Integer index;

	public IndexedValue(Object key, int minimum, int maximum) {
		this.key = key;
		this.minimum = minimum;
		this.maximum = maximum;
		index = new Integer(minimum);
	}
}
