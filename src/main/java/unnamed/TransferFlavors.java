package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class TransferFlavors {

	/** The flavour of a file dragged from a file list; the canvas takes it as an image file. */
	public static final java.awt.datatransfer.DataFlavor nodeFlavor = AppDebug.PATH_FLAVOR;

}
