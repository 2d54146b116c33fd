package unnamed;

/**
 * Where the chat server and the registration server are reached. Both point at this machine
 * unless the system properties chat.host, chat.port and registration.url name other addresses.
 */
public final class ServerSettings {

	public static String getChatHost() {
		return System.getProperty("chat.host", "localhost");
	}

	public static int getChatPort() {
		return Integer.getInteger("chat.port", 4711).intValue();
	}

	/**
	 * Base address of the registration scripts, without a closing slash.
	 */
	public static String getRegistrationUrl() {
		return System.getProperty("registration.url", "http://localhost:8088");
	}
}
