package unnamed;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * The shop settings of a project: the database the shop scripts use, the order mails, prices and
 * taxes, the basket colours and the order form and response pages. Kept in the project file as
 * "shop.props"; SiteExporter writes them into shop_config.php, and PreferencesDialog edits them.
 */
public final class AccountRecord
{
	// database
	public String host = "localhost";
	public String user = "";
	public String passwd = "";
	public String dbName = "";

	// order mails
	public String emailOwner = "";
	public String subject = "";
	public String message = "";
	public String mailHeader = "";
	public String mailFooter = "";
	public boolean sendMailToCustomer = true;
	public boolean sendFailureNotification = false;

	// prices
	public String currency = "EUR";
	public String thousandsSep = ".";
	public String decPoint = ",";
	/** True when prices are net prices. */
	public boolean net = false;
	/** Tax rates in percent, 0 to 100. */
	public int taxFactor1 = 19;
	public int taxFactor2 = 7;
	public int taxFactor3 = 0;
	public int taxFactor4 = 0;

	// basket
	public Color background = Color.white;
	public Color foreground = Color.black;
	/** Further basket colours (Color), in order. */
	public Vector colors = new Vector();

	/** Page ids of the order form and of the page shown after an order; -1 for none. */
	public int formPageId = -1;
	public int responsePageId = -1;

	public AccountRecord() {
	}

	/**
	 * Reads the fields in the order write writes them.
	 */
	public AccountRecord(DataInput in) throws IOException {
		host = in.readUTF();
		user = in.readUTF();
		passwd = in.readUTF();
		dbName = in.readUTF();
		emailOwner = in.readUTF();
		subject = in.readUTF();
		message = in.readUTF();
		mailHeader = in.readUTF();
		mailFooter = in.readUTF();
		sendMailToCustomer = in.readBoolean();
		sendFailureNotification = in.readBoolean();
		currency = in.readUTF();
		thousandsSep = in.readUTF();
		decPoint = in.readUTF();
		net = in.readBoolean();
		taxFactor1 = in.readInt();
		taxFactor2 = in.readInt();
		taxFactor3 = in.readInt();
		taxFactor4 = in.readInt();
		background = new Color(in.readInt());
		foreground = new Color(in.readInt());
		int n = in.readInt();
		colors = new Vector(n);
		for (int i = 0; i < n; i++) {
			colors.add(new Color(in.readInt()));
		}
		formPageId = in.readInt();
		responsePageId = in.readInt();
	}

	public final void write(DataOutput out) throws IOException {
		out.writeUTF(host);
		out.writeUTF(user);
		out.writeUTF(passwd);
		out.writeUTF(dbName);
		out.writeUTF(emailOwner);
		out.writeUTF(subject);
		out.writeUTF(message);
		out.writeUTF(mailHeader);
		out.writeUTF(mailFooter);
		out.writeBoolean(sendMailToCustomer);
		out.writeBoolean(sendFailureNotification);
		out.writeUTF(currency);
		out.writeUTF(thousandsSep);
		out.writeUTF(decPoint);
		out.writeBoolean(net);
		out.writeInt(taxFactor1);
		out.writeInt(taxFactor2);
		out.writeInt(taxFactor3);
		out.writeInt(taxFactor4);
		out.writeInt(background.getRGB());
		out.writeInt(foreground.getRGB());
		out.writeInt(colors.size());
		for (int i = 0; i < colors.size(); i++) {
			out.writeInt(((Color) colors.get(i)).getRGB());
		}
		out.writeInt(formPageId);
		out.writeInt(responsePageId);
	}
}
