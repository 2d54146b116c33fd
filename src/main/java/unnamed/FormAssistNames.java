package unnamed;

/**
 * Texts of the form assistant, section "form assist". ResourceLoader fills it at the start.
 */
public final class FormAssistNames {

	public static String[] names;

}
