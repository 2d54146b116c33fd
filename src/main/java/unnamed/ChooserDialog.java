/*
 * Builds a modal dialog that edits a Link through a combo of link types and a CardLayout with one
 * card per type. create sets the result Link and the offset firstType, then init builds the fields
 * from the Link's values, preselects its type and page and shows the matching card. Combo indices
 * are shifted by firstType: when "no link" is left out, index 0 is the page entry, so index plus
 * firstType gives the entry in TYPES and LINK_TYPES. actionPerformed swaps cards on combo changes;
 * OK writes the chosen type's fields into result and sets accepted.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal editor of a Link: a page of the project, a web address with its target window, an e-mail
 * address, or no link. On OK the given Link is changed in place and handed back as result.
 */
public final class ChooserDialog extends JDialog implements ActionListener
{
	/**
	 * The texts also serve as the card names in the CardLayout, and their order must match
	 * LINK_TYPES.
	 */
	private static final String[] TYPES = { "Kein Verweis", "Seite", "Adresse", "E-Mail" };
	/** The link type of each entry of TYPES. */
	private static final byte[] LINK_TYPES = { 0, 1, 2, 3 };

	/**
	 * True only after OK with a usable choice; callers read it once the modal dialog returns.
	 */
	public boolean accepted;
	public Link result;

	private JComboBox typeCombo;
	private JComboBox pageCombo;
	private JTextField urlField, targetField, mailField, subjectField;
	private JPanel cards;
	private SelectionEvent[] pages;
	/**
	 * 1 when "no link" is left out, else 0; added to a combo index to reach the matching entry of
	 * TYPES.
	 */
	private int firstType;

	private ChooserDialog(Window owner)
	{
		super(owner, "Verweis", Dialog.ModalityType.APPLICATION_MODAL);
	}

	/**
	 * Builds the dialog for link, or for a new Link when link is null. A list entry (listEntry)
	 * must lead somewhere, so "no link" is not offered for it.
	 */
	public static ChooserDialog create(Object context, Link link, boolean listEntry, boolean textLink, Window owner)
	{
		ChooserDialog d = new ChooserDialog(owner);
		d.result = link != null ? link : new Link();
		d.firstType = listEntry ? 1 : 0;
		d.init();
		return d;
	}

	private void init()
	{
		typeCombo = new JComboBox();
		for (int i = firstType; i < TYPES.length; i++)
			typeCombo.addItem(TYPES[i]);
		typeCombo.addActionListener(this);

		Project project = Controller.getProject();
		// Without an open project the page list is empty, so a page link cannot be accepted.
		pages = project != null ? project.getPages() : new SelectionEvent[0];
		pageCombo = new JComboBox(pages);
		urlField = new JTextField(result.url, 25);
		targetField = new JTextField(result.target, 10);
		mailField = new JTextField(result.mailTo, 25);
		subjectField = new JTextField(result.mailSubject, 25);

		cards = new JPanel(new CardLayout());
		cards.add(new JPanel(), TYPES[0]);
		cards.add(row(new JLabel("Seite:"), pageCombo), TYPES[1]);
		JPanel url = new JPanel(new GridLayout(2, 1, 0, 5));
		url.add(row(new JLabel("Adresse:"), urlField));
		url.add(row(new JLabel("Ziel:"), targetField));
		cards.add(url, TYPES[2]);
		JPanel mail = new JPanel(new GridLayout(2, 1, 0, 5));
		mail.add(row(new JLabel("E-Mail:"), mailField));
		mail.add(row(new JLabel("Betreff:"), subjectField));
		cards.add(mail, TYPES[3]);

		// The current page of a page link is preselected.
		for (int i = 0; i < pages.length; i++) {
			// A link of type 7 names its page by data id, not by key; when several pages match,
			// the last one stays selected.
			if ((result.linkType == 1 && pages[i].getKey().matches(result.ref))
				|| (result.linkType == 7 && pages[i].getKey().dataId == result.pageId))
				pageCombo.setSelectedIndex(i);
		}
		int type = 0;
		for (int i = 0; i < LINK_TYPES.length; i++) {
			// Type 7 maps to the page entry, so such a link opens on the page card: linkType 7
			// gives type 1, which with firstType 1 is combo index 0.
			if (LINK_TYPES[i] == result.linkType || (result.linkType == 7 && LINK_TYPES[i] == 1))
				type = i;
		}
		// Math.max keeps the index at 0 or above: a "no link" Link opened for a list entry gives
		// type 0 minus firstType 1, which would be -1.
		typeCombo.setSelectedIndex(Math.max(0, type - firstType));
		showCard();

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(row(new JLabel("Art:"), typeCombo), BorderLayout.NORTH);
		panel.add(cards, BorderLayout.CENTER);
		panel.add(new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true), BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private static JPanel row(JLabel label, java.awt.Component field)
	{
		JPanel p = new JPanel(new BorderLayout(5, 0));
		// A fixed label width of 60 lines up the fields of all rows.
		label.setPreferredSize(new java.awt.Dimension(60, label.getPreferredSize().height));
		p.add(label, BorderLayout.WEST);
		p.add(field, BorderLayout.CENTER);
		return p;
	}

	private void showCard()
	{
		((CardLayout) cards.getLayout()).show(cards, TYPES[typeCombo.getSelectedIndex() + firstType]);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(typeCombo)) {
			showCard();
			return;
		}
		if (e.getActionCommand().equals("OK")) {
			byte type = LINK_TYPES[typeCombo.getSelectedIndex() + firstType];
			// OK on the page type with no page selected returns without hiding, so the dialog
			// stays open.
			if (type == 1 && pageCombo.getSelectedIndex() < 0)
				return;
			// Only the fields of the chosen type are written; those of other types keep their old
			// values.
			result.linkType = type;
			if (type == 1)
				result.ref = pages[pageCombo.getSelectedIndex()].getKey().copy();
			else if (type == 2) {
				result.url = urlField.getText();
				result.target = targetField.getText();
			}
			else if (type == 3) {
				result.mailTo = mailField.getText();
				result.mailSubject = subjectField.getText();
			}
			accepted = true;
		}
		// Every other button hides the dialog too, leaving result and accepted as they were.
		setVisible(false);
	}
}
