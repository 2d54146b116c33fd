package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * The default screen's graphics configuration, which compatible images are made from. Shared as
 * App.display and AppContext.display/screen; config is the name one caller uses.
 */
public final class Display {

	/** Null only when there is no screen. */
	public final GraphicsConfiguration configuration = GraphicsEnvironment.isHeadless() ? null
			: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

	public final GraphicsConfiguration config = configuration;

}
