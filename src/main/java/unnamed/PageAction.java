package unnamed;

/**
 * The player's link action, its copy of the editor's Link: PageLoader.handleAction shows a page
 * (type 1), an address (2), writes a mail (3), sends the form to a script (4, 6), clears the form
 * (5) or opens a link of the index (7).
 */
public final class PageAction {

	public byte type;
	/** The page of type 1. */
	public Target target = new Target();
	/** The address of type 2. */
	public String url = "";
	/** The mail of type 3. */
	public String recipient = "", cc = "", bcc = "", subject = "", body = "";
	/** The script of type 4. */
	public String scriptUrl = "";
	/** The link id of type 7, a key of the index's link table. */
	public long linkId;
	/** The element the action belongs to; form actions look for its form. */
	public HostWindow source;

	/** A page to show. */
	public static final class Target {
		public int pageIndex = -1;
	}
}
