/*
 * One table cell editor that routes each edit to one of many specialised editors. The choice
 * depends on the row's label and, for some labels, on its key. getTableCellEditorComponent picks
 * the editor, gives it a copy of the cell value and returns its component. getCellEditorValue
 * later reads from that same editor, so the two calls depend on the shared currentEditor field.
 * Sub-editors receive this router so they can end the edit themselves, as ObjectCellEditor does
 * when it calls stopCellEditing.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class CellEditorRouter extends AbstractCellEditor implements TableCellEditor, IntConstants, StoppableEditor {

    /**
     * Set by getTableCellEditorComponent and read by getCellEditorValue and stopCellEditing. It is
     * null until the first edit starts.
     */
    private ValueEditor currentEditor;
    private BooleanCellEditor textEditor = new BooleanCellEditor(this);
    private ListCellEditor listEditor = new ListCellEditor(this);
    private DateCellEditor dateEditor = new DateCellEditor(this);
    private ColorPickerField boolEditor = new ColorPickerField(this);
    private ColorCellEditor colorEditor = new ColorCellEditor(this);
    private ObjectCellEditor objectEditor = new ObjectCellEditor(this);
    private ExpressionCellEditor expressionEditor = new ExpressionCellEditor(this);
    private TimeCellEditor timeEditor = new TimeCellEditor(this);
    private PictureCellEditor pictureEditor = new PictureCellEditor(this);
    private FontCellEditor fontEditor = new FontCellEditor(this);
    private PlainCellEditor defaultEditor = new PlainCellEditor();
    private ChoiceCellEditor choiceEditor = new ChoiceCellEditor(this);
    private ComboBoxCellEditor urlEditor = new ComboBoxCellEditor(this);
    /**
     * Created in the constructor instead of at its declaration, because it needs the item list
     * built there.
     */
    private NumberCellEditor numberEditor;
    private CheckBoxCellEditor formulaEditor = new CheckBoxCellEditor(this);
    private MarginsEditor scriptEditor = new MarginsEditor(this);
    private ItemRow imageEditor = new ItemRow(this);
    private CellEditorPanel enumEditor = new CellEditorPanel(this);
    private LabeledTextCellEditor matrixEditor = new LabeledTextCellEditor(this);
    private ActionListDialog actionsEditor = new ActionListDialog(this);

    public CellEditorRouter() {
        // first choice is a label, followed by the numbers 1 to 1000
        Object[] items = new Object[1001];
        // The first entry is a text label taken from the labels table; the remaining entries are
        // numbers.
        items[0] = new String(DialogStrings3.labels[82]);

        // Each index holds its own number. Example: items[5] is Integer 5 and items[1000] is
        // Integer 1000.
        for (int i = 1; i <= 1000; i++)
            items[i] = new Integer(i);

        numberEditor = new NumberCellEditor(items);
    }

    /**
     * Returns whatever the editor chosen for the current edit holds, including changes the user
     * has made since the edit began.
     */
    public final Object getCellEditorValue() {
        return currentEditor.getEditorValue();
    }

    /** The actions window changes the element's grid itself: that row's edit ends without writing. */
    public final boolean stopCellEditing() {
        if (currentEditor != actionsEditor)
            return super.stopCellEditing();
        // Cancelling tells listeners the edit ended without a value, so the table does not call
        // setValueAt. Returning true still reports that editing stopped.
        cancelCellEditing();
        return true;
    }

    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // The cell value must be a Row, or a ClassCastException is thrown. Its label selects the
        // editor family, its key refines the choice, and its value is what gets edited.
        Row rowItem = (Row) value;
        Object type = rowItem.label;
        Object kind = rowItem.key;
        Object cellValue = rowItem.value;

        // The label is tested first. Rows labelled kind2, kind1 or kind3 are then split further by
        // key. Example: kind2 with key value54 uses numberEditor, kind2 with key value96 uses
        // timeEditor, and kind2 with any other key uses expressionEditor.
        if (type.equals(kind7))
            currentEditor = textEditor;
        else if (type.equals(kind9))
            currentEditor = listEditor;
        else if (type.equals(kind8)) {
            currentEditor = dateEditor;
            // The date editor also receives the whole row, not only the value.
            dateEditor.row = rowItem;
        }
        else if (type.equals(kind5))
            currentEditor = boolEditor;
        else if (type.equals(kind11))
            currentEditor = colorEditor;
        else if (type.equals(kind13))
            currentEditor = formulaEditor;
        else if (type.equals(kind18))
            currentEditor = scriptEditor;
        else if (type.equals(kind0))
            currentEditor = objectEditor;
        else if (type.equals(kind2)) {

            if (kind.equals(value54))
                currentEditor = numberEditor;
            else if (kind.equals(value96))
                currentEditor = timeEditor;
            else {
                currentEditor = expressionEditor;
                // For these rows the cell value must be an Integer, or the cast throws. It is
                // wrapped in a value object made for the row's key, with that number as its index.
                // Example: value 4 becomes an item whose index is 4.
                IndexedValue item = App.valueFactory.createValue(kind);
                item.index = (Integer) cellValue;
                cellValue = item;
            }
        } else if (type.equals(kind4))
            currentEditor = pictureEditor;
        else if (type.equals(kind6))
            currentEditor = fontEditor;
        else if (type.equals(kind19))
            currentEditor = imageEditor;
        else if (type.equals(kind20))
            currentEditor = matrixEditor;
        else if (type.equals(kind14))
            currentEditor = actionsEditor;
        else if (type.equals(kind1)) {

            if (kind.equals(value16))
                currentEditor = choiceEditor;
            else if (kind.equals(value81))
                currentEditor = enumEditor;
            else
                currentEditor = defaultEditor;
        } else if (type.equals(kind3)) {
            // The option list is reloaded from the row's key on every edit, so each row of this
            // kind shows its own choices.
            urlEditor.setItems(PropertyOptions.getOptions(rowItem.key));
            currentEditor = urlEditor;
        }

        // If no branch matched, currentEditor is still the previous editor, or null on first use,
        // and it receives this value: a copy, so that an editor that changes it leaves the
        // element alone until the edit is applied.
        currentEditor.setValue(ElementFactory.create(cellValue, null));
        return currentEditor.getComponent();
    }

    /**
     * Reloads the list editor whether or not it is the current editor.
     */
    public final void listChanged() {
        listEditor.reload();
    }
}
