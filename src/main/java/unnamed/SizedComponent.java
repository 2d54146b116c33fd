/*
 * Declares getDimension, which returns a component's size as a Dimension.
 */
package unnamed;

import java.awt.Dimension;

public interface SizedComponent {

    Dimension getDimension();
}
