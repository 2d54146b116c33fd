/*
 * Shows a modal dialog that collects a width and height (1 to 10000, default 100), a transparency
 * choice and a background colour, and builds a matching image on request. showDialog clears
 * confirmed and blocks in show until actionPerformed hides the dialog. The caller then reads
 * confirmed and may call createImage. The colour swatch reports picks through accept, which only
 * records the colour for createImage.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ImageSizeDialog extends JDialog
implements ActionListener, ColorConsumer
{
    private JSpinner widthSpinner, heightSpinner;
    private JCheckBox transparentCheck;
    private ColorSwatch2 previewPanel;
    private ButtonBar buttonPanel;
    public boolean confirmed = false; // only reset at showDialog
    private Color backgroundColor;
    
    public ImageSizeDialog(JFrame parent)
    {
        super(parent, ScaleStrings.strings[38], true);
	
        transparentCheck = new JCheckBox(ScaleStrings.strings[48]);
        previewPanel = new ColorSwatch2(this);
        widthSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 10000, 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 10000, 1));

        JPanel centerPanel = new JPanel(new GridBagLayout());
        // One shared constraints object is re-set before every add; GridBagLayout copies the
        // values on add, so each set must come before its own add.
        AppContext.constraints.set
            (1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(1, 1, 1, 1), 0, 0);
        centerPanel.add
            (new JLabel(ScaleStrings.strings[39]),
             AppContext.constraints);

        AppContext.constraints.set
            (2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(1, 1, 1, 1), 0, 0);
        centerPanel.add(widthSpinner, AppContext.constraints);

        AppContext.constraints.set
            (1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(1, 1, 1, 1), 0, 0);
        centerPanel.add
            (new JLabel(ScaleStrings.strings[40]), AppContext.constraints);
    
        AppContext.constraints.set
            (2, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(1, 1, 1, 1), 0, 0);
        centerPanel.add(heightSpinner, AppContext.constraints);

        // The checkbox spans both columns, and its larger top inset separates it from the size
        // rows.
        AppContext.constraints.set
            (1, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(10, 1, 1, 1), 0, 0);
        centerPanel.add(transparentCheck, AppContext.constraints);
        
        AppContext.constraints.set
            (1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(5, 1, 1, 1), 0, 0);
        centerPanel.add
            (new JLabel(ScaleStrings.strings[41]), AppContext.constraints);

        AppContext.constraints.set
            (2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
             0, new Insets(5, 1, 1, 1), 0, 0);
        centerPanel.add(previewPanel, AppContext.constraints);

        buttonPanel = new ButtonBar
            (MessageTable.messages[7], MessageTable.messages[8], this, true);

        JPanel contentPane = new JPanel(new BorderLayout(0, 10));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        
        super.setContentPane(contentPane);
        // Matches the swatch's initial white, so an untouched colour still fills with white.
        backgroundColor = Color.white;
        previewPanel.setBackground(Color.white);
        
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    public final void showDialog()
    {
        confirmed = false;
        // show on a modal dialog blocks here until actionPerformed calls setVisible(false).
        show();
    }
    
    public final void actionPerformed(ActionEvent a)
    {
        // Any command other than OK, including the second button's, leaves confirmed false but
        // still closes the dialog.
        if(a.getActionCommand().equals("OK"))
            confirmed = true;
        
        setVisible(false);
    }

    public final BufferedImage createImage()
    {
        // Spinner values are Integer because each model was built from int arguments.
        BufferedImage image =
            AppContext.screen.configuration.createCompatibleImage
            (((Integer) widthSpinner.getValue()).intValue(),
             ((Integer) heightSpinner.getValue()).intValue(),
             BufferedImage.TYPE_INT_ARGB_PRE);

        // When transparent is ticked the image is returned unfilled; otherwise every pixel is
        // painted with the chosen colour.
        if(!transparentCheck.isSelected())
        {
            Graphics2D g2 = image.createGraphics();
            g2.setColor(backgroundColor);
            g2.fillRect(0, 0, image.getWidth(), image.getHeight());
            g2.dispose();
        }

        return image;
    }

    /**
     * The source argument is ignored, and the colour only matters if transparency stays unticked
     * when createImage runs.
     */
    public final void accept(Color color, Object source)
    {
        backgroundColor = color;
    }
}
