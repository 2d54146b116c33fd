/*
 * Holds a styled text twice over: glyphs is a flat ordered list of every character, and lines is a
 * list of TextLayout paragraphs whose runs hold the same glyphs in the same order. Each glyph
 * points back to its line through changeListener. Edits change both in step, splitting or merging
 * lines on newline glyphs, then call App.textEngine.layoutParagraphs from the first affected line
 * to recompute positions. The caret and selection are indices into glyphs, and painting, repaint
 * areas and style queries read the positions layout leaves in glyphs and rowRects. Documents can
 * also be read from a stream and copied.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

public final class TextDocument implements IntConstants
{
    /**
     * Flat list of every glyph in document order; insertIndex, the selection and all range
     * arguments index into it.
     */
    public SignList glyphs;

    // Internal Structures used during Layout
    public ArrayList lines;
    /**
     * Row rectangles set by layout; boundsFor indexes them with a glyph's lineIndex.
     */
    public java.awt.Rectangle[] rowRects;
    public java.awt.Rectangle[] columnRects;

    public Record owner;

    public Record selectionOwner = null;
    /**
     * insertIndex is the caret position; the selection is the half-open range selectionStart to
     * selectionEnd, since every loop over it stops before selectionEnd.
     */
    public int insertIndex, selectionStart, selectionEnd, anchorIndex;
    /**
     * updateCaret passes these to repaintRange as its from and to glyph indices.
     */
    public int pointerX = 0, pointerY = 0;
    /**
     * Added to the repaint area by boundsFor when its end index is negative.
     */
    public Rectangle tailBounds = new Rectangle();
    public boolean modified = false;
    /**
     * When null, updateCaret refreshes through AppContext.defaultRepainter instead.
     */
    public Refreshable refresher;
    
    /*
     * Pass newDocument as false when the content is filled in afterwards,
     * e.g. from a stream; true adds the initial empty line.
     */
    public TextDocument(Record owner, boolean newDocument)
    {
        this.owner = owner;
        // reset must run first so initEmptyLine has lists to fill.
        reset();
        if(newDocument)
            initEmptyLine();
    }

    /**
     * Reads in this order: a font count and fonts, a style count and styles, then a line count.
     * Each line has a direction byte and a glyph count, and each glyph has a char, colour int,
     * font index, underline flag, style index, x and baseY. Underlined glyphs add width, bottom
     * padding and start index. The order must match whatever wrote the stream.
     */
    public TextDocument(Record owner, DataInput d) throws IOException
    {
        // newDocument is false so no empty line is added; every line comes from the stream.
        this(owner, false);

        int s, s2;
        
        // Fonts and styles are stored once and referenced by index.
        s = readCount(d);
        ArrayList fonts = new ArrayList();

        for(int k = 0; k < s; k++)
        {
            fonts.add(ProjectLoader.readFont(d));
        }
        
        s = readCount(d);
        ArrayList styles = new ArrayList();
        
        for(int k = 0; k < s; k++)
        {
            styles.add(new Link(d));
        }
        
        s = readCount(d);
        
        for(int j = 0; j < s; j++)
        {
            TextLayout l = new TextLayout(d.readByte(), this);

            s2 = readCount(d);

            for(int i = 0; i < s2; i++)
            {
                StyledCharacter sc = null;

                // Java evaluates the arguments left to right, which keeps these reads in stream
                // order.
                sc = new StyledCharacter
                    (d.readChar(), 
                     d.readInt(),
                     (Font) readIndexed(d, fonts),
                     d.readBoolean(),
                     (Link) readIndexed(d, styles));
                
                sc.x = d.readInt();
                sc.baseY = d.readInt();
                
                if(sc.underline)
                {
                    sc.width = d.readInt();
                    sc.bottomPadding = d.readInt();
                    sc.startIndex = d.readInt();
                }
                
                sc.changeListener = l;

                App.textEngine.measureGlyph(sc);
                
                // Added to both glyphs and the line's runs so the two structures stay in the same
                // order.
                glyphs.add(sc);
                l.runs.add(sc);
            }

            lines.add(l);
        }
        
    }

    /**
     * Rejects negative counts before they drive a loop; zero gives an empty list.
     */
    private static int readCount(DataInput d) throws IOException
    {
        int n = d.readInt();
        if(n < 0)
            throw new IOException("Invalid count: " + n);
        return n;
    }

    /**
     * The index is a signed short, and anything outside the list fails; with three fonts, index 3
     * or -1 throws.
     */
    private static Object readIndexed(DataInput d, ArrayList list)
        throws IOException
    {
        int i = d.readShort();
        if(i < 0 || i >= list.size())
            throw new IOException("Invalid index: " + i);
        return list.get(i);
    }

    /**
     * Gives fresh empty lists and puts caret, anchor and selection back at 0, so any old glyph
     * indices become meaningless.
     */
    private void reset()
    {
        lines = new ArrayList(10);
        glyphs = new SignList(50);

        rowRects = new Rectangle[0];
        columnRects = new Rectangle[0];
        insertIndex = selectionStart = selectionEnd = anchorIndex = 0;
    }
  
    private void initEmptyLine()
    {
        // Columns are computed first because the newline is placed at rowRects[0].
        App.textEngine.computeColumns(this);
        
        // Any failure is printed and swallowed, leaving the document without its first line.
        try
        {
            StyledCharacter s = new StyledCharacter
                ('\n',
                 owner.getColor(TEXT_COLOR).getRGB(),
                 owner.getFont(), owner.getBoolean(TEXT_UNDERLINE)); 
            
            s.x = rowRects[0].x;
            s.y = rowRects[0].y;
            
            App.textEngine.measureGlyph(s);
            
            TextLayout line = new TextLayout
                (owner.getByte(TEXT_DIRECTION), this);

            line.runs.add(s);
            s.changeListener = line;
            glyphs.add(s);
            lines.add(line);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces all content using the owner's current colour, font and underline. The characters go
     * in front of the fresh newline starting at index 0, so "ab" yields a, b, newline with
     * insertIndex ending at 2, and one layout pass follows.
     */
    public final void setText(String characters)
    {
        reset();
        initEmptyLine();
        
        StyledCharacter[] chars =
            new StyledCharacter[characters.length()];
        
        for(int i = 0; i < chars.length; i++)
        {
            chars[i] = new StyledCharacter
                (characters.charAt(i),
                 owner.getColor(TEXT_COLOR).getRGB(),
                 owner.getFont(),
                 owner.getBoolean(TEXT_UNDERLINE));
            App.textEngine.measureGlyph(chars[i]);
        }
        
        insertGlyphs(chars);
    }
    
    /**
     * Constructs TextDocument having no rowRects nor line.
     */ 
    private TextDocument(Record o)
    {
        // Used only by copyTo, which supplies lines, glyphs and rowRects afterwards.
        owner = o;
        columnRects = new java.awt.Rectangle[0];

        insertIndex = selectionStart = selectionEnd = anchorIndex = 0;
    }

    /**
     * Index of the final glyph, -1 for an empty list.
     */
    public final int lastIndex()
    {
        return glyphs.size - 1;
    }

    /**
     * Finds the last glyph of a row by locating the first glyph whose lineIndex is row + 1 and
     * stepping back one; with lineIndex values 0,0,0,1,1, row 0 gives 2. With exactly two row
     * rectangles, or when no later line exists, it returns lastIndex.
     */
    public final int findLineIndex(int row)
    {
        if(rowRects.length == 2)
            return lastIndex();
        
        for(int i = 1, line = row + 1; i < glyphs.size; i++)
            if(glyphs.get(i).lineIndex == line)
                return i - 1;

        // No glyph starts the following line.
        return lastIndex();
    }

    public final void repaintRange(int a, int b)
    {
        // Nothing is repainted while the owner has no component.
        if(owner.component != null)
        {
            java.awt.Rectangle dirtyBounds = boundsFor(a, b);
            owner.component.repaint
                (dirtyBounds.x, dirtyBounds.y,
                 dirtyBounds.width, dirtyBounds.height);
        }
    }
    
    private java.awt.Rectangle boundsFor(int from, int to)
    {
	if (from < 0)
	    return new java.awt.Rectangle(owner.getBounds().getSize());
	
        java.awt.Rectangle result;
        StyledCharacter topGlyph, bottomGlyph;

        // Add first RowBounds...
        topGlyph = glyphs.get(from);
        
        result = new java.awt.Rectangle
            (rowRects[topGlyph.lineIndex].x,
             topGlyph.lineTop,
             rowRects[topGlyph.lineIndex].width,
             glyphHeight(topGlyph));

        bottomGlyph = glyphs.get(Math.max(0, to - 1));
        
        result.add
            (new java.awt.Rectangle
             (rowRects[bottomGlyph.lineIndex].x,
              bottomGlyph.lineTop,
              rowRects[bottomGlyph.lineIndex].width,
              glyphHeight(bottomGlyph)));
       
        // Add any RowBounds in between...
        int bIdx;
        
        if((bIdx = bottomGlyph.lineIndex) > topGlyph.lineIndex)
        {
            for(int i = topGlyph.lineIndex; i < bIdx; i++)
                result.add(rowRects[i]);
        }

	// A negative end index also pulls in tailBounds.
	if (to < 0)
	    result.add(tailBounds);

        return result;
    }
    
	/**
	 * Row height plus ROW_PADDING when the owner defines it.
	 */
	private int glyphHeight(StyledCharacter g) 
	{
	    return g.rowHeight + 
	    	(owner.has(ROW_PADDING) ? owner.getInt(ROW_PADDING) : 0);
	}

    public final int lastRow()
    {
        return glyphs.get(glyphs.size - 1).row;
    }

    /**
     * Scans every glyph, so the result keeps document order; capacity is sized for the case where
     * all glyphs match.
     */
    public final StyledCharacter[] glyphsOnRow(int row)
    {
        SignList rowGlyphs = new SignList(glyphs.size);
        StyledCharacter g;
        
        for(int i = 0; i < glyphs.size; i++)
        {
            if((g = glyphs.get(i)).row == row)
                rowGlyphs.add(g);
        }

        return rowGlyphs.toArray();
    }

    /**
     * Matches on lineIndex, not row, so it returns the glyphs of one line.
     */
    public final StyledCharacter[] glyphsInColumn(int column)
    {
        StyledCharacter g;
        SignList columnGlyphs = new SignList(glyphs.size);
        
        for(int i = 0; i < glyphs.size; i++)
        {
            if((g = glyphs.get(i)).lineIndex == column)
            {
                columnGlyphs.add(g);
            }
        }

        return columnGlyphs.toArray();
    }
    
    public final TextLayout getLine(int i) throws ArrayIndexOutOfBoundsException
    {
        return (TextLayout) lines.get(i);
    }

    /**
     * Inserts each glyph at the advancing caret without layout, then lays out once from the line
     * of the first glyph. Afterwards insertIndex sits just past the inserted run. An empty array
     * passes a null line to layoutParagraphs.
     */
    public final void insertGlyphs(StyledCharacter[] e)
    {
		TextLayout l = null;
		for (int i = 0; i < e.length; i++)
		{
		    TextLayout q = insertGlyphAt(e[i], false, insertIndex);

		    if (i == 0) 
				l = q;
			insertIndex++;
		}
		
        App.textEngine.layoutParagraphs(this, l, true, false, false, false);
    }
    
    /**
     * Inserts at the caret but does not advance insertIndex.
     */
    public final TextLayout insertGlyph(StyledCharacter g, boolean clearEq)
    {
        return insertGlyphAt(g, clearEq, insertIndex);
    }

	/**
	 * A newline at index 0 becomes a new first line, and a newline at the final glyph becomes a
	 * new last line. Elsewhere the line is split: the glyph at index and those after it move to a
	 * new following line, and the newline ends the original one. Other glyphs join the line of the
	 * glyph at index, just before it. create tells layout that a line was added.
	 */
	private TextLayout insertGlyphAt(StyledCharacter g, boolean clearEq, 
									int index) 
	{
		boolean create = false;
        TextLayout line = null;
        
        try
        {
            if(g.newline)
            {
                create = true;
                
                if(index == 0)
                {
                    TextLayout line2 = new TextLayout
                        (getLine(0).layoutDirection, this);
                
                    line2.runs.add(g);
                    g.changeListener = line2;

                    // Place new TextLayout into correct position of list
                    lines.add(0, line2);
                
                    // Place new glyph into correct position of list
                    glyphs.insert(0, g);

                    line = line2;
                }
                else if (index != lastIndex())
                {
                    StyledCharacter splitT = glyphs.get(index);
                    TextLayout splitTextLayout;
                    line = splitTextLayout = splitT.changeListener;

                    // Place new glyph into correct position of list
                    glyphs.insert(insertIndex, g);
                
                    // TextLayout of splitT line, create new
                    // TextLayout for overflow glyphs
                    int splitIndex = splitT.changeListener.
                        runs.indexOf(splitT);
                
                    TextLayout line2 = new TextLayout
                        (splitTextLayout.layoutDirection, this);
                
                    // Move overflow StyledCharacters to new TextLayout
                    for(int i = splitIndex;
                        splitTextLayout.runs.size > splitIndex; )
                    {
                        // i stays at splitIndex because each removal shifts the rest down; runs a,
                        // b, c, d split at c move c and d, leaving a, b, which then takes the
                        // newline.
                        StyledCharacter g2 = splitTextLayout.runs.get(i);
                        splitTextLayout.runs.remove(i);
                        g2.changeListener = line2;
                        line2.runs.add(g2);
                    }

                    splitTextLayout.runs.add(g);
                    g.changeListener = splitTextLayout;
                    
                    // Insert new TextLayout into correct position
                    int p = lines.indexOf(splitTextLayout);
                    
                    // Place new TextLayout into correct position of list
                    lines.add(p + 1, line2);
                }
                else
                {
                    // Must add character to document manually
                    glyphs.add(g);
                
                    TextLayout line2 = new TextLayout
                        (getLine(lines.size() - 1).layoutDirection, this);
                
                    line2.runs.add(g);
                    g.changeListener = line2;
                    
                    // Place new TextLayout into correct position of list
                    lines.add(line2);
                    line = line2;
                }
            }
            else
            {
                StyledCharacter splitT = glyphs.get(index);
                
                // place glyph into array
                glyphs.insert(insertIndex, g);
                
                // place glyph into SignList of TextLayout
                int splitIndex = splitT.changeListener.runs.indexOf(splitT);
                splitT.changeListener.runs.insert(splitIndex, g);
                g.changeListener = splitT.changeListener;
                line = splitT.changeListener;
            }
        }
        catch(Exception ex)
        {
            // Errors are printed and swallowed; line stays null if nothing set it.
            ex.printStackTrace();
        }

        // clearEq false leaves layout to the caller, as insertGlyphs does for a batch.
        if(clearEq)
        {
            App.textEngine.layoutParagraphs
                (this, line, create, false, false, false);
        }

        return line;
    }
    
    /**
     * Bounds are taken before removal, while the old glyph positions still hold. The selected
     * glyphs are then removed, one layout pass runs from the first affected line, and the old area
     * is repainted so text that moved or vanished is redrawn.
     */
    public final void deleteSelected()
    {
        // original bounds that must be repainted...
        java.awt.Rectangle dirtyBounds = boundsFor(selectionStart, lastIndex());
        
        TextLayout line = null;

        for(int i = selectionStart; i < selectionEnd; i++)
        {
            // Removes at selectionStart each time because each removal shifts the next selected
            // glyph into that slot; selection 3 to 6 removes index 3 three times.
            TextLayout containerLine = removeGlyphAt(selectionStart, false);
            
            if(i == selectionStart)
                line = containerLine;
        }
        
        App.textEngine.layoutParagraphs
            (this, line, true, true, false, false);

        owner.component.repaint
            (0L, dirtyBounds.x, dirtyBounds.y,
             dirtyBounds.width, dirtyBounds.height);
    }
    
    /**
     * Removing a newline pulls the next line's glyphs onto the newline's line and drops the
     * emptied next line, so a glyph must follow the newline. Removing another glyph that empties
     * its line drops the line and returns the previous one, or null for the first line.
     */
    public final TextLayout removeGlyphAt(int index, boolean clearEq)
    {
        TextLayout line = null;
        
        try
        {
            StyledCharacter s =
                glyphs.get(index);

            if(s.newline)
            {
                // line2 is the TextLayout to merge into s.changeListener
                TextLayout line2 =
                    glyphs.get(index + 1).changeListener;
                
                // Delete newline from line collection, glyphs
                glyphs.removeItem(s);
                s.changeListener.runs.removeItem(s);
                
                // Move the following line's glyphs into this line
                for(int i = 0; i < line2.runs.size; i++)
                {
                    StyledCharacter g = line2.runs.get(i);
                    s.changeListener.runs.add(g);
                    g.changeListener = s.changeListener;
                }
                
                line2.clear();
                
                // Delete empty and now referenceless TextLayout
                lines.remove(line2);
                line = s.changeListener;
            }
            else
            {
                glyphs.removeItem(s);
                s.changeListener.runs.removeItem(s);
                
                if(s.changeListener.runs.size == 0)
                {
                    int pos = lines.indexOf(s.changeListener);
                    
                    lines.remove(s.changeListener);

                    if(pos > 0)
                    {
                        line = getLine(pos - 1);
                            
                    }
                }
                else
                    line = s.changeListener;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        if(clearEq)
        {
            App.textEngine.layoutParagraphs
                (this, line, true, true, false, false);
        }

        return line;
    }

    public final void refreshLines()
    {
        for(int i = 0; i < lines.size(); i++)
        {
            getLine(i).resetFragments();
        }
    }

    public final void paintGlyphs(Graphics2D g2, boolean selectedState)
    {
        // Simple rendering paints glyph by glyph with no clip test; otherwise each line paints
        // against the current clip.
        if(owner.component instanceof EditTarget && ((EditTarget) owner.component).simpleRendering)
        {
            for(int i = 0; i < glyphs.size; i++)
            {
                glyphs.get(i).paint(g2);
            }
        
            return;
        }

	    Shape screen = g2.getClip();

	    for(int k = 0; k < lines.size(); k++)
		    getLine(k).paint(g2, screen, selectedState);
	}
    
    public final void paintLines(Graphics2D g2)
    {
	    Shape screen = g2.getClip();

	    for(int i = 0; i < lines.size(); i++)
		    getLine(i).paintBackground(g2, screen);
    }

    /**
     * Builds one path from rectangles, merging a glyph into the previous rectangle when it shares
     * its line top and height and starts at its right edge. At a row break the rectangle stretches
     * to the end of the glyph's cached bounds. Empty or reversed selections draw nothing.
     */
    public final void paintSelection(Graphics2D g2)
    {
        if(selectionStart >= selectionEnd)
            return;

        // Merge adjacent glyph rectangles into a path and fill it in one go.

        Rectangle selectionRect = null;

		int rowPaddingHeight = 0;
        
        if(owner.has(ROW_PADDING))
            rowPaddingHeight = owner.getInt(ROW_PADDING);
		
        StyledCharacter gly;
        
        GeneralPath selectionFill = new GeneralPath();
        
        for(int i = selectionStart; i < selectionEnd; i++)
        {
            gly = glyphs.get(i);

            if(selectionRect != null)
            {
			    if(!(selectionRect.y == gly.lineTop &&
                     selectionRect.height == gly.rowHeight &&
                     selectionRect.x + selectionRect.width == gly.x))
                {
                    selectionFill.append(selectionRect, false);
                    selectionRect.setBounds
                        (gly.x, gly.lineTop, gly.ascentOffset,
                         gly.rowHeight + rowPaddingHeight);
                }
                else
                {
                    selectionRect.width += gly.width;
                }
                
                if(i < selectionEnd - 1 &&
                   gly.row < glyphs.get(i + 1).row)
                {
                    // Row jump...
                    selectionRect.width += (gly.boundsCache.x +
                                            gly.boundsCache.width) -
                        (selectionRect.x + selectionRect.width);
                }
            }
            else
            {
                selectionRect = new Rectangle
                    (gly.x, gly.lineTop, gly.ascentOffset,
                     gly.rowHeight + rowPaddingHeight);
            }
        }

        if(selectionRect != null)
            selectionFill.append(selectionRect, false);
        
        Shape origClip = g2.getClip();
        g2.setClip(selectionFill);
        
        g2.setPaint
            (javax.swing.UIManager.getColor("_highlight"));
        
        // With the clip set to the path, filling the old clip paints only the selection within it;
        // with no old clip the path's bounds are filled.
        g2.fill(origClip != null ? origClip
                : (Shape) selectionFill.getBounds());
        
        // The caller's clip is put back so later painting is unaffected.
        g2.setClip(origClip);
    }
    
    /**
     * Positions the caret from the glyph at insertIndex and the one before it, using glyph 0 when
     * the caret is at 0. Restyling copies the preceding glyph's font, underline, colour, direction
     * and style into the owner's typing style, and is skipped when only one glyph exists.
     */
    public final void updateCaret(Component caret, boolean deselect,
                                  boolean restyle, boolean repaint,
                                  Component host)
    {
        StyledCharacter g =
            glyphs.get(insertIndex);
        StyledCharacter g2 = 
            glyphs.get(Math.max(0, insertIndex - 1));

        if(g != null)
        {
            g.positionComponent(caret, owner, g2);

            if(restyle && glyphs.size > 1)
            {
                owner.setTypingStyle
                    (g2.font, g2.underline, g2.color,
                     g2.changeListener.layoutDirection, g2.charStyle);

                if(refresher != null)
                    refresher.refresh();
                else
                    AppContext.defaultRepainter.refresh();
            }
                
            // deselect collapses the selection and anchor onto the caret.
            if(deselect)
                selectionStart = selectionEnd = anchorIndex = insertIndex;
        }

        if(repaint)
            repaintRange(pointerX, pointerY);
    }

    /**
     * Style of the glyph before the later of caret and selection end, clamped to 0; caret 0 with
     * selection end 4 reads glyph 3.
     */
    public final Link currentStyle()
    {
        int q = Math.max(0, Math.max(insertIndex, selectionEnd) - 1);
        return glyphs.get(q).charStyle;
    }
    
    /**
     * Styles the half-open selection, then notifies the owner once.
     */
    public final void applyStyle(Link style)
    {
        // Apply style to selected text
        int i = selectionStart;
        while(i < selectionEnd)
        {
            glyphs.get(i).setCharStyle(style);
            i++;
        }
        
        owner.notifyChanged();
    }

    /**
     * Copies every glyph, then rebuilds lines by handing each source line's run count of
     * consecutive copies to a new TextLayout. This relies on lines and glyphs sharing one order,
     * so run sizes 3 and 2 take copies 0 to 2 and 3 to 4. Row rectangles are copied one by one;
     * columnRects stays empty.
     */
    public final TextDocument copyTo(Record r)
    {
        TextDocument document = new TextDocument(r); // owner
        int i = lines.size(), j = glyphs.size;
        int k = rowRects.length;

        document.lines = new ArrayList(i);
        document.glyphs = new SignList(j);
        document.rowRects = new Rectangle[k];
        StyledCharacter gly, gly2;

        // glyphs
        for(i = 0; i < j; i++)
        {
            gly2 = glyphs.get(i).copy();
            document.glyphs.add(gly2);
        }
        
        // lines
        TextLayout line1, line2;
        
        for(j = i = 0; i < lines.size(); i++)
        {
            line1 = getLine(i);
            line2 = new TextLayout(line1.layoutDirection, this);
            int endIndex = line1.runs.size;
            
            for(int q = j; q < j + endIndex; q++)
            {
                gly = document.glyphs.get(q);
                line2.runs.add(gly);
                gly.changeListener = line2;
            }

            j += endIndex;
            document.lines.add(line2);
        }
        
        // rowRects
        document.rowRects = new Rectangle[k];

        for(i = 0; i < k; i++)
        {
            document.rowRects[i] = new Rectangle(rowRects[i]);
        }
        
        return document;
    }

    /**
     * Called by the garbage collector; drops owner and rectangles and empties both collections.
     */
    public final void finalize()
    {
        rowRects = null;
        columnRects = null;
        owner = null;
        
        lines.clear();
        glyphs.clear();
    }

    public final Link[] getStyles()
    {
        ArrayList coll = collectStyles();
        Link[] link = new Link[coll.size()];

        for(int i = 0; i < coll.size(); i++)
            link[i] = (Link) coll.get(i);

        return link;
    }

    /**
     * Distinct styles in first-seen order, leaving out null and linkType 0; duplicates are found
     * with contains, which uses equals.
     */
    public final ArrayList collectStyles()
    {
        StyledCharacter g;
        Link s;
        ArrayList styles = new ArrayList();

        for(int i = 0; i < glyphs.size; i++)
        {
            g = glyphs.get(i);
            if((s = g.charStyle) != null && s.linkType != 0 &&
               !styles.contains(s))
            {
                styles.add(s);
            }
        }

        return styles;
    }

    /**
     * Distinct non-null fonts in first-seen order, compared by equals.
     */
    public final java.util.Vector collectFonts()
    {
        StyledCharacter ch;
        java.util.Vector fontVec = new java.util.Vector();
        java.awt.Font f;
        
        for(int i = 0; i < glyphs.size; i++)
        {
            ch = glyphs.get(i);
            if((f = ch.font) != null && !fontVec.contains(f))
                fontVec.add(f);
        }

        return fontVec;
    }

    /**
     * Matches the font's getName and keeps each glyph's style and integer point size; no layout is
     * run here.
     */
    public final void replaceFontFamily(String name, Font newFont)
    {
        Font curr, f;
        
        for(int i = 0; i < glyphs.size; i++)
        {
            if((curr = glyphs.get(i).font) != null &&
               curr.getName().equals(name))
            {
                f = glyphs.get(i).font;
                glyphs.get(i).font =
                    newFont.deriveFont(f.getStyle(), f.getSize());
            }
        }
    }

    /**
     * Equal when glyph counts match and each glyph pair is equal; lines and positions are not
     * compared.
     */
    public final boolean equals(Object o)
    {
        boolean result = false;
        TextDocument d;
        
        if(o instanceof TextDocument && (d =
             (TextDocument) o).glyphs.size ==
           glyphs.size)
        {
            result = true;

            for(int i = 0; i < glyphs.size; i++)
            {
                if(!d.glyphs.get(i).equals(glyphs.get(i)))
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public final String toString()
    {
        // iterate each glyph and convert to String
        StringBuffer buff = new StringBuffer();
        // Stops before the final glyph, so that glyph is left out of the string.
        for(int i = 0; i < glyphs.size - 1; i++)
        {
            buff.append(glyphs.get(i).toString());
        }

        return buff.toString();
    }
    
    /**
     * Does nothing unless the project enables default styles; then style 0 goes to every glyph.
     */
    public final void applyDefaultColor()
    {
        ProjectData proj = Controller.getInstance().settings;
        
        if(proj.useDefaultStyles)
        {
            for(int i = 0; i < glyphs.size; i++)
                glyphs.get(i).applyStyle(proj.styles[0]);
        }
    }
}
