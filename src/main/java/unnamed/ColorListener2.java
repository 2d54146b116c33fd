package unnamed;

/**
 * Owner of ColorButtons: told each time one of its buttons is set to a colour.
 */
public interface ColorListener2 {

	/** The new colour is the button's color field. */
	public void onColorChanged(ColorButton button);
}
