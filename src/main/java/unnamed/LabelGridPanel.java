/*
 * Titled panel with six action buttons laid out as a cross on a grid. On row 1, the top button
 * spans columns 2 and 3. Row 2 holds the left, middle-left, middle-right and right buttons in
 * columns 1 to 4. On row 3, the bottom button again spans columns 2 and 3. Every add reuses the
 * shared AppContext.constraints, so each button's values are set just before it is added. The
 * title comes from StringTableB.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class LabelGridPanel extends JPanel {
    public LabelGridPanel() {
        super(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder(StringTableB.strings[3]));

        setLayout(new GridBagLayout());

        // Every button gets the same one-pixel insets and zero weights, so the buttons keep their
        // sizes and the grid does not stretch.
        AppContext.constraints.set(2, 1, 2, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.topAction.createButton(), AppContext.constraints);

        AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.leftAction.createButton(), AppContext.constraints);

        AppContext.constraints.set(2, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.middleLeftAction.createButton(), AppContext.constraints);

        AppContext.constraints.set(3, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.middleRightAction.createButton(), AppContext.constraints);

        AppContext.constraints.set(4, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.rightAction.createButton(), AppContext.constraints);

        AppContext.constraints.set(2, 3, 2, 1, 0.0, 0.0, 10, 0, new Insets(1, 1, 1, 1), 0, 0);
        add(App.actions.bottomAction.createButton(), AppContext.constraints);
    }
}
