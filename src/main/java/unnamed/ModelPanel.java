/*
 * Panel wrapping a SelectionPanel that edits a Project's settings.layoutMode. setModel must run
 * before any selection event, because onSelectionChanged writes into the stored model.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class ModelPanel extends JPanel implements SelectionListener, NumberConstants {
    private Project model;
    private SelectionPanel list;

    public ModelPanel() {
        super(new GridBagLayout());
        list = new SelectionPanel(this, true, false);
        AppContext.constraints.set(1, 1, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0);
        add(list, AppContext.constraints);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * A negative layoutMode means nothing is selected. Otherwise layoutMode fills both short
     * fields of the ImageKey.
     */
    public final void setModel(Project model) {
        this.model = model;
        ImageKey column = null;
        ProjectData settings;
        // For example, layoutMode 4 gives ImageKey(0, 4, 4, -1), and a layoutMode of -1 leaves
        // column null.
        if((settings = model.settings).layoutMode >= 0)
            column = new ImageKey((byte) 0, (short) settings.layoutMode, (short) settings.layoutMode, (short) -1);
        list.setSelected(column);
    }

    public final void onSelectionChanged(SelectionPanel panel, SelectionEvent event) {
        // The selected key's index is written straight into layoutMode.
        model.settings.layoutMode = event.getKey().index;
    }
}
