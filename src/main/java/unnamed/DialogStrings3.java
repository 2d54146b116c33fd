package unnamed;

/**
 * Texts of the property editors and of the profile dialog. labels is the same array as
 * StringTable6.labels (section "prop"); strings holds section "profile". ResourceLoader fills both
 * at the start.
 */
public final class DialogStrings3 {

	public static String[] labels;
	public static String[] strings;

}
