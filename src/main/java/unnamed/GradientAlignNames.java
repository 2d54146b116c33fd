package unnamed;

/**
 * Names of the gradient directions, section "gradientfill align". ResourceLoader fills it at the
 * start.
 */
public final class GradientAlignNames {

	public static String[] names;

}
