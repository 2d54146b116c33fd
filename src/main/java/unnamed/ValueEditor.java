/*
 * Contract for an editor that receives, returns and shows one value.
 */
package unnamed;

import java.awt.Component;

public interface ValueEditor {

    void setValue(Object value);

    Object getEditorValue();

    Component getComponent();
}
