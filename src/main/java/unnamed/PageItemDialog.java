package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Edits how the background image of a page or of the project is laid out: its position
 * (section "bgt position"), its repeat (section "bgt repeat") and whether it scrolls with the page
 * (section "bgt attachment"). The changes are written into the edited record when the dialog is
 * closed.
 */
public final class PageItemDialog extends JDialog implements ActionListener {

	private static PageItemDialog instance;

	private JComboBox positionCombo;
	private JComboBox repeatCombo;
	private JComboBox attachmentCombo;
	private BaseRecord2 item;

	/**
	 * The owner is used only on the first call. Later calls return the same dialog with the
	 * current look and feel.
	 */
	public static PageItemDialog getInstance(Window owner) {
		if (instance == null) {
			instance = new PageItemDialog(owner);
		} else {
			SwingUtilities.updateComponentTreeUI(instance);
		}
		return instance;
	}

	private PageItemDialog(Window owner) {
		super(owner, "Hintergrundbild", ModalityType.APPLICATION_MODAL);
		positionCombo = new JComboBox(StringTables.labels);
		repeatCombo = new JComboBox(MessageStrings3.titles);
		attachmentCombo = new JComboBox(Attachments.labels);

		JPanel fields = new JPanel(new GridBagLayout());
		Insets gap = new Insets(0, 0, 5, 5);
		AppContext.constraints.set(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, gap, 0, 0);
		fields.add(new JLabel("Position:"), AppContext.constraints);
		AppContext.constraints.set(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0);
		fields.add(positionCombo, AppContext.constraints);
		AppContext.constraints.set(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, gap, 0, 0);
		fields.add(new JLabel("Wiederholen:"), AppContext.constraints);
		AppContext.constraints.set(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0);
		fields.add(repeatCombo, AppContext.constraints);
		AppContext.constraints.set(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, gap, 0, 0);
		fields.add(new JLabel("Bildlauf:"), AppContext.constraints);
		AppContext.constraints.set(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, gap, 0, 0);
		fields.add(attachmentCombo, AppContext.constraints);

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(fields, BorderLayout.CENTER);
		panel.add(new ButtonBar2(MessageTable.messages[9], this, true), BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setResizable(false);
	}

	/**
	 * Shows the record's values and waits until the dialog is closed; the chosen values are then
	 * in the record.
	 */
	public final void edit(BaseRecord2 item) {
		this.item = item;
		select(positionCombo, item.horizontalAlign);
		select(repeatCombo, item.verticalAlign);
		select(attachmentCombo, item.scaleMode);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** A value outside the choices leaves the combo empty, and the record keeps it. */
	private static void select(JComboBox combo, int index) {
		combo.setSelectedIndex(index >= 0 && index < combo.getItemCount() ? index : -1);
	}

	public final void actionPerformed(ActionEvent event) {
		if (positionCombo.getSelectedIndex() >= 0) item.horizontalAlign = (byte) positionCombo.getSelectedIndex();
		if (repeatCombo.getSelectedIndex() >= 0) item.verticalAlign = (byte) repeatCombo.getSelectedIndex();
		if (attachmentCombo.getSelectedIndex() >= 0) item.scaleMode = (byte) attachmentCombo.getSelectedIndex();
		setVisible(false);
	}
}
