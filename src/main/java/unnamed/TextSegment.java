/*
 * Draws one fixed string. Its width is measured once at construction with the owner's font
 * metrics, and drawing adds the owner's baseline offset to y.
 */
package unnamed;

import java.awt.Graphics;

public final class TextSegment extends Segment
{
    private String text;
    public final RoomListView owner;

    public TextSegment(RoomListView owner, String text)
	{
		super(owner, null);
		this.owner = owner;
        this.text = text;
        this.width = RoomListView.fontMetrics(owner).stringWidth(this.text);
    }

    public final void draw(Graphics g, int x, int y)
	{
        g.drawString(text, x, y + RoomListView.baselineOffset(owner));
    }

	public static String getText(TextSegment segment)
	{
		return segment.text;
	}
}
