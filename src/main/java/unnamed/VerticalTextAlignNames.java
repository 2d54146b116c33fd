package unnamed;

/**
 * Names of the vertical text alignments, section "vertical text align". ResourceLoader fills it at
 * the start.
 */
public final class VerticalTextAlignNames {

	public static String[] names;

}
