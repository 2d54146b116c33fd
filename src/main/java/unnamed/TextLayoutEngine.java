/*
 * Lays out the styled glyphs of a TextDocument into the rectangles of its owner record and maps
 * points back to glyph indices. computeColumnRects turns bounds, margins, border and column
 * settings into c.rowRects, and computeObstacles turns overlapping sibling records into
 * c.columnRects. layoutParagraphs then splits each line into word runs, cuts each row band around
 * those obstacles with clipToColumns, and places runs row by row, column after column, writing
 * positions into the glyphs. layout runs these three steps in that order, since each reads what
 * the previous one stored on the document. alignVertically shifts columns and glyphs for
 * justification, and offsetAt and getText read the laid-out glyphs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps no layout results of its own: everything is written into the TextDocument and its glyphs,
 * which is why the static methods need no instance.
 */
final public class TextLayoutEngine
implements IntConstants {
    /**
     * Source of the FontMetrics that measureGlyph uses for string widths.
     */
    private Component component;
    /**
     * Taken once in the constructor and reused for every getLineMetrics call.
     */
    private FontRenderContext renderContext;
    /**
     * The component must already return a Graphics from getGraphics, because it is cast and used
     * at once; the Graphics is disposed right after the render context is read.
     */
    public TextLayoutEngine(Component c) {
        this.component = c;
        Graphics2D g = (Graphics2D)this.component.getGraphics();
        this.renderContext = g.getFontRenderContext();
        g.dispose();
    }
    /**
     * Fills a glyph's metric fields from its font and text. Tabs get width 0 here, because
     * layoutParagraphs sets their width from their x position; newlines get a fixed width of 2.
     * The other fields take the rounded LineMetrics values under the names shown: leftBearing
     * holds the ascent, rightBearing the descent, topPadding the leading, bottomPadding the
     * underline offset and startIndex the underline thickness.
     */
    public final void measureGlyph(StyledCharacter c)
    {
        LineMetrics m = c.font.getLineMetrics
        (c.text,this.renderContext);
        c.width = c.tab?0:
             c.newline?2:this.component.getFontMetrics(c.font).stringWidth(c.text);
        // ascentOffset starts equal to the width; TextRun.placeOnRow rewrites it later, adding
        // extra width to a run's last glyph.
        c.ascentOffset = c.width;
        c.height = Math.round(
                   m.getHeight());
        c.leftBearing = Math.round(
                   m.getAscent());
        c.rightBearing = Math.round(
                   m.getDescent());
        c.topPadding = Math.round(
                   m.getLeading());
        c.bottomPadding = Math.round(
                   m.getUnderlineOffset());
        c.startIndex = Math.round(
                   m.getUnderlineThickness());
        // Unlike the other metrics, the italic angle is kept as a raw float, not rounded.
        c.fontScale = 
    c.font.getItalicAngle();
    }
    /**
     * Full relayout in the order the steps depend on: column rectangles, then the obstacles cut
     * from them, then every line from the first.
     */
    public final void layout(
    TextDocument c) {
        this.computeColumns(c);
    // computeObstacles walks c.rowRects and writes c.columnRects, which clipToColumns reads for
    // each row band.
    TextLayoutEngine.computeObstacles(c);
        this.layoutParagraphs(c,null,
       true,false,false,false);
    }
    /**
     * Lays out lines from paragraph, or from the first line when it is null, and returns the
     * RegionFilter list, which is filled only when hasColumns is set. With layoutAll false it
     * relays this line and goes on only while the following line no longer starts where the
     * previous one ended. Any exception is printed, and the regions gathered so far are returned.
     */
    public final ArrayList layoutParagraphs(
    TextDocument c, 
    TextLayout paragraph, 
    boolean layoutAll, 
    boolean forButt, 
    boolean isTablet, 
    boolean hasColumns) {
    ArrayList regions = new ArrayList();
        try {
            boolean reflowed = 
            false;
      // Justification other than 0 forces a full relayout from freshly computed columns, because
      // alignVertically shifts c.rowRects and glyph positions after each pass, and those shifted
      // values must not feed the next one.
      if(c.owner.has(OutputJustification0)) {
                byte b = c.owner.getByte(
                OutputJustification0);
                if(b != 0) {
                    this.computeColumns(c);
                    reflowed = true;
                    paragraph = null;
                    layoutAll = true;
                }
            }
            int lineSpace = c.owner.has(OutputSpacing7)?
            c.owner.getInt(OutputSpacing7):0;
            // Half the line spacing, rounded, passed to each row's layout; a spacing of 7 gives
            // 3.5, which rounds to 4.
            int lineGap = (int)Math.round((
               double)lineSpace * 
            0.5);
            // Keeps the bounds of the last glyph's row in tailBounds before this pass rewrites
            // glyph positions.
            if(forButt) {
                StyledCharacter lastGlyph = c.glyphs.get(
               c.glyphs.size - 1);
                c.tailBounds.setBounds(
                lastGlyph.boundsCache);
            }
            // rowsDiscarded is the index of the first line to lay out, startColumn the column
            // being filled, pushUsed the next row number and scrollPos the top of the next band;
            // by default they start at the top of the first column.
            int rowsDiscarded = 
            0, startColumn = 
            0;
            int pushUsed = 0, 
            scrollPos = 
            c.rowRects[0].y;
            if(paragraph != null) {
                rowsDiscarded = c.lines.indexOf(
              paragraph);
                // A paragraph no longer in c.lines is caught below, so the method returns the
                // still empty region list.
                if(rowsDiscarded < 0) throw 
            new Exception("paragraph nicht mehr in gebrauch");
            }
            // Resumes right after the previous line: its last glyph supplies the column to
            // continue in, the next row number, and a band top one line spacing below that glyph's
            // bottom edge.
            if(rowsDiscarded > 0) {
                TextLayout prior = c.getLine(rowsDiscarded - 1);
                StyledCharacter s = 
                prior.runs.get(
                prior.runs.size - 1);
                startColumn = s.lineIndex;
                pushUsed = 
                s.row + 1;
                scrollPos = (s.y + s.height + lineSpace);
            }
            // Without layoutAll only this line is planned; the check at the end of each line may
            // extend finalline by one.
            int finalline = layoutAll? c.lines.size():rowsDiscarded + 1;
            // Index of the first glyph being relaid, or -1 when the whole document reflowed.
            c.pointerX = reflowed?-1:
            c.glyphs.indexOf(c.getLine(rowsDiscarded).runs.get(
           0));
            // Stays true while columns remain; it is cleared once scrollPos passes the last usable
            // column, which ends both loops.
            boolean overflow = true;
            int line;
            for(line = rowsDiscarded; line < 
            finalline&&overflow; line++) {
                TextLayout current = c.getLine(line);
                // Words, spaces, tabs and hyphens become separate runs, so rows break between them
                // unless a word is split below.
                TextRun[] runs = TextLayoutEngine.splitWords(current.runs);
                int runIndex = 0;
                while(runIndex < runs.length&&overflow) {
                    int runSlot = 
                    0, runHeight = 
                    0;
                    // Trial pass: takes the runs from runIndex that fit the full column width,
                    // letting blank runs through past the edge, only to find the tallest of them
                    // as the band height. If the first run is already too wide, the band gets
                    // height 0.
                    for(int k = runIndex; k < runs.length&&
                    (runSlot + runs[k].width <= 
                   c.rowRects[startColumn].width||
                   runs[k].isBlank()); k++) {
                        runSlot = 
                        runSlot + runs[k].width;
                        runHeight = Math.max(
                        runHeight,runs[k].height);
                    }
                    // Band for the next row, in absolute coordinates, at scrollPos and across the
                    // full column width.
                    Rectangle runRectAbs = 
                    new Rectangle(c.rowRects[
                    startColumn].x,scrollPos,c.rowRects[
                    startColumn].width,runHeight);
                    // Free stretches of the band between obstacles; the array is empty when the
                    // band no longer fits above the column bottom.
                    Rectangle[] segments = clipToColumns(c, 
                    c.rowRects[startColumn], runRectAbs);
                    ArrayList layout = new ArrayList(
                    segments.length);
                    int segmentHeight = 0;
                    // Fills the segments left to right with consecutive runs; each segment that
                    // receives at least one run becomes one LayoutRow.
                    for(int s = 0; s < 
                 segments.length; s++) {
                        int used = 0;
                        LayoutRow lineRow = null;
                        boolean segFits = 
                        true;
                        while(segFits&&
                     runIndex < runs.length) {
                            int width = 
                            runs[runIndex].width;
                            // A tab takes the width up to the next stop from its absolute x:
                            // segment x 12 with 40 used gives 52 % 30 = 22, so the tab is 8 wide
                            // and ends at 60, and at an exact stop it takes a full 30. The width
                            // is written to both the glyph and the run.
                            if(runs[runIndex].isTab()) {
                                // tabs reach up to the next multiple of 30 pixels
                                width = 
                                 30 - (segments[s].x + used)%30;
                                TextRun run = 
                          runs[runIndex];
                                runs[runIndex].glyphs[
                              0].width = width;
                                run.width = width;
                               }
                            // A run that reaches or passes the segment end moves on to the next
                            // segment, so equal width already counts as not fitting, while blank
                            // runs are placed even past the edge. The continue re-tests the loop
                            // condition, which now ends the loop.
                            if(used + width >= segments[s].width&&!runs[runIndex].isBlank()) {
                                segFits = false;
                                continue;
                            }
                            used = 
                            used + width;
                            segmentHeight = Math.max(
                          segmentHeight,runs[runIndex].height);
                            // A row is created only once its segment receives a run, so segments
                            // that stay empty add no row.
                            lineRow = lineRow == null? new LayoutRow(
                         segments[s]):lineRow;
                            lineRow.addItem(
                        runs[runIndex]);
                            runIndex++;
                        }
                        if(lineRow != null) {
                            layout.add(lineRow);
                        }
                    }
                    // Something was placed: each row of the band is laid out with the tallest run
                    // height found across all its segments, so the segments line up.
                    if(segmentHeight > 0&&
               layout.size() > 0) {
                        runRectAbs.height = segmentHeight;
                        for(int k = 0; 
                    k < layout.size(); k++) {
                            LayoutRow row = (LayoutRow)layout.get(
                         k);
                            // All segment rows of one band share the row number pushUsed and the
                            // column startColumn.
                            row.layout(current, segmentHeight, 
                           pushUsed, startColumn, !hasColumns, 
                        lineGap);
                            // With hasColumns, rows are gathered into regions. A row joins an
                            // existing region when it has the same x and width and starts exactly
                            // one line spacing below that region's bottom, so directly stacked
                            // rows form one block; otherwise it starts a new region tagged with
                            // this column.
                            if(hasColumns) {
                                boolean stacked = 
                                false;
                                for(int mergeIndex = 
                              0; mergeIndex < 
                             regions.size(); mergeIndex++) {
                                    RegionFilter region = (RegionFilter)regions.get(
                                 mergeIndex);
                                    if(region.bounds.x == 
                                  row.rect.x&&
                                 region.bounds.width == 
                                 row.rect.width&&
                              region.bounds.y + 
                            region.bounds.height + 
                                lineSpace == 
                        row.rect.y) {
                                        // Rectangle.add grows the region to cover the new row as
                                        // well.
                                        region.bounds.add(
                                 row.rect);
                                        row.visitTabs(
                             region.items);
                                        stacked = 
                                        true;
                                        break;
                                    }
                                }
                                if(!stacked) {
                                    RegionFilter region = new RegionFilter(
                                  row.rect,startColumn);
                                    row.visitTabs(
                           region.items);
                                    regions.add(region);
                                }
                            }
                        }
                        layout.clear();
                        // Next row number and band top: a band at 20 with height 14 and spacing 4
                        // moves scrollPos to 38.
                        pushUsed = pushUsed + 1;
                        scrollPos = 
                        scrollPos + (
                        segmentHeight + lineSpace);
                    }else if(segments.length == 1&&
                  runs[runIndex].width >= 
                 segments[0].width&&runs[runIndex
                 ].glyphs[0]
                 .width < 
                 segments[0].width) {
                        // the word is wider than the line: move its trailing glyphs into a new run
                        int width = 
                        runs[runIndex].width;
                        // Reached only when the band has a single segment and the word is too wide
                        // while its first glyph fits. Glyphs leave the end of the word until the
                        // rest is narrower than the segment: with a segment 100 wide and a
                        // 130-wide word of 10-pixel glyphs, four glyphs move and 90 remain.
                        TextRun success = new TextRun();
                        for(;runs[runIndex
                    ].items.size() > 0
                     &&width >= 
                    segments[0].width;
                          ) {
                            StyledCharacter glyph = 
                    (StyledCharacter)runs[runIndex
                          ].items.get(
                        runs[runIndex].items.size()
                     - 1);
                            runs[runIndex].items.remove(runs[runIndex].items.size() - 1);
                            success.items.add(0,glyph);
                            width = 
                            width - glyph.width;
                        }
                        // Both runs need fresh totals and glyph snapshots, because the fit checks
                        // read width and isBlank reads glyphs.
                        runs[runIndex].computeMetrics();
                        success.computeMetrics();
                        // The split-off run is inserted right after the shortened word, so the
                        // next pass places the shortened word first and the rest on a later band.
                        int n = runs.length;
                        TextRun[] orgRuns = runs;
                        runs = new TextRun[n + 
                        1];
                        System.arraycopy(orgRuns,
                       0,runs,0,runIndex + 
                       1);
                        System.arraycopy(orgRuns,
                       runIndex + 1,
                       runs,runIndex + 2,
                      n - runIndex - 
                        1);
                        runs[runIndex + 1] = 
                        success;
                    }else{
                        // No segment was free, or nothing fit and the word cannot be split, so the
                        // band moves down one pixel and is tried again. Repeated, this slides past
                        // obstacles or down to the end of the column.
                        ++
                        scrollPos;
                    }
                    // Once the band top reaches the column bottom, filling continues at the top of
                    // the next column.
                    if(scrollPos >= 
                   c.rowRects[startColumn].y + 
                  c.rowRects[startColumn].height) {
                        ++startColumn;
                        int columnCount = 
                        c.rowRects.length;
                        // the trailing 10000x10000 area only catches overflow
                        if(hasColumns&&
                       c.rowRects[
                       c.rowRects.length - 
                       1].width == 
                      10000&&
                      c.rowRects[
                      c.rowRects.length - 
                      1].height == 
                     10000) {
                            --columnCount;
                        }
                        // Without hasColumns the trailing catch area counts as a column, so
                        // overflowing text is still placed there; with hasColumns and a catch
                        // area, text stops at the last real column.
                        if(startColumn < 
                      columnCount) {
                            scrollPos = 
                            c.rowRects[startColumn].y;
                        }else {
                            // No column is left: the loops end and the method returns early below.
                            overflow = false;
                        }
                    }
                }
                current.resetFragments();
                // Running out of columns returns after vertical alignment, skipping pointerY and
                // the height update below.
                if(!overflow) {
                  TextLayoutEngine.alignVertically(c, regions);
                    return regions;
                }
                // When only part of the document is relaid, the next line is relaid too if its
                // first glyph no longer sits at scrollPos, so a change in this line's height moves
                // the following lines. line has not been incremented yet, so line + 1 is that next
                // line.
                if(!layoutAll)
                if(finalline < 
               c.lines.size()) {
                    TextLayout nextLine = 
                    c.getLine(line + 
                    1);
                    if(nextLine.runs.get(0)
                        .y != scrollPos) {
                        ++finalline;
                    }
                }
            }
            // Read after the loops, so it carries the freshly laid-out row used for the stored
            // height.
            StyledCharacter lastGlyph = 
            c.glyphs.get(
           c.glyphs.size - 1);
            // pointerY marks the last glyph relaid, or -1 after a full reflow or a forButt pass;
            // line - 1 is the last line the loop handled.
            if(forButt||reflowed) {
                c.pointerY = -1;
            }else{
                StyledCharacter pos = 
                c.getLine(line - 1).runs.getLast();
                c.pointerY = c.glyphs.indexOf(pos);
            }
            // The stored height is top margin + bottom of the last glyph's row + bottom margin,
            // e.g. 5 + 80 + 5 = 90. This path returns without vertical alignment.
            if(c.modified) {
                c.owner.setInt(heightKey, 
                c.owner.getInt(TopMargin)
                 + lastGlyph.lineTop + lastGlyph.rowHeight + 
                c.owner.getInt(BottomMargin));
                c.owner.flushChanges();
                c.owner.notifyChanged();
                return 
                regions;
            }
            // Documents that are not modified keep their height and are aligned within their
            // columns instead.
            TextLayoutEngine.alignVertically(c, regions);
        }
        catch(Exception e) {
            // Failures, including an unknown paragraph, are only printed; the caller still gets
            // the regions collected so far.
            e.printStackTrace();
        }
        return regions;
    }
    /**
     * Moves each column's text for justification values 1 and 2: 1 centres it in the column and 2
     * pushes it to the bottom. A missing value or 0 returns at once, and other values give offset
     * 0. It changes c.rowRects, the column's glyphs and the regions tagged with that column, which
     * is why layoutParagraphs recomputes the columns before a justified layout.
     */
    private static void alignVertically(
      TextDocument c, 
      ArrayList regions) {
        byte vertical;
        Record r = c.owner;
        if(!r.has(OutputJustification0)) {
            return;
        }
        vertical = r.getByte(
                 OutputJustification0);
        if(vertical == 0) {
            return;
        }
        for(int columnIndex = 
         0; columnIndex < 
         c.rowRects.length; columnIndex++) {
            // The last glyph returned for the column marks where its text ends; columns without
            // glyphs stay unchanged.
            StyledCharacter[] uniquerow = 
             c.glyphsInColumn(columnIndex);
            if(uniquerow.length > 
             0) {
                StyledCharacter lastLineGlyph = 
                uniquerow[uniquerow.length - 
                1];
                // actualHeight is the absolute bottom of the last row. For a column 200 high whose
                // last row ends at 120, value 1 gives (200 - 120) / 2 = 40 and value 2 gives 80.
                int offset = 0, 
                actualHeight = 
               lastLineGlyph.lineTop + 
              lastLineGlyph.rowHeight;
                if(vertical == 1) {
                    offset = (
                                 c.rowRects[columnIndex].height - 
                            actualHeight)/2;
                }else if(vertical == 2) {
                    offset = 
                     c.rowRects[columnIndex].height - 
                actualHeight;
                }
                // The column shrinks from the top by the same amount, so its bottom edge stays
                // where it was.
                c.rowRects[columnIndex].y = 
                c.rowRects[columnIndex].y + 
                (offset);
                c.rowRects[columnIndex].height = 
                c.rowRects[columnIndex].height - 
                offset;
                // lineTop, y and baseY move together, so offsetAt, which hit-tests against
                // lineTop, matches the shifted rows.
                for(int row = 0; 
             row < uniquerow.length; row++) {
                    StyledCharacter c0 = 
              uniquerow[row];
                    c0.lineTop = c0.lineTop + 
                    offset;
                    c0.y = c0.y + 
                   offset;
                    c0.baseY = c0.baseY + 
                   offset;
                }
                // Each region lying in this column is shifted by this column's offset.
                for(int i = 0; 
               i < regions.size(); i++) {
                    RegionFilter region = (
                     RegionFilter)regions.get(
                  i);
                    if(region.layerIndex == columnIndex) {
                        region.bounds.y += offset;
                    }
                }
            }
        }
    }
    /**
     * Splits a line's glyphs into runs. A hyphen, tab or whitespace glyph ends the current word
     * and becomes a run of its own, while other glyphs gather into the current word: "ab-c d"
     * gives ab, -, c, space and d. Consecutive delimiters each get their own run, and no empty
     * word run is added.
     */
    private static TextRun[] 
    splitWords(SignList runs) 
    {
        RunCollector  summary = new RunCollector(runs.size/10);
        try {
            TextRun current = new TextRun();
            boolean pending = false;
            for(int index = 
                 0; index < runs.size; index++) {
                StyledCharacter s = runs.get(
                index);
                // Only the first character of the glyph's text decides whether it is a delimiter.
                char c = s.text.charAt(0);
                if(c == '-'||s.tab||
               Character.isWhitespace(c)) {
                    if(current.items.size() > 
                0) {
                        summary.add(current);
                    }
                    TextRun single = new TextRun();
                    single.items.add(s);
                    summary.add(single);
                    current = new 
                  TextRun();
                    pending = false;
                }else{
                    current.items.add(s);
                    pending = true;
                }
            }
            // pending is true only when the line ends in a word that has not been added yet.
            if(pending) {
                summary.add(current);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // An exception stops the scan, but the runs gathered so far are still finished and
        // returned.
        summary.finish();
        return summary.toRuns();
    }
    /**
     * Recomputes the column rectangles without the border shift; layout and a justified
     * layoutParagraphs call it.
     */
    public final void computeColumns(
   TextDocument c) {
        TextLayoutEngine.computeColumnRects(c, false);
    }
    /**
     * Fills c.rowRects with the owner's text columns, followed by a 10000x10000 area starting one
     * pixel below b.y + b.height that takes text not fitting the columns. Bounds, margins and
     * column settings come from selectionOwner when it is set, and the border from c.owner.
     */
    public static void computeColumnRects(
  TextDocument c, 
  boolean trimmedheight) {
        Record owner = c.selectionOwner == 
        null? c.owner:c.selectionOwner;
        try {
            Rectangle b = owner.getBounds();
            // The frame starts at 0,0 in the owner's own coordinates, with the owner's size.
            Rectangle frame = new Rectangle(b.getSize());
            int top = owner.getInt(TopMargin), 
            left = owner.getInt(LeftMargin), 
            bottom = owner.getInt(BottomMargin), 
            right = owner.getInt(RightMargin);
            Insets ins = null;
            // A border widens each margin by its own side: margins of 10 and a 2-pixel border turn
            // a 300 x 200 owner into a frame at 12,12 sized 276 x 176.
            if(c.owner.has(
           BorderComponent)) {
                BorderStyle border = c.owner.getBorderStyle(
               BorderComponent);
                ins = new Insets(border.top, border.left, border.bottom, border.right);
                top = top + 
                ins.top;
                left = left + 
                ins.left;
                bottom = bottom + 
                ins.bottom;
                right = right + 
                ins.right;
            }else {
                ins = new Insets(
                0,0,0,0);
            }
            frame.x += left;
            frame.y += top;
            frame.width = frame.width - (
            left + right);
            // While modified, only the frame height is set to unlimited, and c.rowRects is not
            // rebuilt here.
            if(c.modified) {
                frame.height = Integer.MAX_VALUE;
            }else{
                frame.height = frame.height - (
                top + bottom);
                int columns = owner.getInt(
                Columns), 
                spacing = owner.getInt(
                ColumnSpacing), 
                width = 
                 frame.width, 
                height = 
                frame.height;
                // the trailing 10000x10000 area below the frame catches overflowing text
                if(columns == 1) {
                    // A frame with no positive width or height leaves only the catch area.
                    if(width > 0&&height > 
                0) {
                        c.rowRects = new Rectangle[2]
                       ;
                        c.rowRects[0] = 
                       frame;
                        c.rowRects[1] = new Rectangle(
                      0,b.y + b.height + 
                      1,
                      10000,10000);
                    }else {
                        c.rowRects = 
                       new Rectangle[1];
                        c.rowRects[0] = new Rectangle(
                      0,b.y + b.height + 
                      1,
                      10000,10000);
                    }
                }else{
                    // Column width is the frame width minus the gaps, divided among the columns
                    // and rounded: a width of 276 with 3 columns and spacing 12 gives 252, so
                    // columns are 84 wide at x 12, 108 and 204.
                    double  
                    totalWidth = frame.getWidth() - (
               columns - 1)*spacing;
                    if(totalWidth > 0.0) {
                        int columnWidth 
                    = (int)Math.round(totalWidth/columns), 
                    xp = frame.x;
                        ArrayList list = new ArrayList(
                     columns + 1);
                        for(int col = 0; 
                    col < columns; col++) {
                            Rectangle r = 
                          new Rectangle(xp,frame.y,columnWidth, 
                      frame.height);
                            // Columns without positive size are left out, so rowRects can hold
                            // fewer columns than requested.
                            if(r.width > 0&&
                      r.height > 0) {
                                list.add(r);
                            }
                            xp += 
                        (columnWidth + spacing);
                        }
                        // The catch area is added last, so layoutParagraphs and computeObstacles
                        // treat the final rectangle separately.
                        list.add(new Rectangle(0,
                       b.y + b.height + 
                       1,
                    10000,10000));
                        int n = list.size();
                        c.rowRects = new Rectangle[n];
                        for(int j = 
                    0; j < n; j++) {
                            c.rowRects[j] = 
                 (Rectangle)list.get(j);
                        }
                    }else {
                        // When the gaps alone use up the width, a single empty rectangle remains
                        // and no catch area is added.
                        c.rowRects = 
                    new Rectangle[1];
                        c.rowRects[0] = new Rectangle(
                      0,0,0,0);
                    }
                }
            }
            // Moves every rectangle, the catch area included, left by the border's left inset and
            // up by its top inset.
            if(trimmedheight) {
                for(int k = 
               0; k < c.rowRects.length; k++) {
                    c.rowRects[k].x -= 
                ins.left;
                    c.rowRects[k].y -= 
                ins.top;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects into c.columnRects the parts of sibling records that text has to flow around, one
     * rectangle for each overlapping column and sibling pair. A sibling counts when it is not
     * c.owner, has Warp7 set to true and, unless the owner's kind is 23, has a lower ZOrder0 than
     * the owner. Each hit is widened by its positive TopWarp8, LeftWarp8, BottomWarp8 and
     * RightWarp8 values.
     */
    public static void 
    computeObstacles(TextDocument c) {
        Record owner = 
        c.selectionOwner == 
        null?c.owner:c.selectionOwner;
        try {
            ArrayList list = new ArrayList();
            // For kind 23 the owner serves as its own parent, every flagged child counts
            // regardless of ZOrder0, and positions are taken from the origin.
            boolean prepare = 
          owner.getKind() == 
          23;
            Record pageparent = prepare?
        owner:owner.getParent();
            // Without a parent, c.columnRects keeps its previous contents.
            if(pageparent == null) {
               return;
            }
            RecordList children = pageparent.getChildren();
            // The final rectangle is skipped; in the column layouts built by computeColumnRects
            // that is the catch area, so nothing is cut from it.
            int n = Math.max(0,
            c.rowRects.length - 1);
            // Column rectangles are in the owner's coordinates; adding its location compares them
            // with sibling bounds, and each hit is moved back afterwards.
            Point pagePosition = prepare?
            new Point():owner.getBounds().
            getLocation();
            for(int columnIndex = 
           0; columnIndex < n; columnIndex++) {
                for(int sibling = 
              0; sibling < children.
              size; sibling++) {
                    if(children.get(
                 sibling).equals(
                 c.owner)||!children.get(
                 sibling).has(
                 Warp7)
                  ||
                  !children.get(
                 sibling).getBoolean(
                 Warp7)) {
                        continue;
                    }
                    if(prepare||children.get(sibling).getInt(
                  ZOrder0)<owner.getInt(ZOrder0)) {
                        Rectangle intersection = new Rectangle(
                      c.rowRects[columnIndex]);
                        intersection.x += pagePosition.x;
                        intersection.y += pagePosition.y;
                        intersection = 
                  intersection.intersection(
                 children.get(sibling).
                 getBounds());
                        if(!intersection.isEmpty()) {
                            intersection.x -= pagePosition.x;
                            intersection.y -= pagePosition.y;
                            // Positive values widen the hit: top and left move its edge outward,
                            // bottom and right add to its size, so (40,50,30,20) with 5 on each
                            // side becomes (35,45,40,30).
                            int bleed = 
                      children.get(sibling).getInt(
                     TopWarp8);
                            if(bleed > 0) {
                                intersection.y -= 
                      bleed;
                                intersection.height += 
                        bleed;
                            }
                            bleed = 
                           children.get(sibling).getInt(
                         LeftWarp8);
                            if(bleed > 0) {
                                intersection.x -= 
                      bleed;
                                intersection.width += 
                      bleed;
                            }
                            bleed = 
                           children.get(sibling).getInt(
                         BottomWarp8);
                            if(bleed > 0) {
                                intersection.height += 
                      bleed;
                            }
                            bleed = 
                           children.get(sibling).getInt(
                         RightWarp8);
                            if(bleed > 0) {
                                intersection.width += 
                        bleed;
                            }
                            list.add(intersection);
                        }
                    }
                }
            }
            int count = list.size();
            // The array is replaced on each completed pass, so obstacles from an earlier layout do
            // not remain.
            c.columnRects = new Rectangle[count];
            for(int k = 0; 
           k < count; k++) {
                c.columnRects[k] = 
                (Rectangle)list.get(k);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    // returns the free stretches of the row that lie between the obstacles
    private static 
        Rectangle[] clipToColumns(
     TextDocument c, 
     Rectangle rowRect, 
     Rectangle rectangle) 
    {
        // Returns an empty array when the band reaches below the column bottom, the whole band
        // when no obstacle touches it, and otherwise the gaps between the merged obstacles and the
        // band's ends. A band of height 0 intersects no obstacle and comes back whole.
        Rectangle[] gaps = 
        new Rectangle[0];
        try {
            // A column ending at 200 and a band at 190 that is 14 high leave 10 pixels, less than
            // 14, so nothing fits.
            if(rowRect.y + rowRect.height - 
           rectangle.y < rectangle.height) {
                return gaps;
            }
            ArrayList vector = new ArrayList();
            // The obstacles of every column are tested; intersecting with the band keeps only the
            // parts inside it.
            int n = c.columnRects.length;
            for(int index = 
            0; index < n; index++) {
                Rectangle r = rectangle.
                intersection(c.columnRects[index]);
                if(!r.isEmpty()) {
                    vector.add(r);
                }
            }
            int count = vector.size();
            if(count > 0) {
                Rectangle[] sorted = new Rectangle[count];
                for(int j = 
              0; j < count; j++) {
                    sorted[j] = 
               (Rectangle)vector.get(
                j);
                    // Each hit is stretched to the band's full height, so hits at different
                    // heights within the band block their whole x range.
                    sorted[j].y = rectangle.y;
                    sorted[j].height = rectangle.height;
                }
                // Bubble sort by x, so neighbours in the list are neighbours along the row.
                if(count > 1) {
                    for(int i = 
                   0; i < count - 
                   1; i++) {
                        for(int col = 
                     0; col < count - 1 - i; col++) {
                            if(sorted[col + 1].x < 
                           sorted[col].x) {
                                Rectangle temp = 
                         sorted[col];
                                sorted[col] = 
                      sorted[col + 1];
                                sorted[col + 1] = temp;
                            }
                        }
                    }
                    vector.clear();
                    vector.addAll(
                   Arrays.asList(sorted));
                    // Overlapping neighbours merge and the same index is tested again. Rectangles
                    // that only touch stay apart, because intersects needs a real overlap, and
                    // they leave a zero-width gap.
                    int c0 = 0;
                    while(c0 < 
                  count - 1) {
                        Rectangle r0 = (Rectangle)
                      vector.get(c0), r1 = (
                  Rectangle)vector.get(
                c0 + 1);
                        if(r0.intersects(r1)) {
                            r0.add(r1);
                            vector.remove(c0 + 
                        1);
                            --count;
                            continue;
                        }
                        c0++;
                    }
                }
                // Zero-width marks at the band's left and right ends turn the free space before
                // the first and after the last obstacle into gaps; an obstacle flush with an end
                // gets no mark, so no gap forms on that side.
                Rectangle fir = (Rectangle)vector.get(
               0);
                if(fir.x > rectangle.x) {
                    vector.add(0,
                   new Rectangle(
                rectangle.x,
                rectangle.y,0,
                rectangle.height));
                }
                Rectangle las = (Rectangle)vector.get(
               vector.size() - 1);
                int max = rectangle.x + rectangle.width;
                if(las.x + las.width < max) {
                    vector.add(new Rectangle(
                 max,rectangle.y,0,rectangle.height));
                }
                int total;
                Rectangle[] array = 
                new Rectangle[total = 
                vector.size()];
                for(int i = 0; 
               i < total; i++) {
                    array[i] = 
                    (Rectangle)vector.get(
                  i);
                }
                total--;
                gaps = new Rectangle[total]
               ;
                for(int k = 0; 
               k < total; k++) {
                    Rectangle r0 = array[k], r1 = array[
                k + 1];
                    int x0 = r0.x + r0.width, 
                    x1 = r1.x;
                    // Each gap runs from the right edge of one rectangle to the left edge of the
                    // next: a band at x 0 and 300 wide with one obstacle at x 100 and 50 wide
                    // gives gaps 0 to 100 and 150 to 300.
                    gaps[k] = new Rectangle(x0,
                   rectangle.y,
                    x1 - x0,
                    rectangle.height);
                }
                return gaps;
            }
            gaps = new Rectangle[1];
            gaps[0] = new Rectangle(
           rectangle);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return gaps;
    }
    /**
     * Maps a point to the index of the glyph under it. It returns c.insertIndex when the point
     * lies in no column, when its row has no glyphs or when x lies outside the row, and 0 when the
     * row yields no glyph at x. When no row covers y, it returns whatever findLineIndex gives for
     * the column.
     */
    public static int
    offsetAt(TextDocument c, 
    int x, 
    int y) {
        int offset = c.insertIndex;
        try {
            int columnIndex = -
            1, n = c.rowRects.length;
            // The first rectangle containing the point wins, so the catch area, listed last, is
            // hit only where no earlier rectangle contains the point.
            for(int i = 
              0; i < n; i++) {
                if(c.rowRects[i].contains(
                x,y)) {
                    columnIndex = 
                    i;
                    break;
                }
            }
            if(columnIndex < 
           0) {
                return offset;
            }
            int row = -1;
            int parts = c.glyphs.size;
            // Rows are extended downward by the line spacing, so a click in the gap under a row
            // still hits that row.
            boolean haslineheight = 
            c.owner.has(OutputSpacing7);
            int lh = 
            haslineheight?
           c.owner.getInt(OutputSpacing7):0;
            for(int index = 
              0; index < parts; index++) {
                StyledCharacter glyph = 
              c.glyphs.get(
              index);
                // The first matching glyph in document order decides the row.
                if(glyph.lineIndex == 
              columnIndex&&
              glyph.lineTop <= 
             y&&glyph.lineTop + 
             glyph.rowHeight + 
             lh >= y) {
                    row = glyph.row;
                    break;
                }
            }
            if(row >= 0) {
                StyledCharacter[] view = 
              c.glyphsOnRow(row);
                int count = 
                view != null?
             view.length:
             0;
                if(count > 0) {
                    // Rebuilds the row from its glyphs and the column rectangle to get its
                    // horizontal extent and to pick the glyph at x.
                    LayoutRow tube = new LayoutRow(
                  view[0],
                  c.rowRects[columnIndex],
                  row);
                    for(int runindex = 
                  1; runindex < count; runindex++) {
                        tube.addTab(view[runindex]);
                    }
                    // Only x is tested, because the row's own top is passed as y.
                    if(tube.bounds.contains(x,
                tube.bounds.y)) {
                        StyledCharacter g = 
                   tube.pickTab(x);
                        if(g == null) {
                            return 0;
                        }
                        offset = c.glyphs.indexOf(g);
                    }else {
                        return offset;
                    }
                }else {
                    return offset;
                }
            }else {
                row = c.findLineIndex(
               columnIndex);return row;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return offset;
    }
    /**
     * Concatenates the text of every glyph in document order.
     */
    public static String 
    getText(TextDocument c) {
        StringBuffer buffer = new StringBuffer();
        int n = c.glyphs.size;
        for(int i = 0; 
           i < n; i++) {
            StyledCharacter glyph = 
           c.glyphs.get(
          i);
            buffer.append(glyph.text);
        }
        return buffer.toString();
    }
}
