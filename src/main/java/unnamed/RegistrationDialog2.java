package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Registration by e-mail or telephone: shows the data the vendor needs, with the installation
 * prefix, for the user to copy. The registration code then comes back through the server.
 */
public final class RegistrationDialog2 {

	public static void showDialog(final Component owner, final ProductInfo2 registration) {
		final StringBuffer sb = new StringBuffer();
		sb.append(ProductInfo.getName()).append(' ').append(ProductInfo.getVersion()).append(ProductInfo.getEditionLabel()).append('\n');
		sb.append("Nummer: ").append(registration.prefix).append('\n');
		if (ProductInfo2.isSpecial()) {
			sb.append(registration.name).append('\n');
			sb.append(registration.firstName).append(' ').append(registration.secondName).append('\n');
			sb.append(registration.street).append('\n');
			sb.append(registration.zip).append(' ').append(registration.city).append('\n');
			sb.append(registration.phone).append('\n');
		}
		sb.append(registration.email).append('\n');
		final JTextArea text = new JTextArea(sb.toString(), 8, 30);
		text.setEditable(false);
		JOptionPane.showMessageDialog(owner, new JScrollPane(text), RegistrationDialog.buildTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
