package unnamed;

/**
 * Trace output of the file readers. A message is printed when its level is at most the set level;
 * level 0 (the default) prints nothing.
 */
public final class DebugLog {

	public static int level = 0;

	public static void log(int messageLevel, String message) {
		if (messageLevel <= level) {
			System.err.println(message);
		}
	}
}
