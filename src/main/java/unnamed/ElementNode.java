package unnamed;

import java.util.ArrayList;

/**
 * One event slot of an element's action grid (CellGrid): the timeline entries run for that event,
 * in order. kind is the slot's event index.
 */
public final class ElementNode
{
	/**
	 * The grid that holds this slot; null while a stored group is being read.
	 */
	public CellGrid grid;
	public byte kind;
	/**
	 * Id and owner of a stored group, used to match it to its elements when a project is read.
	 */
	public int index;
	public ImageKey group;
	private ArrayList entries;

	public ElementNode(CellGrid grid, byte kind)
	{
		this.grid = grid;
		this.kind = kind;
		this.group = new ImageKey();
		this.entries = new ArrayList();
	}

	public final int size()
	{
		return entries.size();
	}

	public final TimelineEntry get(int i)
	{
		return (TimelineEntry) entries.get(i);
	}

	public final void add(TimelineEntry entry)
	{
		entries.add(entry);
	}

	public final void insert(int i, TimelineEntry entry)
	{
		entries.add(i, entry);
	}

	/**
	 * Takes the entry at i out of the slot and returns it.
	 */
	public final TimelineEntry remove(int i)
	{
		return (TimelineEntry) entries.remove(i);
	}

	/**
	 * Numbers the entries by their place in the list, from 1.
	 */
	public final void refresh()
	{
		for (int i = 0; i < entries.size(); i++) {
			get(i).posX = i + 1;
		}
	}

	/**
	 * Moves every entry at or after insertIndex by offset places.
	 */
	public final void insertAt(int offset, int insertIndex)
	{
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).posX >= insertIndex)
				get(i).posX += offset;
		}
	}

	/**
	 * A copy bound to the given grid; its entries are copies made for the given element.
	 */
	public final ElementNode copy(CellGrid grid, Record element)
	{
		ElementNode node = new ElementNode(grid, kind);
		node.index = index;
		node.group = group.copy();
		for (int i = 0; i < entries.size(); i++) {
			node.entries.add(get(i).copy(node, element));
		}
		return node;
	}

	/**
	 * The place of the link entry (type 4) whose link equals the given one; -1 if none.
	 */
	public final int indexOf(Link link)
	{
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).type == 4 && get(i).action.equals(link))
				return i;
		}
		return -1;
	}

	/**
	 * The first link of a link entry that leads somewhere; null if none.
	 */
	public final Link findEnabled()
	{
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).type == 4 && get(i).action.isActive())
				return get(i).action;
		}
		return null;
	}

	public final int countEnabled()
	{
		int count = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).type == 4 && get(i).action.isActive())
				count++;
		}
		return count;
	}

	/**
	 * Adds the links this slot opens: those of its link entries and, when required, the shop
	 * requests of its shop entries (type 8), built for the given project.
	 */
	public final void collect(ArrayList list, boolean required, Project project, Codec codec, boolean b)
	{
		Link link;
		for (int i = 0; i < entries.size(); i++) {
			TimelineEntry entry = get(i);
			if (entry.type == 4 && entry.action.isActive())
				list.add(entry.action);
			else if (entry.type == 8 && required && (link = entry.buildRequest(project, codec, b)) != null)
				list.add(link);
		}
	}

	/**
	 * Adds the sync entries (type 7).
	 */
	public final void collectKind7(ArrayList list)
	{
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).type == 7)
				list.add(get(i));
		}
	}
}
