package unnamed;

/**
 * Gives the ticket id that the exported player applet carries (SitePublisher): the name under
 * which this copy is registered.
 */
public final class TicketSource {

	private static TicketSource instance;

	public static TicketSource getInstance() {
		if (instance == null) instance = new TicketSource();
		return instance;
	}

	public final String getTicketId() {
		final String id = AppDebug.getInstance().getName();
		return id == null ? "" : id;
	}
}
