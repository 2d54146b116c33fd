package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class app {

	/** The command dispatcher (App.commands). */
	public static CommandDispatcher modes;

	/** The property keys and their kinds (App.kinds). */
	public static final PropertyKeys keyTable = App.kinds;

	/** The rendering hints (App.theme). */
	public static final RenderHints theme = App.theme;

	/** The resource loader (App.resources); App.main sets it. */
	public static ResourceLoader resourceLoader;

	/** The project reader (App.documentHandler). */
	public static final ProjectLoader valueReader = App.documentHandler;

}
