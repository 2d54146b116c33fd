package unnamed;

import java.awt.Color;

/**
 * The pipette: while it is active (mode 2), the colour under the pointer goes to the field or
 * toolbar that started it (AppContext.pipetteTarget), as a preview on hover and for good on a click.
 */
public final class Pipette {

	/** Hands the picked colour to the target. */
	public final void apply(Color color) {
		if (AppContext.pipetteTarget != null) AppContext.pipetteTarget.colorChanged(color);
	}

	/** Shows the colour under the pointer in the target. */
	public final void hover(Color color) {
		apply(color);
	}

}
