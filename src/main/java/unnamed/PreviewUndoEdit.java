/*
 * Page-change edit: undo shows the page at fromIndex and redo shows the page at toIndex, each
 * through AppletPanel.showPage with false. Any exception from showPage is printed and not
 * rethrown.
 */
package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

public final class PreviewUndoEdit extends AbstractUndoableEdit {
    private int fromIndex, toIndex;
    public final PreviewPanel owner;
    
    public PreviewUndoEdit(PreviewPanel owner, int fromIndex, int toIndex) {
        this.owner = owner;
        
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
    
    public final void undo() {
        super.undo();
        
        try {
            AppletPanel.showPage(fromIndex, false);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void redo() {
        super.redo();
        
        try {
            AppletPanel.showPage(toIndex, false);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * AbstractUndoableEdit's undo and redo check these methods, so with both returning true the
     * super calls never throw, and undo and redo can repeat in any order.
     */
    public final boolean canUndo() {
        return true;
    }
    
    public final boolean canRedo() {
        return true;
    }
}
