package unnamed;

import java.awt.Rectangle;

/**
 * Growable list of rectangles, kept in step with a RecordList by the edit that holds both.
 */
public final class RectangleList
{
	private Rectangle[] rects;
	public int size;

	public RectangleList(int capacity)
	{
		rects = new Rectangle[Math.max(capacity, 1)];
		size = 0;
	}

	public final void add(Rectangle rect)
	{
		if (size == rects.length) {
			Rectangle[] old = rects;
			rects = new Rectangle[old.length * 3 / 2 + 1];
			System.arraycopy(old, 0, rects, 0, size);
		}
		rects[size++] = rect;
	}

	public final Rectangle get(int index)
	{
		return rects[index];
	}

	/**
	 * Drops all references; the capacity is kept.
	 */
	public final void clear()
	{
		for (int i = 0; i < size; i++) {
			rects[i] = null;
		}
		size = 0;
	}
}
