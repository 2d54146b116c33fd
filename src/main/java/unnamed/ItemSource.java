/*
 * Abstract provider whose subclasses return an array of SourceItem objects.
 */
package unnamed;

public abstract class ItemSource {
    
    public abstract SourceItem[] getItems();
    
}
