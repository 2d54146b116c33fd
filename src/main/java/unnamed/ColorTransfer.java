package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class ColorTransfer {

	/** The colour flavour (ColorTransferable). */
	public static final java.awt.datatransfer.DataFlavor flavor = ColorTransferable.COLOR_FLAVOR;

}
