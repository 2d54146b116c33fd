/*
 * Holds a line's StyledCharacter runs and splits them into TextFragments for painting. Fragments
 * are built lazily by the first paint or paintBackground after construction, resetFragments or
 * clear, so callers must reset after changing runs. The runs are split at every tab or space, each
 * of which becomes its own single-character fragment, and wherever the style changes.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Shape;

public final class TextLayout {
    public SignList runs;
    public byte layoutDirection;
    private TextFragment[] fragments;
    
    public TextLayout(byte direction, TextDocument doc) {
        layoutDirection = direction;
        runs = new SignList(10);
        fragments = null;
    }
    
    public final void resetFragments() {
        fragments = null;
    }
    
    public final void clear() {
        runs.clear();
        // Clearing the runs must also drop the fragments, or paint would keep drawing stale ones.
        releaseFragments();
    }
    
    private void buildFragments() {
        StyledCharacter cur;
        
        // A single run always becomes one range fragment, even when it is whitespace.
        if(runs.size == 1) {
            fragments = new TextFragment[1];
            fragments[0] = new TextFragment(this, 0, 1, runs.get(0));
            return;
        }
        
        java.util.Vector tmp = new java.util.Vector();
        int last = 0;
        
        cur = runs.get(0);
        
        // With two or more runs, the last run (size - 1) never enters a fragment. For example,
        // with runs a,b,space,c,d the fragments are "ab", " " and "c".
        for(int i = 0; i < runs.size - 1; i++) {
            if(runs.get(i).tab || runs.get(i).space) {
                if(last < i)
                    tmp.add(new TextFragment(this, last, i, cur));
                
                int j;
                
                // every whitespace character gets a run of its own
                j = i;
                while(j < runs.size - 1) {
                    StyledCharacter ch;
                    
                    ch = runs.get(j);
                    if(ch.tab || ch.space)
                        tmp.add(new TextFragment(this, ch));
                    else
                        break;
                    j++;
                }
                last = j;
                j--;
                // i is set to the first non-whitespace run, which the loop's i++ then skips; that
                // is harmless because that run is already cur.
                i = j + 1;
                if(j < runs.size - 1)
                    cur = runs.get(j + 1);
            } else if(!runs.get(i).sameStyle(cur)) {
                // A style change closes the range [last, i) in the previous style and starts a new
                // one at i.
                tmp.add(new TextFragment(this, last, i, cur));
                last = i;
                cur = runs.get(i);
            }
        }
        
        // The remaining range is flushed only if it is non-empty, still stopping before the last
        // run.
        if(last < runs.size - 1)
            tmp.add(new TextFragment(this, last, runs.size - 1, cur));
        
        fragments = new TextFragment[tmp.size()];
        for(int i = 0; i < tmp.size(); i++)
            fragments[i] = (TextFragment) tmp.get(i);
        
        tmp.clear();
    }
    
    private void releaseFragments() {
        if(fragments != null) {
            for(int i = 0; i < fragments.length; i++)
                fragments[i] = null;
            
            fragments = null;
        }
    }
    
    public final void paint(Graphics2D g, Shape clip, boolean renderBackground) {
        try {
            if(fragments == null)
                buildFragments();
            
            // Any exception while building or painting is swallowed here, unlike in
            // paintBackground.
            for(int i = 0; i < fragments.length; i++)
                fragments[i].paint(g, clip, renderBackground);
        } catch(Exception ex) {}
    }
    
    public final void paintBackground(Graphics2D g, Shape clip) {
        if(fragments == null)
            buildFragments();
        
        for(int i = 0; i < fragments.length; i++)
            fragments[i].paintBackground(g, clip);
    }
}
