/*
 * Builds a panel titled from StringTableB.entries[2] that shows the shared open, save and close
 * buttons side by side.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class ButtonBarPanel extends JPanel {

    public ButtonBarPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(StringTableB.entries[2]));

        {
            // Replaces the GridBagLayout given to super, so the three buttons share one row of
            // equal cells with 10-pixel gaps.
            setLayout(new GridLayout(1, 3, 10, 1));
            add(App.panels.openButton.createButton());
            add(App.panels.saveButton.createButton());
            add(App.panels.closeButton.createButton());
        }
    }
}
