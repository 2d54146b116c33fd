package unnamed;

/**
 * Told when the value of a SliderField changes.
 */
public interface SliderListener {

	/**
	 * The new value is field.value. dragging is true while the slider's thumb is still being
	 * dragged, false for a final value.
	 */
	public void changed(SliderField field, boolean dragging);
}
