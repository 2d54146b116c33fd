package unnamed;

/**
 * Names of the texture options, section "texture option". ResourceLoader fills it at the start.
 */
public final class TextureOptionNames {

	public static String[] names;

}
