/*
 * Groups StyledCharacter glyphs into one run that rows treat as a single unit. items collects the
 * glyphs, computeMetrics snapshots them into glyphs and totals their size, and placeOnRow writes
 * row positions into each glyph. isBlank and isTab read that snapshot, so computeMetrics must run
 * after items change.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;

final public class TextRun {
    /**
     * Set by computeMetrics: width sums the glyph widths, height takes the tallest glyph, descent
     * the largest rightBearing and leading the largest topPadding.
     */
    public int width = 0, 
    height = 0, 
    descent = 0, 
    leading = 0;
    public StyledCharacter[] glyphs;
    private int count;
    public ArrayList items;
    public TextRun() {
        this.items = new ArrayList();
    }
    /**
     * Resets the totals and rebuilds glyphs from items; each item is cast, so items must hold only
     * StyledCharacter objects.
     */
    public final void computeMetrics() {
        this.descent = this.height = this.width = (
        this.leading = 0);
        this.count = this.items.size();
        this.glyphs = new StyledCharacter[this.count];
        for(int i = 0; 
        i < this.count; 
        i++) {
            this.glyphs[i] = (
             StyledCharacter)this.items.get(
             i);
            this.width += this.glyphs[i].width;
            this.height = Math.max(
                                   this.height,
                                   this.glyphs[i].height);
            this.descent = Math.max(
                  this.descent,
                  this.glyphs[i].rightBearing);
            this.leading = Math.max(
                  this.leading,
                  this.glyphs[i].topPadding);
        }
    }
    /**
     * Stacks each glyph on the bottom edge of parentBounds and sets x from left to right. With
     * parentBounds at y 40 and 16 high, a glyph 12 high gets y = 44 and lineTop 40.
     */
    public final void 
    placeOnRow(int row, 
             int line, 
             TextLayout paragraph, 
             int x, 
             Rectangle parentBounds, 
             int ascent, 
             int descent, 
             int width, 
             boolean isAllX, 
             int shift) {
          int baseline = parentBounds.y + 
          parentBounds.height;
          for(int index = 0; 
          index < this.count; index++) {
               this.glyphs[index].row = row;
               this.glyphs[index].lineIndex = line;
               this.glyphs[index].changeListener = paragraph;
               this.glyphs[index].y = baseline - 
               this.glyphs[index].height;
               // baseY sits ascent plus descent above the row bottom, then moves by shift: a
               // bottom of 56 with ascent 10, descent 3 and shift 0 gives 43.
               this.glyphs[index].baseY = baseline - 
               ascent - descent + shift;
               this.glyphs[index].lineTop = 
               parentBounds.y;
               this.glyphs[index].rowHeight = 
              parentBounds.height;
               this.glyphs[index].x = x;
               this.glyphs[index].boundsCache = 
             parentBounds;
               // Only the last glyph adds a positive width argument to its own width.
               this.glyphs[index].ascentOffset = 
             width > 0&&index == this.count - 1?
             this.glyphs[index].width + width:
             this.glyphs[index].width;
               x = x + (
             this.glyphs[index].width);
               // Each slot is cleared once placed, so computeMetrics must rebuild glyphs before
               // isBlank, isTab or another placement; count stays unchanged.
               this.glyphs[index] = null;
          }
          if(isAllX) 
          this.items.clear();
    }
    /**
     * Tests only the first character of each glyph for a space, and a run with count 0 counts as
     * blank.
     */
    public final boolean isBlank() {
         for(int i = 0; 
         i < this.count; i++) {
             if(this.glyphs[i]
             .text.charAt(0) != 
             ' ') {
               return false;
             }
          }
          return true;
    }
    public final boolean isTab() {
         if(this.count == 1&&
        this.glyphs[0].tab) {
           return true;
         }
         return false;
    }
    /**
     * Reads items rather than glyphs, so it still works after placeOnRow clears the glyph slots,
     * but yields empty text once isAllX has cleared items.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; 
        i < this.items.size(); 
        i++) {
          buffer.append(((StyledCharacter)
         this.items.get(i)).text);
        }
        return buffer.toString();
    }
}
