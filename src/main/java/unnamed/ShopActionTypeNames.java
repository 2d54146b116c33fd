package unnamed;

/**
 * Names of the shop action types, section "shop action type". ResourceLoader fills it at the
 * start.
 */
public final class ShopActionTypeNames {

	public static String[] labels;

}
