package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Cell editor for a colour (kind8): the swatch opens the colour popup, and a picked colour ends
 * the edit; each further pick in the popup goes to the row.
 */
public final class DateCellEditor extends CellEditorBase implements ValueEditor, ColorConsumer {

	private StoppableEditor cellEditor;
	private ColorSwatch2 swatch;
	private Color color;
	/** False while setValue runs, so that its own setColor does not end the edit. */
	private boolean updating = true;
	/** The row edited: the popup stays open after the first pick ended the edit, and later picks go to it. */
	Row row;

	public DateCellEditor(StoppableEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.cellEditor = cellEditor;
		swatch = new ColorSwatch2(this);
		add(new JLabel(), BorderLayout.CENTER);
		add(swatch, BorderLayout.EAST);
	}

	/** The value must be a Color. */
	public final void setValue(Object value) {
		updating = false;
		color = (Color) value;
		swatch.setColor(color);
		updating = true;
	}

	public final Object getEditorValue() {
		return color;
	}

	public final void accept(Color picked, Object source) {
		if (updating) {
			color = picked;
			if (getParent() != null) {
				cellEditor.stopCellEditing();
			} else {
				row.setValue(picked, false);
				AppContext.rowTable.repaint();
			}
		}
	}
}
