/*
 * Shows a status line with an icon, a detail line, a 0 to 100 percent progress bar, and note and
 * footer lines, each changed through its own setter. A two-column GridBagLayout puts fixed
 * captions from ProgressStrings in column 1 and the changing labels in column 2, and the bar spans
 * both columns. Every row reuses AppContext.constraints; GridBagLayout copies the constraints on
 * add, so the shared object can be reset for the next row.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends JPanel {
	
	/**
	 * Until setStatus is first called the label shows a row of dashes, which also gives it its
	 * first preferred width.
	 */
	private JLabel statusLabel = new JLabel("-----------------------------------------------");
	private JLabel detailLabel = new JLabel();
	private JLabel noteLabel = new JLabel();
	private JLabel footerLabel = new JLabel();
	
	/**
	 * setStringPainted makes the bar show its value as a percentage of this 0 to 100 range.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 100);
	
	public ProgressPanel() {
		super(new GridBagLayout());
		
		progressBar.setStringPainted(true);

		// Captions have weightx 0 and value labels weightx 1, so widening the panel widens only
		// the value labels.
		AppContext.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(new JLabel(ProgressStrings.strings[4]), AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(statusLabel, AppContext.constraints);
		
		AppContext.constraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(new JLabel(ProgressStrings.strings[5]), AppContext.constraints);
		AppContext.constraints.set(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(detailLabel, AppContext.constraints);
		
		// The bar spans two columns and has a bottom inset of 10, which sets it apart from the
		// note and footer rows.
		AppContext.constraints.set(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 10, 1), 0, 0);
		add(progressBar, AppContext.constraints);
		
		AppContext.constraints.set(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(new JLabel(ProgressStrings.strings[6]), AppContext.constraints);
		AppContext.constraints.set(2, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(noteLabel, AppContext.constraints);

		AppContext.constraints.set(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(new JLabel(ProgressStrings.strings[7]), AppContext.constraints);
		AppContext.constraints.set(2, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(footerLabel, AppContext.constraints);
	}

	/**
	 * A null icon clears any icon set before.
	 */
	public final void setStatus(String status, Icon icon) {
		statusLabel.setText(status);
		statusLabel.setIcon(icon);
	}
	
	public final void setDetail(String detail) {
		detailLabel.setText(detail);
	}
	
	/**
	 * The bar's model clamps values to its range: setProgress(150) shows 100% and setProgress(-5)
	 * shows 0%.
	 */
	public final void setProgress(int value) {
		progressBar.setValue(value);
	}
	
	public final void setNote(String note) {
		noteLabel.setText(note);
	}
	
	public final void setFooter(String footer) {
		footerLabel.setText(footer);
	}

}
