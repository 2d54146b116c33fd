/*
 * Edits a Padding value as a cell editor: a panel holding a label and a button, where a press on
 * the button opens a modal dialog with four spinners for top, left, bottom and right. Each spinner
 * change is written straight into the Padding object handed to setValue, so the caller's object
 * changes in place and getEditorValue returns that same object. The dialog's button hides the
 * dialog and calls stopCellEditing on the owning CellEditor. The nested dialog reaches the
 * editor's private fields through the static accessors at the end.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class MarginsEditor extends CellEditorBase implements MouseListener, ValueEditor {
	
	/**
	 * The CellEditor that is told to stop editing when the dialog's button is used.
	 */
	private CellEditor owner;
	private JLabel valueLabel;
	private JLabel button;
	private MarginsDialog dialog;
	/**
	 * Shared with the caller, not copied; the dialog's spinners change its fields directly.
	 */
	private Padding margins;
	
	public MarginsEditor(CellEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.owner = cellEditor;
		button = ComponentFactory.createButton();
		button.addMouseListener(this);
		valueLabel = new JLabel();
		add(valueLabel, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		// One dialog per editor, built once and reused for each value.
		dialog = new MarginsDialog(AppContext2.mainFrame);
	}
	
	public void mousePressed(MouseEvent e) {
		// The dialog is modal, so this call returns only once the dialog is hidden, either by its
		// button or by closing the window.
		dialog.show();
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public Component getComponent() {
		return this;
	}
	
	public void setValue(Object value) {
		// value must be a non-null Padding, because refresh reads its fields at once.
		margins = (Padding)value;
		dialog.refresh();
	}
	
	public Object getEditorValue() {
		return margins;
	}
	
	private final class MarginsDialog extends JDialog implements ActionListener, ChangeListener {
		
		private ButtonBar2 buttons;
		private JSpinner topSpinner;
		private JSpinner leftSpinner;
		private JSpinner bottomSpinner;
		private JSpinner rightSpinner;
		/**
		 * Points to the enclosing editor, not to the Frame passed in; this name hides the editor's
		 * own owner field, so the CellEditor is reached through getOwner.
		 */
		public final MarginsEditor owner;
		
		public MarginsDialog(Frame owner) {
			super(owner, StringTable6.labels[91], true);
			this.owner = MarginsEditor.this;
			this.buttons = new ButtonBar2(MessageTable.messages[9], this, true);
			// Each spinner takes values from 0 to 10000 in steps of 1 and reports every change to
			// stateChanged.
			this.topSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
			this.topSpinner.addChangeListener(this);
			this.leftSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
			this.leftSpinner.addChangeListener(this);
			this.bottomSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
			this.bottomSpinner.addChangeListener(this);
			this.rightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
			this.rightSpinner.addChangeListener(this);
			JPanel centerPanel = new JPanel(new GridBagLayout());
			AppContext2.constraints.setGrid(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0);
			centerPanel.add(new JLabel(MessageTable.messages[101]), AppContext2.constraints);
			AppContext2.constraints.setGrid(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
			centerPanel.add(this.topSpinner, AppContext2.constraints);
			AppContext2.constraints.setGrid(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0);
			centerPanel.add(new JLabel(MessageTable.messages[102]), AppContext2.constraints);
			AppContext2.constraints.setGrid(2, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
			centerPanel.add(this.leftSpinner, AppContext2.constraints);
			AppContext2.constraints.setGrid(1, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0);
			centerPanel.add(new JLabel(MessageTable.messages[103]), AppContext2.constraints);
			AppContext2.constraints.setGrid(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
			centerPanel.add(this.bottomSpinner, AppContext2.constraints);
			AppContext2.constraints.setGrid(1, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0);
			centerPanel.add(new JLabel(MessageTable.messages[104]), AppContext2.constraints);
			AppContext2.constraints.setGrid(2, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
			centerPanel.add(this.rightSpinner, AppContext2.constraints);
			JPanel content = new JPanel(new BorderLayout(0, 10));
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			content.add(centerPanel, BorderLayout.CENTER);
			content.add(this.buttons, BorderLayout.SOUTH);
			setContentPane(content);
			pack();
			setResizable(false);
			// Closing the window only hides it: spinner changes are already in the Padding, but
			// editing is not stopped the way the button stops it.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			setLocationRelativeTo(AppContext2.mainFrame);
		}
		
		public void refresh() {
			// Any change event that setValue fires here reaches stateChanged, which only writes
			// back the number just read from the Padding.
			topSpinner.setValue(new Integer(MarginsEditor.getMargins(owner).top));
			leftSpinner.setValue(new Integer(MarginsEditor.getMargins(owner).left));
			bottomSpinner.setValue(new Integer(MarginsEditor.getMargins(owner).bottom));
			rightSpinner.setValue(new Integer(MarginsEditor.getMargins(owner).right));
		}
		
		public void stateChanged(ChangeEvent e) {
			// The source is matched against the four spinners, and the new value goes to the
			// matching side only.
			int value = ((Integer)((JSpinner)e.getSource()).getValue()).intValue();
			if (e.getSource().equals(topSpinner)) {
				MarginsEditor.getMargins(owner).top = value;
			}
			else if (e.getSource().equals(leftSpinner)) {
				MarginsEditor.getMargins(owner).left = value;
			}
			else if (e.getSource().equals(bottomSpinner)) {
				MarginsEditor.getMargins(owner).bottom = value;
			}
			else if (e.getSource().equals(rightSpinner)) {
				MarginsEditor.getMargins(owner).right = value;
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			// Any action from the button bar closes the dialog and ends the edit; this handler has
			// no separate cancel path.
			setVisible(false);
			MarginsEditor.getOwner(owner).stopCellEditing();
		}
	}
	
	/**
	 * Static accessors let the nested dialog reach the editor's private fields through its own
	 * owner reference.
	 */
	public static Padding getMargins(MarginsEditor editor) {
		return editor.margins;
	}
	
	public static CellEditor getOwner(MarginsEditor editor) {
		return editor.owner;
	}
}
