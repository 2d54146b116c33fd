package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The user's details for publishing (name, address, city, password, e-mail), kept between runs in
 * data/profile. ProfileDialog2 fills it in.
 */
public final class Profile {

	private static final File FILE = new File("data", "profile");
	private static Profile instance;

	public String name = "";
	public String fullName = "";
	public String address = "";
	public String city = "";
	public String password = "";
	public String email = "";

	private Profile() {
	}

	/**
	 * The profile of this user, read from data/profile on the first call; a missing file gives an
	 * empty profile.
	 */
	public static Profile current() {
		if (instance == null) {
			instance = new Profile();
			Properties p = new Properties();
			try {
				FileInputStream in = new FileInputStream(FILE);
				p.load(in);
				in.close();
			} catch (Exception e) {
				return instance;
			}
			instance.name = p.getProperty("name", "");
			instance.fullName = p.getProperty("fullName", "");
			instance.address = p.getProperty("address", "");
			instance.city = p.getProperty("city", "");
			instance.password = p.getProperty("password", "");
			instance.email = p.getProperty("email", "");
		}
		return instance;
	}

	/**
	 * The upload target: the server (address, "host:port" for a port other than 21), the login
	 * (name, password) and the folder (e-mail field) on it.
	 */
	public final RemoteSite getSite() {
		int colon = address.indexOf(':'), port = -1;
		try {
			port = colon < 0 ? 21 : Integer.parseInt(address.substring(colon + 1));
		} catch (NumberFormatException e) {
			// a port that is no number fails to connect, as one past 65535 does
		}
		return new RemoteSite(colon < 0 ? address : address.substring(0, colon), port, name, password, "/");
	}

	/**
	 * Writes the profile to data/profile.
	 */
	public final void save() {
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("fullName", fullName);
		p.setProperty("address", address);
		p.setProperty("city", city);
		p.setProperty("password", password);
		p.setProperty("email", email);
		try {
			FileOutputStream out = new FileOutputStream(FILE);
			p.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
