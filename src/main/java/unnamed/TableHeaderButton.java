package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * An extended version of the button, meant for use as headers in a table.
 */
public class TableHeaderButton extends JButton
{
	public TableHeaderButton()
	{
		this.setMargin(new Insets(0,0,0,0));
		this.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("TableHeader.cellBorder"),BorderFactory.createEmptyBorder(2,2,2,2)));
		this.setHorizontalTextPosition(JButton.LEFT);
	}
	
	/**
	 * The text is drawn left aligned and the icon always on the right hand side of the cell.
	 */
	public void paint(Graphics g)
	{
		// Highlighted while armed, pressed or selected
		if (this.getModel().isArmed() ||
				this.getModel().isPressed() ||
				this.isSelected())
		{
			g.setColor(AppContext.colors.highlight);
		}
		else
		{
			g.setColor(AppContext.colors.background);
		}

		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(Color.black);
		g.setFont(this.getFont());
		// The baseline sits at two thirds of the height. Example: an 18 px button draws the text
		// at y = 12, 2 px from the left.
		g.drawString(this.getText(), 2, (int)Math.round(this.getHeight() * 0.66));
		// The border is painted after the fill and text, so it stays on top of them.
		this.paintBorder(g);
		
		Icon icon;
		
		if ((icon = this.getIcon()) != null)
		{
			// The icon's right edge sits 6 px in from the right side and 3 px below the top,
			// whatever the text length.
			icon.paintIcon(this, g, this.getWidth() - icon.getIconWidth() - 6, 3);
		}
	}
}
