package unnamed;

import java.awt.Component;
import java.util.Vector;

/**
 * Holds the current project, the editor's selection and the state of the element tools. The
 * current project is reached under several names (getInstance, getProject, current, editor, ...);
 * projects come in through register, setProject and unregister.
 */
public final class Controller {

	private static Project project;

	/** Every open project, in the order they were opened. */
	public static final Vector projects = new Vector();

	public static void register(Project p) {
		projects.add(p);
	}

	public static void unregister(Project p) {
		projects.remove(p);
	}

	/** Makes p the current project, null when none is open, and brings the menus up to date with it. */
	public static void setProject(Project p) {
		project = p;
		if (AppContext.mainFrame != null) AppContext.mainFrame.showProjectTitle();
		CommandDispatcher.refreshMenus();
	}

	/** The current project, or null. */
	public static Project getProject() {
		return project;
	}

	/** Same as getProject. */
	public static Project getInstance() {
		return project;
	}

	/** Same as getProject. */
	public static Project current() {
		return project;
	}

	/** Same as getProject. */
	public static Project currentProject() {
		return project;
	}

	/** Same as getProject. */
	public static Project getContext() {
		return project;
	}

	/** Same as getProject. */
	public static Project getCurrent() {
		return project;
	}

	/** Same as getProject. */
	public static Project editor() {
		return project;
	}

	/** Same as getProject. */
	public static Project context() {
		return project;
	}

	/** Same as getProject; the project keeps the colour history. */
	public static Project getColorSet() {
		return project;
	}

	/** The editor's selection, under the names its callers use. */
	public static final EditorController instance = new EditorController();
	public static final EditorController current = instance, app = instance, view = instance, session = instance;
	public static final EditorController selection = instance, state = instance, document = instance, dragHandler = instance;

	/** The element template a drop is placing; Project takes and clears it. */
	public static Template pendingComponent;

	/** The element kind the next click or drop on the page creates. */
	public static byte modeKey;

	/**
	 * The record types that may be picked while an editor picks an object (mode 3), one flag for
	 * each of the 25 kinds, set by setActionStates and startSelection; lockedKinds is the same array.
	 */
	public static final boolean[] enabled = new boolean[25];
	public static final boolean[] lockedKinds = enabled;

	/** Marks where the last popup opened. */
	public static final Component pointer = new Component() {}, popupMarker = pointer;

	/**
	 * Sets which of the first 20 record types may be picked; the later kinds may not.
	 */
	public static void setActionStates(boolean t0, boolean t1, boolean t2, boolean t3, boolean t4, boolean t5, boolean t6,
			boolean t7, boolean t8, boolean t9, boolean t10, boolean t11, boolean t12, boolean t13, boolean t14,
			boolean t15, boolean t16, boolean t17, boolean t18, boolean t19) {
		boolean[] b = { t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16, t17, t18, t19 };
		System.arraycopy(b, 0, enabled, 0, b.length);
		java.util.Arrays.fill(enabled, b.length, enabled.length, false);
	}

	/**
	 * Lets only records of the given type be picked.
	 */
	public static void startSelection(byte type) {
		java.util.Arrays.fill(enabled, false);
		enabled[type] = true;
	}

}
