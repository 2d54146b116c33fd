package unnamed;

/**
 * An item that an ItemSource supplies.
 */
public class SourceItem {

}
