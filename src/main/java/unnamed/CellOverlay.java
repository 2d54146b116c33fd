/*
 * Hosts cell views and positions them from a record's children. drawContent paints the fill and
 * then the overlay, and findComponent looks up a view by grid row and column. layoutCells moves
 * each child record into its grid cell from the parent's placement, shrunk by the child's padding.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** 셀 뷰들을 배치하는 패널 */
public final class CellOverlay
    extends BaseComponent {
    /** 생성자 */
    public CellOverlay(Record record) {
        super(record);
    }

    /** 오버레이 그림을 그린다 */
    public final void drawContent(Graphics2D g) {
        paintBackgroundFill(g);
        paintOverlay(g);
    }

    /** 주어진 행과 열의 셀 뷰가 존재하면 반환한다 */
    public final CellView findComponent(int row, int column) {
        Component[] children = getComponents();
        // Linear scan over the children that skips anything that is not a CellView; the first view
        // whose record position matches wins, and null comes back when none does.
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof CellView) {
                CellView cv = (CellView)children[i];
                CellPosition pos = cv.record.getPosition(value98);
                if ((pos.row == row) && (pos.column == column)) return cv;
            }
        }
        return null;
    }

    /** 등록된 셀 객체들을 배치한다 */
    public final void layoutCells() {
        RecordList records = record.getChildren();
        for (int i = 0; i < records.size; i++) {
            Record rec = records.get(i);
            Rectangle target = rec.getBounds();
            CellPosition pos = rec.getPosition(value98);
            CellBounds cb = record.getPlacement(value97).cellAt(pos.row, pos.column);
            // The cell rectangle is copied so the padding shrink below leaves the placement's own
            // bounds alone; example: a cell at 0,0,100,40 with padding 4 on every side gives
            // 4,4,92,32.
            Rectangle r = new Rectangle(cb.bounds);
            Padding padding = rec.getPadding(value99);
            r.x += padding.left; r.y += padding.top;
            r.width -= ( padding.left + padding.right );
            r.height -= ( padding.top + padding.bottom );
            // Bounds are set and updated only when the result differs, so a repeated layout with
            // nothing moved does no work.
            if (!(target.equals(r))) {
                rec.setBounds(r);
                rec.updateBounds();
                // the cell's text is laid out anew for its size
                if (rec.component instanceof EditTarget) ((EditTarget) rec.component).applyBounds(r);
            }
        }
    }
}
