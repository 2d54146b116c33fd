package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class ToolItem {

	/** The flavour of a dragged toolbox button (DraggableButtonAction). */
	public static final java.awt.datatransfer.DataFlavor localFlavor = DraggableButtonAction.localFlavor;

}
