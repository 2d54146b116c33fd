package unnamed;

import java.awt.Rectangle;

/**
 * A copy of a region plus the items recorded in it, checked against one document layer.
 */
public final class RegionFilter {
    
    public SignList items;
    public Rectangle bounds;
    public int layerIndex;

    public RegionFilter(Rectangle region, int layer) {
        bounds = new Rectangle(region);
        items = new SignList(50);
        layerIndex = layer;
    }

    /**
     * Returns false only if the region lies within the document's rectangle for its layer
     * and still holds an item that is not hidden.
     */
    public final boolean accepts(TextDocument document) {

        // remove hidden items from the end of the list
        while (items.size > 0 && items.get(items.size - 1).isWhitespace()) {
            // Only trailing hidden items are trimmed; hidden ones further in stay and are skipped
            // below.
            items.remove(items.size - 1);
        }
        if (items.size == 0) {
            return true;
        }
        
        // The whole region must lie inside the layer's rectangle; partial overlap accepts.
        boolean hasRows = document.rowRects[layerIndex].contains(bounds);
        if (hasRows) {
            // any item that is not hidden rejects this region
            for (int i = 0; i < items.size; i++) {
                if (!items.get(i).isWhitespace()) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

}
