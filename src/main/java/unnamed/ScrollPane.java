/*
 * A scrolling container that lays out a viewport panel and up to two 16-pixel scroll bars inside a
 * given rectangle. The content size is read from the inherited model under widthKey and heightKey.
 * updateBounds grows that size to fill the area, rebuilds whichever scroll bars are needed and
 * sizes the viewport to the remaining space. It then has the viewport resize and reposition the
 * inner content Container, which moves to negative coordinates in proportion to each bar's value.
 * onValueChanged lets model changes set the scroll increment or the bar positions.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class ScrollPane extends MouseHandler {

    private ScrollBar verticalBar;
    private ScrollBar horizontalBar;
    /**
     * Child of the viewport that holds the scrolled components; it is moved to negative
     * coordinates to show the scrolled part.
     */
    private Container contentPane;
    private FilteredImagePanel viewport;

    public ScrollPane(final HostWindow frm) {
        super(frm);

        defaultLayout = false;
        // No layout manager is used, because updateBounds sets each child's position and size by
        // hand.
        setLayout(null);

        viewport = new FilteredImagePanel(frm) {
            {
                // Creates the content Container inside the viewport with a null layout, so its
                // children keep the bounds they are given.
                setContentPane(ScrollPane.this, new Container());
                contentPaneOf(ScrollPane.this).setLayout(null);
                add(contentPaneOf(ScrollPane.this));
            }

            public final void refresh() {
                updateViewport(true);
            }

            // Converts each bar's value to a pixel offset: the scrollable range (content size
            // minus viewport size) divided by the bar's max, times its value. With content height
            // 1000, a viewport 400 high and a bar max of 600, a value of 150 gives 600 / 600 * 150
            // = 150, so the content is placed at y = -150. An axis without a bar keeps an offset
            // of 0.
            public final void updateViewport(boolean resize) {
                int maxWidth = model.getInt(widthKey),
                        maxHeight = model.getInt(heightKey);
                double hPercent = 0.0,
                        vPercent = 0.0;

                if (verticalBarOf(ScrollPane.this) != null) {
                    double maxValue;
                    maxValue = (double) maxHeight - viewportOf(ScrollPane.this).getSize().height;
                    vPercent = maxValue / verticalBarOf(ScrollPane.this).max;
                    vPercent *= verticalBarOf(ScrollPane.this).value;
                }
                if (horizontalBarOf(ScrollPane.this) != null) {
                    double maxValue;
                    maxValue = (double) maxWidth - viewportOf(ScrollPane.this).getSize().width;
                    hPercent = maxValue / horizontalBarOf(ScrollPane.this).max;
                    hPercent *= horizontalBarOf(ScrollPane.this).value;
                }

                // Only a call with resize set changes the content size; revalidateView passes
                // false to move the content without resizing it.
                if (resize)
                    contentPaneOf(ScrollPane.this).setSize(maxWidth, maxHeight);
                contentPaneOf(ScrollPane.this).setLocation(-(int) Math.round(hPercent),
                        -(int) Math.round(vPercent));
            }

            // Fills the viewport with the pane's background and then its foreground, both drawn
            // over the full viewport size.
            public final void paintContent(Graphics g) {
                Dimension dim = getSize();
                ScrollPane.this.drawBackground(g, 0, 0, dim.width, dim.height);
                ScrollPane.this.drawForeground(g, 0, 0, dim.width, dim.height);
            }

            public final void paintOverlay(Graphics g) {
                model.update(overlayKey);
            }
        };

        add(viewport);
    }

    /**
     * The scroll bars are children of this pane, so they are set back to the default cursor after
     * any change here.
     */
    public final void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        if (verticalBar != null)
            verticalBar.setCursor(Cursor.getDefaultCursor());
        if (horizontalBar != null)
            horizontalBar.setCursor(Cursor.getDefaultCursor());
    }

    public final void reset() {
        if (viewport != null)
            viewport.updateCacheFlags();
        if (verticalBar != null)
            verticalBar.reset();
        if (horizontalBar != null)
            horizontalBar.reset();
    }

    /**
     * When viewModeKey equals 1 the full content size is returned; otherwise only the visible
     * viewport size is returned.
     */
    public final Dimension getViewSize() {
        if (model.getByte(viewModeKey) == 1) {
            return contentPane.getSize();
        } else {
            return viewport.getSize();
        }
    }

    /**
     * A new increment goes to each bar that exists. A new offset moves its bar only when that bar
     * exists and its max is at least the offset, and a model change is then fired.
     */
    public final void onValueChanged(Object key) {

        if (key.equals(scrollIncrementKey)) {
            int inc = model.getInt(scrollIncrementKey);

            if (verticalBar != null)
                verticalBar.increment = inc;
            if (horizontalBar != null)
                horizontalBar.increment = inc;
        } else if (key.equals(horizontalOffsetKey)) {
            int offset = model.getInt(horizontalOffsetKey);

            if (horizontalBar != null && horizontalBar.max >= offset) {
                horizontalBar.setValue(offset);
                model.fireChanged();
            }
        } else if (key.equals(verticalOffsetKey)) {
            int offset = model.getInt(verticalOffsetKey);

            if (verticalBar != null && verticalBar.max >= offset) {
                verticalBar.setValue(offset);
                model.fireChanged();
            }
        }
    }

    public final Container getInnerContainer() {
        return contentPane;
    }

    public final Component getInnerComponent() {
        return contentPane;
    }

    // Grows the content size to fill the visible area, then decides which scroll bars (16 px wide) are needed.
    private final void layoutScrollBars(Rectangle r) {

        int maxHeight = model.getInt(heightKey);
        int maxWidth = model.getInt(widthKey);
        boolean setMax = false;

        // Only the first matching branch applies, and each branch only ever grows a size. For a
        // 500 x 400 area with content 300 x 800, the fourth branch widens the content to 484,
        // which leaves room for a vertical bar.
        if (maxHeight < r.height && maxWidth < r.width) {
            maxHeight = r.height;
            maxWidth = r.width;
            setMax = true;
        } else if (maxWidth == r.width && maxHeight < r.height) {
            maxHeight = r.height;
            setMax = true;
        } else if (maxHeight == r.height && maxWidth < r.width) {
            maxWidth = r.width;
            setMax = true;
        } else if (maxWidth < r.width - 16) {
            maxWidth = r.width - 16;
            setMax = true;
        } else if (maxHeight < r.height - 16) {
            maxHeight = r.height - 16;
            setMax = true;
        }

        // Grown sizes are written back to the model, so later reads see them.
        if (setMax) {
            model.setInt(heightKey, maxHeight);
            model.setInt(widthKey, maxWidth);
        }

        // A bar is needed when the content exceeds the area. When only one axis overflows, the
        // other axis also gets a bar if its size exceeds the area minus the 16 px that the first
        // bar takes. In the 484 x 800 case above, 800 is over 400 and 484 is not over 484, so only
        // the vertical bar is made.
        if (maxHeight > r.height && maxWidth > r.width) {
            updateScrollBars(true, true, r, maxHeight, maxWidth);
        } else if (maxHeight > r.height) {
            updateScrollBars(true, maxWidth > r.width - 16,
                    r, maxHeight, maxWidth);
        } else if (maxWidth > r.width) {
            updateScrollBars(maxHeight > r.height - 16,
                    true, r, maxHeight, maxWidth);
        } else {
            updateScrollBars(false, false, r, maxHeight, maxWidth);
        }
    }

    /**
     * Drops both existing bars, builds fresh ones for the current sizes, and then repaints.
     */
    private final void updateScrollBars(boolean vMax, boolean hMax, Rectangle r, int maxHeight,
                                        int maxWidth) {
        if (verticalBar != null) {
            remove(verticalBar);
            verticalBar = null;
        }
        if (horizontalBar != null) {
            remove(horizontalBar);
            horizontalBar = null;
        }
        if (vMax)
            createVerticalBar(hMax, r, maxHeight);
        if (hMax)
            createHorizontalBar(vMax, r, maxWidth);
        repaint();
    }

    private void createVerticalBar(boolean hMax, final Rectangle r,
                                   final int maxHeight) {
        // The bar's range is the content height minus the visible height, and the visible height
        // loses 16 px when a horizontal bar also exists. For content 1000 high in an area 416 high
        // with a horizontal bar, the range is 1000 - 416 + 16 = 600, and the ratio passed is 400 /
        // 1000 = 0.4.
        verticalBar = new ScrollBar(1,
                0, maxHeight - r.height + (hMax ? 16 : 0),
                (double) (r.height - (hMax ? 16 : 0)) / maxHeight,
                model.getInt(scrollIncrementKey),
                this);
        add(verticalBar);
        verticalBar.reset();
    }

    private void createHorizontalBar(boolean vMax, final Rectangle r,
                                     final int maxWidth) {
        horizontalBar = new ScrollBar(0,
                0, maxWidth - r.width + (vMax ? 16 : 0),
                (double) (r.width - (vMax ? 16 : 0)) / maxWidth,
                model.getInt(scrollIncrementKey),
                this);
        add(horizontalBar);
        horizontalBar.reset();
    }

    /**
     * The order matters. The bars are rebuilt first and then placed in 16 px strips along the
     * right and bottom edges. The viewport then takes the rest, and refresh resizes and
     * repositions the content.
     */
    public final void updateBounds(Rectangle r) {
        layoutScrollBars(r);
        if (verticalBar != null) {
            verticalBar.setLocation(r.width - 16, 0);
            // The vertical bar stops 16 px short of the bottom when a horizontal bar shares the
            // corner.
            verticalBar.setSize(16, r.height - (horizontalBar != null ? 16 : 0));
        }
        if (horizontalBar != null) {
            horizontalBar.setLocation(0, r.height - 16);
            horizontalBar.setSize(r.width - (verticalBar != null ? 16 : 0), 16);
        }
        viewport.setLocation(0, 0);
        viewport.setSize(r.width - (verticalBar != null ? 16 : 0),
                r.height - (horizontalBar != null ? 16 : 0));
        viewport.refresh();
    }

    public final void revalidateView() {
        viewport.updateViewport(false);
    }

    /**
     * Static accessors through which the anonymous viewport above reaches this pane's private
     * fields.
     */
    public static void setContentPane(ScrollPane x0, Container x1) {
        x0.contentPane = x1;
    }

    public static Container contentPaneOf(ScrollPane x0) {
        return x0.contentPane;
    }

    public static ScrollBar verticalBarOf(ScrollPane x0) {
        return x0.verticalBar;
    }

    public static FilteredImagePanel viewportOf(ScrollPane x0) {
        return x0.viewport;
    }

    public static ScrollBar horizontalBarOf(ScrollPane x0) {
        return x0.horizontalBar;
    }
}
