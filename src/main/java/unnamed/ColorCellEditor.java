package unnamed;

/**
 * Cell editor for the shadow settings (kind11): the "..." label opens OptionsDialog4.
 */
public final class ColorCellEditor extends DialogCellEditor implements IntConstants {

	private final OptionsDialog4 dialog;

	public ColorCellEditor(StoppableEditor cellEditor) {
		this(new OptionsDialog4(cellEditor, AppContext.frame));
	}

	private ColorCellEditor(OptionsDialog4 dialog) {
		super(App.kinds.labelOf(value72), dialog);
		this.dialog = dialog;
	}

	public final void setValue(Object newValue) {
		value = newValue;
		dialog.showSettings((Settings) newValue);
	}
}
