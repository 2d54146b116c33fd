/*
 * Draws a list-box element whose settings live in a Record. The element's height is derived from
 * the visible row count, the font and the top and bottom margins, so the stored height is
 * rewritten rather than obeyed. computeHeight caches the margins, row height and baseline that
 * layout and painting read afterwards, and it rebuilds the scroll bar whenever the items outnumber
 * the visible rows. Painting draws the background, the border, then one string per visible item,
 * with selected items on a filled band. The scroll bar is painted separately through
 * paintScrollBar.
 */
package unnamed;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class ScrollableList extends BaseComponent
    implements Updatable, IntConstants
{
    /** The properties of a list box that change its shape; x is its height. */
    private static final Integer x = heightKey, fontKey = fontNameField, fontSizeKey = fontSizeField, borderKey = borderField, paddingKey = paddingField,
        rowCountKey = itemSpacingField, itemsKey = listBoxField, widthKey = boundsWidthField, foregroundKey = textColorField;

    /**
     * The null layout means the scroll bar is placed only by the explicit setBounds in
     * applyBounds.
     */
    public ScrollableList(Record rec)
    {
        super(rec);
        setLayout(null);
        CanvasDragDropHandler.create(this, this);
    }

    public final void setRecord(Record rec)
    {
        super.setRecord(rec);
        // a new list box shows as many rows as fit the height it was drawn with
        if(!record.has(rowCountKey))
        {
            // Called first only for its side effects: it fills margins and rowHeight, which the
            // next line needs; its return value is discarded here.
            computeHeight();
            // Height 100, margins 4 and 4, row height 18: (100 - 8) / 18 = 5 rows; Math.max keeps
            // at least one row for tiny heights.
            record.setInt(rowCountKey, Math.max(1, (record.getInt(heightKey) - margins[0] - margins[2]) / rowHeight));
        }
        // The height is snapped to whole rows: 5 * 18 + 8 = 98.
        record.setInt(heightKey, computeHeight());
    }

    public final void onOptionChanged(Object oid)
    {
        // Only options that change the element's shape re-run bounds; the width and text-colour
        // keys are not in this test.
        if(oid.equals(x) || oid.equals(fontKey) || oid.equals(fontSizeKey) || oid.equals(borderKey) || oid.equals(paddingKey) || oid.equals(rowCountKey) || oid.equals(itemsKey))
        {
            record.updateBounds();
        }
    }

    // Height follows the visible row count; a scroll bar is added when the items do not fit.
    private int computeHeight()
    {
        margins = record.getMargins();
        fontMetrics = getFontMetrics(record.getFont());
        // Each row is the font height plus 2 pixels.
        rowHeight = 2 + fontMetrics.getHeight();
        // Offset from a row's top to the text baseline.
        baseline = fontMetrics.getHeight() - fontMetrics.getMaxDescent();
        int visibleRows;
        int height = (visibleRows = record.getInt(rowCountKey)) * rowHeight + margins[0] + margins[2];
        // Any previous scroll bar is dropped and rebuilt, so its range always follows the current
        // item count.
        if(scrollBar != null)
        {
            remove(scrollBar);
            scrollBar = null;
        }
        ListBox list;
        int size;
        if((size = (list = record.getList(itemsKey)).getSize()) > visibleRows)
        {
            // With 10 items and 4 visible rows, the bar gets the value 6 (10 - 4) and the visible
            // fraction 0.4.
            scrollBar = new ListScrollBar(1, 0, size - visibleRows, (double)visibleRows / size, 1, this, record);
            add(scrollBar);
        }
        return height;
    }

    public final void updateBounds()
    {
        // After the base bounds change, the content area is recomputed and the scroll bar lays
        // itself out again.
        super.updateBounds();
        layoutContent();
        if(scrollBar != null)
            scrollBar.relayout();
    }

    public final void refresh()
    {
        updateBounds();
        super.refresh();
    }

    public final void applyBounds(Rectangle rectangle)
    {
        // The requested height is replaced by the row-derived height. The scroll bar becomes a
        // 16-pixel strip inside margins[1] at the opposite edge, spanning the height between the
        // vertical margins.
        rectangle.height = computeHeight();
        margins = record.getMargins();
        if(scrollBar != null)
            scrollBar.setBounds(rectangle.width - margins[1] - 16, margins[0], 16, (rectangle.height - margins[0]) - margins[2]);
    }

    public final void drawContent(Graphics2D graphics2d)
    {
        // Rows are painted last so the text and selection bands lie on top of the fill and border.
        paintBackgroundFill(graphics2d);
        paintBorderOnly(graphics2d);
        paintRows(graphics2d);
    }

    public final void paintScrollBar(Graphics2D graphics2d)
    {
        if(scrollBar != null)
        {
            Rectangle rectangle = scrollBar.getBounds();
            // A child graphics translated and clipped to the scroll bar lets it paint in its own
            // coordinates; dispose releases that copy.
            Graphics graphics = graphics2d.create(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            scrollBar.paint(graphics);
            graphics.dispose();
        }
    }

    public final void layoutContent()
    {
        // Width 120, horizontal margins 3 and 3 and a scroll bar give 120 - (6 + 16) = 98 for the
        // rows.
        int i = margins[1] + margins[3];
        int j = scrollBar != null ? 16 : 0;
        contentBounds.setBounds(margins[1], margins[0], record.getInt(widthKey) - (i + j), getHeight());
    }

    private void paintRows(Graphics graphics)
    {
        graphics.setFont(record.getFont());
        ListBox list;
        // Column 0 of the list data holds the text drawn for each item.
        Object aobj[][] = (list = record.getList(itemsKey)).getData();
        int row = 0;
        int i;
        int bound;
        // With a visible scroll bar, the loop draws the row count starting at the bar's position
        // (position 3, 4 rows draws items 3 to 6); otherwise it draws every item.
        if(scrollBar != null && scrollBar.isVisible())
        {
            bound = (i = scrollBar.position) + record.getInt(rowCountKey);
        } else
        {
            bound = list.getSize();
            i = 0;
        }
        int j;
        // The row counter starts at 0 independently of j, so the first drawn item always sits at
        // the top.
        for(j = i; j < bound; j++)
        {
            if(list.isSelected(j))
            {
                // Selected items get a full-width band in the selection colour, then the selection
                // text colour.
                graphics.setColor(record.getColor(selectionBackgroundKey));
                graphics.fillRect(contentBounds.x, contentBounds.y + row * rowHeight, contentBounds.width, rowHeight);
                graphics.setColor(record.getColor(selectionForegroundKey));
            } else
            {
                graphics.setColor(record.getColor(foregroundKey));
            }
            // Text starts 2 pixels inside the margin, and the baseline is offset within its row.
            graphics.drawString(aobj[0][j].toString(), margins[1] + 2, margins[0] + row * rowHeight + baseline);
            row++;
        }

    }

    public final void showPopup(int i, int j, Component component)
    {
        // The popup opens over the given component, or over this element when none is passed.
        PopupProvider.getInstance().show(component != null ? component : this, i, j);
    }

    public final void release(boolean flag)
    {
        super.release(flag);
        // The scroll bar is a separate element and is deleted along with this one.
        if(scrollBar != null)
            scrollBar.delete();
    }

    private ListScrollBar scrollBar;
    private int rowHeight;
    private int baseline;
    private FontMetrics fontMetrics;
    /**
     * Indices 0 and 2 are added to heights and indices 1 and 3 to widths; set by computeHeight and
     * applyBounds.
     */
    private int margins[];
    /** The area of the rows: the element without its margins and the scroll bar. */
    private Rectangle contentBounds = new Rectangle();
}
