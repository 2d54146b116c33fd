package unnamed;

/**
 * One property change inside a timeline action: the key, the operator (kind: 0 set, 1 add, 2
 * subtract, indexing PropChangeNames.names), the value's form (type) and the value.
 */
public final class Item
{
	public Object key;
	public byte kind;
	public byte type;
	public Object value;

	public Item(Object key, byte kind, byte type, Object value)
	{
		this.key = key;
		this.kind = kind;
		this.type = type;
		this.value = value;
	}

	/**
	 * The key's label, as the item table shows it.
	 */
	public final String getKey()
	{
		return App.kinds.labelOf(key);
	}

	public final Object getValue()
	{
		return value;
	}

	/**
	 * Lists and links are copied, so the copy can be changed on its own; other values are shared.
	 */
	public final Item copy()
	{
		Object v = value;
		if (v instanceof ListBox)
			v = ((ListBox) v).copy();
		else if (v instanceof Link)
			v = ((Link) v).copy();
		return new Item(key, kind, type, v);
	}
}
