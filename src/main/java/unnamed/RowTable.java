/*
 * Two-column name/value table with single-row selection over a RowModel, in which rows flagged as
 * separators fill the whole width. getCellRect and columnAtPoint together make a separator row act
 * as one wide cell in column 0. The mouse handlers pass non-right presses to the model, open a row
 * menu on a right-click over certain rows and show a hand cursor over enabled separators. Column 1
 * edits go through one CellEditorRouter, which setRows cancels when new rows arrive.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;

/** 셀에 사용될 행 설정 테이블 */
public final class RowTable
    extends JTable
    implements
        IntConstants,
        MouseInputListener {
    /** 행 모델 */
    private RowModel model;
    /** 행 테이블 셀 에디터 라우터 */
    private CellEditorRouter editor;

    /** 생성자 */
    public RowTable() {
        // 초기값 할당
        super(0, 0);
        // UI 설정
        setUI(new TableUI());
        // 기반 클래스 설정
        setRowHeight(16);
        // Columns are fixed in place because renderers and the editor are bound to column indices
        // 0 and 1.
        getTableHeader().setReorderingAllowed(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model = new RowModel();
        setModel(model);
        // 컬럼 설정
        getColumnModel().getColumn(0).setCellRenderer(new NameRenderer());
        getColumnModel().getColumn(1).setCellRenderer(new ValueRenderer());
        getColumnModel().getColumn(1).setCellEditor(editor = new CellEditorRouter());
        // 마지막으로 이벤트 핸들러 등록
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /** UI를 업데이트 */
    public final void updateUI() {
        // Renderers and the editor are recreated so they take on the new look and feel; the column
        // count check skips this while the table has no columns yet, as when the 0x0 table is
        // first built.
        setUI(new TableUI());
        if (getColumnModel().getColumnCount() == 2) {
            getColumnModel().getColumn(0).setCellRenderer(new NameRenderer());
            getColumnModel().getColumn(1).setCellRenderer(new ValueRenderer());
            getColumnModel().getColumn(1).setCellEditor(editor = new CellEditorRouter());
        }
        resizeAndRepaint();
    }

    /** 행 테이블에 설정할 데이터 행들을 넣는다 */
    public final void setRows(Row[] rows) {
        model.setRows(rows);
        // while an element is picked for the edited cell (mode 3) its editor waits for it
        if (editor != null && (AppDebug.mode != 3 || AppContext2.selectionTarget != getEditorComponent())) editor.cancelCellEditing();
    }

    /** 주어진 행과 열에 해당하는 셀의 사각형 영역을 반환한다 */
    public final Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle cr = super.getCellRect(row, column, includeSpacing);
        // Indices outside the table keep the default rectangle.
        if ( ((row >= 0) && (column >= 0)) && ((getRowCount() > row) && (getColumnCount() > column))) {
            Row dat;
            if ( ((dat = model.getRow(row)) != null) && dat.separator ) {
                if (column == 1) {
                    // Example: in a 300-pixel table with columns of 120 and 180, a separator row's
                    // column 0 becomes 300 wide and its column 1 an empty rectangle at 0,0, so
                    // nothing is painted or edited there.
                    cr.setBounds(0, 0, 0, 0);
                    return cr;
                }
                else cr.width = getWidth();
            }
        }
        return cr;
    }

    /** 주어진 좌표에 해당하는 셀의 열 인덱스 값을 반환한다 */
    public final int columnAtPoint(Point point) {
        int col = super.columnAtPoint(point);
        Row dat;
        // Keeps hit testing in line with getCellRect: a point over the right part of a separator
        // row counts as column 0.
        if ((col == 1) && ((dat = model.getRow(rowAtPoint(point))) != null) && dat.separator) col = 0;
        return col;
    }

    /** 열 선택이 바꼈다 */
    public final void columnSelectionChanged(ListSelectionEvent e) {
        // 그리기 강제
        repaint();
    }

    /** 값이 바꼈다  */
    public final void valueChanged(ListSelectionEvent e) { repaint(); }

    /** OnMouseDown */
    public final void mousePressed(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (SwingUtilities.isRightMouseButton(e)) {
            Row dat;
            // Only a right-click on a row whose label equals one of the two context types opens
            // the row menu; other right-clicks do nothing and never reach rowPressed.
            if (((dat = model.getRow(row)) != null) && ((dat.label != null) && (dat.label.equals(contextType) || dat.label.equals(alternateContextType)))) {
                AppContext.rowMenu.open();
            }
        }
        else if ( (model != null) && (row >= 0) ) { model.rowPressed(row); }
    }

    /** OnMouseMove */
    public final void mouseMoved(MouseEvent e) {
        Row dat = model.getRow(rowAtPoint(e.getPoint()));
        Cursor current = Cursor.getPredefinedCursor(
            ((dat != null) && dat.separator && dat.enabled) //
               ? Cursor.HAND_CURSOR //
               : Cursor.DEFAULT_CURSOR //
        );
        // Predefined cursors are shared instances, so the identity check avoids setting the same
        // cursor again on every move.
        if (getCursor() != current) { setCursor(current); }
    }

    public final void mouseEntered(MouseEvent e) {}
    public final void mouseReleased(MouseEvent e) {}
    public final void mouseClicked(MouseEvent e) {}
    public final void mouseExited(MouseEvent e) {}
    public final void mouseDragged(MouseEvent e) {}
}
