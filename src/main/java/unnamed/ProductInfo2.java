package unnamed;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Registration data of the online registration (data/riv.dat). The registration code comes from
 * the registration server; the edition counts as registered once the license entered equals it.
 */
public final class ProductInfo2 extends Plugin {

	private static final File dataFile = new File("data", "riv.dat");

	public String name = "", firstName = "", secondName = "", zip = "", city = "", street = "", phone = "", email = "";
	public String license = "";
	/** Identifies this installation to the registration server; made once. */
	public String prefix = "";
	public String registrationCode = "";

	public ProductInfo2() {
		try {
			final DataInputStream in = new DataInputStream(new FileInputStream(dataFile));
			name = in.readUTF();
			firstName = in.readUTF();
			secondName = in.readUTF();
			zip = in.readUTF();
			city = in.readUTF();
			street = in.readUTF();
			phone = in.readUTF();
			email = in.readUTF();
			license = in.readUTF();
			prefix = in.readUTF();
			registrationCode = in.readUTF();
			in.close();
		} catch (final Exception e) {
			// an empty or unreadable file leaves the fields read so far
		}
		if (prefix.length() == 0) {
			prefix = String.valueOf(100000000L + (long) (Math.random() * 900000000.0));
			save();
		}
	}

	/**
	 * The Special Edition asks for the address as well.
	 */
	public static boolean isSpecial() {
		return ProductInfo.isSpecialEdition();
	}

	/**
	 * True once the server has sent a registration code.
	 */
	public final boolean isComplete() {
		return registrationCode.length() > 0;
	}

	public final boolean isRegistered() {
		return isComplete() && license.equals(registrationCode);
	}

	/**
	 * Forgets the license entered, so that it is checked again against a new code.
	 */
	public final void reset() {
		license = "";
	}

	public final void save() {
		try {
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(dataFile));
			out.writeUTF(name);
			out.writeUTF(firstName);
			out.writeUTF(secondName);
			out.writeUTF(zip);
			out.writeUTF(city);
			out.writeUTF(street);
			out.writeUTF(phone);
			out.writeUTF(email);
			out.writeUTF(isRegistered() ? license : "");
			out.writeUTF(prefix);
			out.writeUTF(registrationCode);
			out.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final int getOrder() {
		return 1;
	}

	public final String getDescription() {
		return null;
	}

	public final String getName() {
		return email;
	}

	/**
	 * Shows the registration dialog while the edition is unregistered; true while it stays so.
	 */
	public final boolean attach(final Window window) {
		if (isRegistered()) return false;
		RegistrationDialog.getInstance(this).show();
		return !isRegistered();
	}
}
