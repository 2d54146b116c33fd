package unnamed;

/**
 * Texts of the project management, section "projectmanagement". ResourceLoader fills it at the
 * start.
 */
public final class ProjectManagementNames {

	public static String[] names;

}
