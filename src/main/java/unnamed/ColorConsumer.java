package unnamed;

import java.awt.Color;

/**
 * Receives the colour a swatch button was set to, together with the swatch that sends it.
 */
public interface ColorConsumer {

	/** Called on every set of the swatch's colour, also when the colour is unchanged. */
	public void accept(Color color, Object source);
}
