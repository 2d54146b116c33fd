package unnamed;

import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * <p>Objects implementing this interface are shown as an icon with a description.</p>
 *
 */
public interface DescribedIcon {

    /**
     * <p>Returns the icon's visual representation.</p>
     *
     * @return the icon's visual representation.
     */
    public Icon getIcon();

    /**
     * <p>Returns the icon's description.</p>
     *
     * @return the icon's description.
     */
    public String getDescription();

    /**
     * <p>Returns the icon's bounding rectangle.</p>
     *
     * @return the icon's bounding rectangle.
     */
    public Rectangle getBounds();

    /**
     * <p>Selects this icon.</p>
     */
    public void select();
}
