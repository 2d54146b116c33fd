/*
 * Panel showing one label, with text from Resources.names entry 11, stretched over the whole panel
 * by BorderLayout.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MessagePanel extends JPanel
{
  private JLabel label;

  public MessagePanel()
  {
    super(new BorderLayout());
    this.label = new JLabel(Resources.names[11]);
    add(this.label, "Center");
  }
}
