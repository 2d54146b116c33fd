package unnamed;

import java.awt.BorderLayout;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Cell editor for a whole number (kind2) within the range of its key. The spinner's field takes
 * only numbers; any other entry falls back to the last value. Each change ends the edit.
 */
public final class ExpressionCellEditor extends CellEditorBase implements ValueEditor, ChangeListener {

	private StoppableEditor cellEditor;
	private SpinnerNumberModel model;
	private JSpinner spinner;
	/**
	 * False while setValue or getEditorValue runs, so that loading or reading the value does not end
	 * the edit.
	 */
	private boolean updating = true;

	public ExpressionCellEditor(StoppableEditor cellEditor) {
		super(new BorderLayout());
		this.cellEditor = cellEditor;
		model = new SpinnerNumberModel(0, -10000, 10000, 1);
		spinner = new JSpinner(model);
		spinner.setBorder(BorderFactory.createEmptyBorder());
		spinner.addChangeListener(this);
		add(spinner, BorderLayout.CENTER);
	}

	/** The value must be an IndexedValue; a number outside the key's range is clamped to it. */
	public final void setValue(Object value) {
		updating = false;
		IndexedValue item = (IndexedValue) value;
		model.setMinimum(new Integer(item.minimum));
		model.setMaximum(new Integer(item.maximum));
		int n = item.index == null ? item.minimum : item.index.intValue();
		model.setValue(new Integer(Math.max(item.minimum, Math.min(item.maximum, n))));
		updating = true;
	}

	/**
	 * The number as an Integer, as the row holds it. A number typed without Return counts, as when
	 * the edit is left by a click elsewhere; text that is no number leaves the last value.
	 */
	public final Object getEditorValue() {
		updating = false;
		try {
			spinner.commitEdit();
		} catch (ParseException e) {
			// no number: the last value stays
		}
		updating = true;
		return model.getValue();
	}

	public final void stateChanged(ChangeEvent e) {
		if (updating)
			cellEditor.stopCellEditing();
	}
}
