/*
 * Canvas component bound to a record: registers itself for drag and drop, paints a background fill
 * under an overlay, and opens the record's context menu.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;

public class CellBase extends BoundedComponent {
  
  public CellBase(Record record) {
    super(record);
    CanvasDragDropHandler.create(this, this);
  }
  
  public final void drawContent(Graphics2D g) {
    paintBackgroundFill(g);
    paintOverlay(g);    
  }
  
  public final void showPopup(int x, int y, Component c) {
    ContextMenu6.getInstance(record)
      .show(
        c == null ? this : c, 
        x, 
        y
      );
  }

}
