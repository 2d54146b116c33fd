package unnamed;

/** 셀 객체 */
public final class CellPanel
    extends CellBase {
    /** 생성자 */
    public CellPanel(Record record) {
        // Adds nothing to CellBase; all behaviour is inherited.
        super(record);
    }
}
