package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class ToolItem {


}
