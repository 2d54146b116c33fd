/*
 * Declares one callback method that receives a sender object and a Rectangle.
 */
package unnamed;

import java.awt.Rectangle;

public interface BoundsListener {

    void updateBounds(Object sender, Rectangle bounds);
}
