/*
 * Replaces the Alloy spinner's arrow buttons with fixed 15x7 BasicArrowButtons, wiring in the
 * first action and mouse listener taken from the superclass's buttons so clicks still step the
 * spinner.
 */
package unnamed;

import com.incors.plaf.alloy.AlloySpinnerUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

public final class SpinnerArrowUI extends AlloySpinnerUI {
    /**
     * Requires the superclass button to be a JButton with at least one listener of each kind;
     * otherwise the cast or array access throws.
     */
    public final Component createPreviousButton() {
        JButton component = (JButton) super.createPreviousButton();

        return createArrowButton(BasicArrowButton.SOUTH, component.getActionListeners()[0], component.getMouseListeners()[0]);
    }

    public final Component createNextButton() {
        JButton component = (JButton) super.createNextButton();

        return createArrowButton(BasicArrowButton.NORTH, component.getActionListeners()[0], component.getMouseListeners()[0]);
    }

    private Component createArrowButton(int direction, ActionListener actionListener, MouseListener mouseListener) {
        JButton b = new BasicArrowButton(direction) {
            private Dimension arrowSize = new Dimension(15, 7);
            public final Dimension getPreferredSize(){return arrowSize;}
            public final Dimension getMaximumSize(){return arrowSize;}
            public final Dimension getMinimumSize(){return arrowSize;}
        };


        b.addActionListener(actionListener);
        b.addMouseListener(mouseListener);

        Border border = UIManager.getBorder("Spinner.arrowButtonBorder");
        // Wrapping a UIResource border in a CompoundBorder makes the installed border a
        // non-UIResource, so a later look-and-feel update does not replace it.
        if (border instanceof UIResource) {
            b.setBorder(new CompoundBorder(border,null));
        }
        else {
            b.setBorder(border);
        }

        return b;
    }
}
