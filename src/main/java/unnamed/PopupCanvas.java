/*
 * A canvas for a record that installs drag-and-drop handling, paints its background fill and then
 * its overlay, and shows the shared context menu. resizeAll sets the workspace canvas size and
 * lays out each layout component on the current page again against the new rectangle.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class PopupCanvas extends BaseComponent {

    public PopupCanvas(Record o) {
        super(o);
        CanvasDragDropHandler.create(this, this);
    }

    public final void resizeAll(Rectangle rectangle) {

        AppContext2.workspace.setCanvasSize(rectangle.width,
                rectangle.height);

        RecordList recordList = Controller.getInstance().currentPage
                .getRecords();

        for (int i = 0; i < recordList.size; i++) {

            BaseComponent widget = recordList.get(i).component;

            // only layout components follow the new bounds
            if (widget.record.getType() == 19) {
                LayoutComponent object = (LayoutComponent) widget;
                object.relayout(object.getBounds(), rectangle);
            }
        }
    }

    public final void drawContent(Graphics2D g) {
        paintBackgroundFill(g);
        paintOverlay(g);
    }

    public final void showPopup(int x, int y,
            Component invoker) {
        // A null invoker falls back to this canvas.
        ContextMenu2.getInstance().show(
                invoker == null ? this : invoker, x, y);
    }
}
