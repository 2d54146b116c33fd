package unnamed;

/**
 * Marks the image adjustment dialogs.
 */
public interface AdjustDialogListener {
}
