/*
 * Binds two spinners to the pageSize of the document field declared in BaseDialog. setDocument
 * loads the spinners with updatingValues false, so those loads don't write back. After that, every
 * spinner change writes both values into document.pageSize at once and redraws the preview, so the
 * page is resized while the user edits. show and every change read document, so a document must be
 * set before either.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog that edits the source page's width and height with two spinners and shows a scaled
 * preview. next() writes the size, hides the dialog and shows parent if there is one.
 */
public final class ResizeDialog extends BaseDialog implements ChangeListener {
	
	private PreviewPanel preview;
	
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	
	/**
	 * False only during setDocument's two setValue calls; at any other time spinner changes are
	 * applied.
	 */
	private boolean updatingValues = true;
	
	public ResizeDialog(Frame parentFrame, BaseDialog nextDialog) {
		super(parentFrame, true, nextDialog, 13);
		
		// The range 1 to 10000 keeps both sides at least 1 pixel. The initial 1 is replaced when
		// setDocument is called.
		widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
		widthSpinner.addChangeListener(this);
		
		heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
		heightSpinner.addChangeListener(this);
		
		preview = new PreviewPanel();
		
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		
		// Each row holds a caption, the spinner and a trailing label in columns 1 to 3; string 18
		// is the trailing label of both rows.
		AppContext.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(DialogStrings.strings[16]), AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(widthSpinner, AppContext.constraints);
		AppContext.constraints.set(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(DialogStrings.strings[18]), AppContext.constraints);
		
		AppContext.constraints.set(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(DialogStrings.strings[17]), AppContext.constraints);
		AppContext.constraints.set(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(heightSpinner, AppContext.constraints);
		AppContext.constraints.set(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(DialogStrings.strings[18]), AppContext.constraints);
		
		// This empty panel has weights of 1 and fill BOTH, so it takes all spare space and keeps
		// the spinner rows at the top left.
		AppContext.constraints.set(1, 3, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JPanel(), AppContext.constraints);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		AppContext.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		buttonPanel.add(new JLabel(DialogStrings.strings[19]), AppContext.constraints);
		
		// The same kind of filler keeps the button panel's label at the top.
		AppContext.constraints.set(1, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		buttonPanel.add(new JPanel(), AppContext.constraints);
		
		contentPanel.setLayout(new BorderLayout(10, 0));
		contentPanel.add(preview, BorderLayout.WEST);
		contentPanel.add(settingsPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.EAST);
		
		// pack sizes the dialog from the preview's 200 by 200 size and the panels; resizing is
		// then disabled so that size stays.
		pack();
		setResizable(false);
		setLocationRelativeTo(parentFrame);
	}

	public final void show() {
		// Rebuilds the preview from the current source, so setDocument must be called before the
		// dialog is shown.
		preview.refresh();
		super.show();
	}
	
	public final void setDocument(PageDocument source) {
		this.document = source;
		
		updatingValues = false;
		widthSpinner.setValue(new Integer(this.document.pageSize.width));
		heightSpinner.setValue(new Integer(this.document.pageSize.height));
		updatingValues = true;
	}
	
	public final void next() {
		// The spinners already hold the values written by the last change, so this writes the same
		// size again before the dialog hides.
		applySize();
		setVisible(false);
		
		if (parent != null)
			parent.show();
	}
	
	public final void stateChanged(ChangeEvent e) {
		// Skips the events fired by setDocument's own setValue calls.
		if (!updatingValues)
			return;
		
		// Both spinners are written, not only the one that fired, so the page size always matches
		// the pair shown.
		applySize();
		preview.refresh();
	}
	
	private void applySize() {
		// Both models were built with int arguments, so their values are Integers. setSize changes
		// the existing pageSize object in place, so any code holding that object sees the new
		// size.
		document.pageSize.setSize(
			((Integer) widthSpinner.getValue()).intValue(),
			((Integer) heightSpinner.getValue()).intValue());
	}
	
	// Scaled-down preview of the page size and background colour
	private final class PreviewPanel extends JComponent {
		
		/**
		 * The preview is a fixed 200 by 200 square with a 5-pixel margin, leaving 190 pixels for
		 * the page.
		 */
		private int border = 5;
		private int size = 200;
		private Dimension scaledSize;
		
		{
			// Sets the size that getPreferredSize reports; scaledSize stays 1 by 1 until refresh
			// runs.
			setSize(size, size);
			scaledSize = new Dimension(1, 1);
		}
		
		/**
		 * The preferred size is the current size, 200 by 200 until a layout resizes the component.
		 */
		public final Dimension getPreferredSize() {
			return getSize();
		}

		public final void refresh() {
			// Scales only down, fitting the longer side to 190 pixels. An 800 by 400 page gives
			// zoom 190/800 = 0.2375 and a 190 by 95 rectangle. A 100 by 50 page keeps zoom 1. A 1
			// by 10000 page rounds its width to 0.
			float areaSize = size - 2 * border;
			float pageSize = Math.max(document.pageSize.width, document.pageSize.height);
			
			float zoomLevel = 1F;
			if (pageSize > areaSize)
				zoomLevel = areaSize / pageSize;
			
			scaledSize.setSize(
				Math.round(document.pageSize.width * zoomLevel),
				Math.round(document.pageSize.height * zoomLevel));
			repaint();
		}
		
		public final void paint(Graphics g) {
			g.setColor(document.backgroundColor);
			g.fillRect(border, border, scaledSize.width, scaledSize.height);

			g.setColor(Color.black);
			// drawRect covers width+1 pixels, so the -1 keeps the black outline on the edge of the
			// filled area.
			g.drawRect(border, border, scaledSize.width - 1, scaledSize.height - 1);
		}
		
	}
	
}
