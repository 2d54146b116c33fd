/*
 * Callback that receives the new Color when a color changes.
 */
package unnamed;

import java.awt.Color;

public interface ColorListener
{

  public void colorChanged(Color newColor);
}
