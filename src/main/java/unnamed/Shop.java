package unnamed;

/**
 * The vendor's order page, opened in the browser. Its address is the registration server's
 * (ServerSettings) with "/shop/".
 */
public final class Shop {

	private static Shop instance;

	public static Shop getInstance() {
		if (instance == null) instance = new Shop();
		return instance;
	}

	public final void open() {
		ShellUtils.openUrl(ServerSettings.getRegistrationUrl() + "/shop/" + ProductInfo.getEditionCode());
	}
}
