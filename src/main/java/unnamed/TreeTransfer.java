package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class TreeTransfer {

	/** The tree-path flavour (TreePathTransferable). */
	public static final java.awt.datatransfer.DataFlavor flavor = TreePathTransferable.treePathFlavor;

}
