package unnamed;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

/**
 * Registration data of the Special Edition (data/rivv.dat). activate() sends it to the
 * registration server; the edition stays unregistered unless the server accepts it.
 */
public final class NewRivStore extends Plugin {

	private static final File dataFile = new File("data", "rivv.dat");

	public String name = "", company = "", street = "", postalCode = "", city = "", phone = "", fax = "", email = "";
	public boolean registered = false;

	public NewRivStore() {
		try {
			final DataInputStream in = new DataInputStream(new FileInputStream(dataFile));
			name = in.readUTF();
			company = in.readUTF();
			street = in.readUTF();
			postalCode = in.readUTF();
			city = in.readUTF();
			phone = in.readUTF();
			fax = in.readUTF();
			email = in.readUTF();
			registered = in.readBoolean();
			in.close();
		} catch (final Exception e) {
			// an empty or unreadable file leaves the fields read so far
		}
	}

	public final void save() {
		try {
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(dataFile));
			out.writeUTF(name);
			out.writeUTF(company);
			out.writeUTF(street);
			out.writeUTF(postalCode);
			out.writeUTF(city);
			out.writeUTF(phone);
			out.writeUTF(fax);
			out.writeUTF(email);
			out.writeBoolean(registered);
			out.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the data to the registration server. Unless it answers with a line other than
	 * "failed", the registration is taken back, saved and the failure shown.
	 */
	public final void activate() {
		boolean accepted = false;
		try {
			final URLConnection conn = new URL(ServerSettings.getRegistrationUrl() + "/xpage_reg/reg_se.php").openConnection();
			conn.setDoOutput(true);
			final PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.println(name);
			out.println(company);
			out.println(street);
			out.println(postalCode);
			out.println(city);
			out.println(phone);
			out.println(fax);
			out.println(email);
			out.println(ProductInfo.getDatabaseRevision());
			out.close();
			final BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
			final String s = in.readLine();
			in.close();
			accepted = s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("failed");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (!accepted) {
			registered = false;
			save();
			JOptionPane.showMessageDialog(null, OldRegisterNames.strings[22], OldRegisterNames.strings[21], JOptionPane.ERROR_MESSAGE);
		}
	}

	public final boolean isRegistered() {
		return registered;
	}

	public final int getOrder() {
		return 1;
	}

	public final String getDescription() {
		return null;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Shows the registration dialog while the edition is unregistered; true while it stays so.
	 */
	public final boolean attach(final Window window) {
		if (registered) return false;
		RegistrationDialog4.getInstance(this).show();
		return !registered;
	}
}
