/*
 * Action whose selected state is mirrored across every toggle button and checkbox menu item it
 * creates. Each control it creates is kept in items and gets this as its item listener. When one
 * control changes, selected takes that control's state, the others are set to match, and onToggle
 * runs. The updating flag gates the listener: it is false only while the action sets a new
 * control's initial state.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

public abstract class ToggleAction extends BaseAction implements ItemListener {
    public boolean selected;
    private boolean updating;
    private Vector items;

    public ToggleAction(String name, Icon icon, String description, boolean selected_) {
        super(name, icon, description);
        updating = true;
        selected = selected_;
        items = new Vector();
    }

    public final JToggleButton createToggleButton() {
        JToggleButton jtogglebutton = new JToggleButton(this);
        // The initial selection is applied before the control gets this listener or joins items.
        updating = false;
        jtogglebutton.setSelected(selected);
        updating = true;
        jtogglebutton.setMargin(new Insets(1, 1, 1, 1));
        jtogglebutton.setText("");
        jtogglebutton.addItemListener(this);
        items.add(jtogglebutton);
        return jtogglebutton;
    }

    public final JToggleButton createIconToggleButton() {
        JToggleButton jtogglebutton = createToggleButton();

        // Uses largeIcon instead when the product is online-locked and an alternate icon is
        // set.
        if(ProductInfo.isOnlineLocked() && largeIcon != null) {
            jtogglebutton.setIcon(largeIcon);
        }

        return jtogglebutton;
    }

    public final JCheckBoxMenuItem createCheckBoxMenuItem() {
        JCheckBoxMenuItem jcheckboxmenuitem = new JCheckBoxMenuItem(this);
        updating = false;
        jcheckboxmenuitem.setSelected(selected);
        updating = true;
        jcheckboxmenuitem.addItemListener(this);
        items.add(jcheckboxmenuitem);
        return jcheckboxmenuitem;
    }

    public abstract void onToggle();

    /**
     * When updating is false the event is dropped. This keeps initial setup from running onToggle.
     */
    public final void itemStateChanged(ItemEvent itemevent) {
        if(!updating) {
            return;
        }

        AbstractButton abstractbutton = (AbstractButton) itemevent.getSource();
        selected = abstractbutton.isSelected();

        for(int i = 0; i < items.size(); i++) {
            AbstractButton abstractbutton1;
            // The source control is skipped because it already holds the new state.
            if((abstractbutton1 = (AbstractButton) items.get(i)) != abstractbutton) {
                abstractbutton1.setSelected(selected);
            }
        }

        onToggle();
    }

    /**
     * Left empty: state changes arrive through itemStateChanged instead.
     */
    public void actionPerformed(ActionEvent actionevent) {
    }
}
