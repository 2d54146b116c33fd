/*
 * Base for drawable pieces that have a width. Both constructors ignore their arguments, so
 * subclasses set width themselves.
 */
package unnamed;

import java.awt.Graphics;

public abstract class Segment
{
    public int width;

    private Segment(RoomListView owner) {}

    public abstract void draw(Graphics g, int x, int y);

    public Segment(RoomListView owner, Segment segment) { this(owner); }
}
