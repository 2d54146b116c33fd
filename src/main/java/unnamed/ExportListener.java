package unnamed;

/**
 * Told when an export has written all its files. PathFilter reports mode 1 (HTML or PHP pages),
 * SitePublisher mode 0 (the player's site).
 */
public interface ExportListener {

	/**
	 * @param mode 1 for the HTML export, 0 for the player's site
	 * @param hasShop whether the written site holds the shop
	 */
	void finished(int mode, boolean hasShop);

}
