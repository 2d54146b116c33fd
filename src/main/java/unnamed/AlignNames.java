package unnamed;

/**
 * Names of the element alignments, section "cpn align". ResourceLoader fills it at the start.
 */
public final class AlignNames {

	public static String[] names;

}
