/*
 * Paints one piece of a laid-out line, built from a TextLayout either as a single styled character
 * or as a range of consecutive runs drawn in the style of a given StyledCharacter. It keeps a draw
 * origin, an optional underline and a bounding rectangle, and it paints with that character's
 * font, color and background. The glyph vector is created lazily on the first paint that reaches
 * the fragment, because it needs the Graphics2D's font render context.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.GlyphVector;

public final class TextFragment {
    private Rectangle bounds;
    private boolean underline;
    private int x, y,
                underlineStartX, underlineY, underlineEndX;
    private StyledCharacter run;
    private char[] chars;
    private GlyphVector glyphs;
    
    public TextFragment(TextLayout layout, StyledCharacter chr) {
        run = chr;
        // This form keeps no characters, so paint draws only the background and underline, never
        // glyphs.
        chars = new char[0];
        x = chr.x;
        y = chr.baseY;
        underline = chr.underline;
        if(underline) {
            underlineStartX = chr.x;
            // The underline sits one pixel below the baseline plus the character's bottom padding.
            underlineY = chr.baseY + chr.bottomPadding + 1;
            underlineEndX = chr.x + chr.width;
        }
        bounds = chr.getBounds();
    }
    
    public TextFragment(TextLayout layout, int startIndex, int endIndex, StyledCharacter chr) {
        StyledCharacter proto, cur;
        
        run = chr;
        // The bounds start from the style character, and each run in [startIndex, endIndex) is
        // unioned into them.
        bounds = chr.getBounds();
        
        int i;
        
        i = 0;
        chars = new char[endIndex - startIndex];
        
        int j;
        
        j = startIndex;
        while(j < endIndex) {
            cur = layout.runs.get(j);
            // Only the first char of each run's text is taken, one char per run.
            chars[i] = cur.text.charAt(0);
            cur.unionBounds(bounds);
            j++;
            i++;
        }
        
        x = chr.x;
        y = chr.baseY;
        underline = chr.underline;
        if(underline) {
            underlineStartX = chr.x;
            underlineY = chr.baseY + chr.bottomPadding + 1;
            // The underline ends at the right edge of the last run in the range, endIndex - 1.
            proto = layout.runs.get(endIndex - 1);
            underlineEndX = proto.x + proto.width;
        }
    }
    
    public final void paint(Graphics2D g, Shape clip, boolean renderBackground) {
        if(clip == null || clip.intersects(bounds.x, bounds.y, bounds.width, bounds.height)) {
            // Glyphs are built once and reused, even if a later paint has a different render
            // context.
            if(glyphs == null && chars.length > 0)
                glyphs = run.font.createGlyphVector(g.getFontRenderContext(), chars);
            
            if(renderBackground && run.background != null) {
                g.setPaint(run.background);
                g.fill(bounds);
            }
            g.setColor(run.color);
            if(glyphs != null)
                g.drawGlyphVector(glyphs, x, y);
            
            if(underline){
                g.drawLine(underlineStartX, underlineY, underlineEndX, underlineY);
            }
        }
    }
    
    public final void paintBackground(Graphics2D g, Shape clip) {
        // Nothing is painted when there is no background or the clip misses the bounds.
        if(run.background == null || clip != null && !clip.intersects(bounds.x, bounds.y, bounds.width, bounds.height))
            return;
        
        g.setPaint(run.background);
        g.fill(bounds);
    }
}
