package unnamed;

/**
 * Tool tips of the distribute buttons in AllotPanel and AllotPanel2, section "allot".
 * ResourceLoader fills it at the start.
 */
public final class ToolTipStrings {

	public static String[] labels;

	public static String[] strings;

}
