/*
 * Abstract cell description: public span count and merge, split, insert and remove flags, with
 * subclasses supplying column indices, row indices and spans.
 */
package unnamed;

public abstract class CellAttributes
{
    public int spanCount;
    public boolean allowMerge;
    public boolean allowSplit;
    public boolean allowInsert;
    public boolean allowRemove;

    public abstract int[] getColumnIndices();
    public abstract int[] getRowIndices();
    public abstract int[] getSpans();
}
