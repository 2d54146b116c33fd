/*
 * Modal dialog that previews and writes a re-encoded copy of an image, tuned by two controls that
 * run from 0 to 100. The contrast value drives a BlurFilter, and the brightness value becomes a
 * factor passed to ImageEncoder. save takes the image, resets both controls to 0 and blocks while
 * the dialog is shown. Each slider is kept in step with a spinner, and finishing a slider change
 * rebuilds the preview. updatePreview encodes to a temporary file, reads that file back and shows
 * it, so the preview and the size label reflect the encoded output. OK copies that file's bytes to
 * the target file.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ImageAdjustDialog extends JDialog implements ActionListener, ChangeListener, NumberConstants, ImageSaver
{
    private BufferedImage sourceImage;
    private BufferedImage previewImage;
    private JSlider brightnessSlider;
    private JSlider contrastSlider;
    private JSpinner brightnessSpinner;
    private JSpinner contrastSpinner;
    private JCheckBox applyCheckBox;
    private JLabel previewLabel;
    private JLabel infoLabel;
    private JScrollPane previewScroll;
    private ButtonBar buttonPanel;
    /**
     * Temporary encoded output in the relative wrk directory. updatePreview writes it, and it is
     * deleted after each preview and after OK copies it.
     */
    private File previewFile = new File("wrk", "modimg.preview.tmp");
    private File targetFile;
    /**
     * Gate for stateChanged: while it is false, value changes are ignored. It starts true, and
     * save clears it only while resetting the controls.
     */
    private boolean updating = true;
    /**
     * Reset to false by every save call and set only on the OK path.
     */
    private boolean confirmed;

    public ImageAdjustDialog(JFrame parent)
	{
        super(parent, ScaleStrings.strings[31], true);

        // Range 0 to 100, starting at 0. The matching spinner uses the same range, so values pass
        // between the two unchanged.
        brightnessSlider = new JSlider(0, 0, 100, 0);
        brightnessSlider.setPaintTicks(true);
        brightnessSlider.setMinorTickSpacing(5);
        brightnessSlider.setMajorTickSpacing(25);
        brightnessSlider.addChangeListener(this);
        brightnessSlider.setPreferredSize(new Dimension(300, brightnessSlider.getPreferredSize().height));

        contrastSlider = new JSlider(0, 0, 100, 0);
        contrastSlider.setPaintTicks(true);
        contrastSlider.setMinorTickSpacing(5);
        contrastSlider.setMajorTickSpacing(25);
        contrastSlider.addChangeListener(this);
        contrastSlider.setPreferredSize(new Dimension(300, contrastSlider.getPreferredSize().height));

        brightnessSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        brightnessSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        brightnessSpinner.setBorder(BorderFactory.createEmptyBorder());
        brightnessSpinner.addChangeListener(this);
        brightnessSpinner.setPreferredSize(new Dimension(50, 14));

        contrastSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        contrastSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        contrastSpinner.setBorder(BorderFactory.createEmptyBorder());
        contrastSpinner.addChangeListener(this);
        contrastSpinner.setPreferredSize(new Dimension(50, 14));

        previewLabel = new JLabel(new ImageIcon());
        previewScroll = new JScrollPane(previewLabel, 22, 32);
        infoLabel = new JLabel();
        applyCheckBox = new JCheckBox(ScaleStrings.strings[47]);
        // this receives the button actions. actionPerformed treats the command "OK" as
        // confirmation and any other command as closing without writing.
        buttonPanel = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
        buttonPanel.extraPanel.setLayout(new BorderLayout());
        buttonPanel.extraPanel.add(applyCheckBox, BorderLayout.WEST);
        buttonPanel.extraPanel.add(new JPanel(), BorderLayout.CENTER);

        JPanel infoPanel = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        infoPanel.add(new JLabel(MessageTable.messages[62] + ": "), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 5, 1, 1), 0, 0);
        infoPanel.add(infoLabel, AppContext.constraints);
        buttonPanel.extraPanel.add(infoPanel, BorderLayout.SOUTH);

        JPanel content = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);
        content.add(new JLabel(ScaleStrings.strings[32]), AppContext.constraints);
        AppContext.constraints.set(1, 2, 3, 1, 1.0D, 1.0D, 17, 1, new Insets(1, 1, 10, 1), 0, 0);
        content.add(previewScroll, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 10, 1), 0, 0);
        content.add(new JLabel(ScaleStrings.strings[33]), AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);
        content.add(brightnessSlider, AppContext.constraints);
        AppContext.constraints.set(3, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        content.add(brightnessSpinner, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        content.add(new JLabel(ScaleStrings.strings[34]), AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 1, 1, 1), 0, 0);
        content.add(contrastSlider, AppContext.constraints);
        AppContext.constraints.set(3, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        content.add(contrastSpinner, AppContext.constraints);

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(content, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
    }

    public final void save(BufferedImage sourceImage, File targetFile)
	{
        // sourceImage must be set before updatePreview, which reads its size. The four resets run
        // with updating false, so they neither rebuild the preview nor bounce between slider and
        // spinner. One explicit updatePreview then draws the preview for both values at 0.
        this.sourceImage = sourceImage;
        this.targetFile = targetFile;
        confirmed = false;
        updating = false;
        brightnessSpinner.setValue(new Integer(0));
        contrastSpinner.setValue(new Integer(0));
        brightnessSlider.setValue(0);
        contrastSlider.setValue(0);
        updating = true;
        updatePreview(true);

        pack();
        // The packed size is capped at 500 by 400, and the preview scroll pane absorbs the
        // difference.
        setSize(Math.min(500, getWidth()), Math.min(400, getHeight()));
        setLocationRelativeTo(getOwner());
        // Blocks until the dialog is hidden; isSupported then tells whether OK was chosen.
        show();
    }

    public final void stateChanged(ChangeEvent e)
	{
        // Slider and spinner mirror each other. A spinner change sets its slider, whose own event
        // rebuilds the preview and sets the spinner back to the same value. Setting an equal value
        // fires no further event, so the round trip stops.
        if (updating)
		{
            if (e.getSource() instanceof JSlider)
			{
                // While the user drags, getValueIsAdjusting is true and only the spinner follows.
                // Example: dragging brightness from 0 to 40 updates the spinner at each step but
                // re-encodes once, at 40.
                if (!((JSlider) e.getSource()).getValueIsAdjusting()) updatePreview(true);

                if (e.getSource().equals(brightnessSlider)) brightnessSpinner.setValue(new Integer(brightnessSlider.getValue()));
				else if (e.getSource().equals(contrastSlider)) contrastSpinner.setValue(new Integer(contrastSlider.getValue()));
            }
			else if (e.getSource().equals(brightnessSpinner)) brightnessSlider.setValue(Integer.parseInt(brightnessSpinner.getValue().toString()));
			 else if (e.getSource().equals(contrastSpinner)) contrastSlider.setValue(Integer.parseInt(contrastSpinner.getValue().toString()));
        }
    }

    public final void actionPerformed(ActionEvent e)
	{
        if (e.getActionCommand().equals("OK"))
		{
            try
			{
                // Passing false keeps the encoded file so its bytes can be copied. targetFile is
                // overwritten rather than appended to.
                updatePreview(false);
                
				byte[] b = App.imageFiles.readBytes(previewFile);
                previewFile.delete();
                FileOutputStream out = new FileOutputStream(targetFile, false);
                try
				{
                    out.write(b, 0, b.length);
                }
				finally
				{
                    out.close();
                }
                // Set only after the bytes are written and the stream is closed. An exception in
                // updatePreview's caller chain, readBytes or write skips it.
                confirmed = true;
                
				if (applyCheckBox.isSelected()) Controller.getInstance().updateFileRefs(targetFile);
            }
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

        }

        // Runs for every command, so both cancelling and a failed OK end the blocking show() in
        // save.
        setVisible(false);
    }

    public final boolean isSupported() { return confirmed; }

    private void updatePreview(boolean flushFile)
	{
        try
		{
            int w = sourceImage.getWidth(null);
            int h = sourceImage.getHeight(null);
            
			// Releases the previous preview's resources before a new image replaces it.
			if (previewImage != null) previewImage.flush();

            previewImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics g = previewImage.createGraphics();
            // A slider value of 0 gives contrast 100, which skips the filter and copies the
            // source. A slider value of 30 gives BlurFilter(70).
            int contrast = 100 - contrastSlider.getValue();

            if (contrast < 100)
			{
                ImageProducer imageedit = sourceImage.getSource();
                imageedit = new FilteredImageSource(imageedit, new BlurFilter(contrast));
                g.drawImage(createImage(imageedit), 0, 0, this);
            }
			else g.drawImage(sourceImage, 0, 0, this);

            g.dispose();
            // Maps slider 0 to 1.0 and slider 100 to 0.0; slider 25 gives 0.75.
            float brightness = (100 - brightnessSlider.getValue()) / 100.0F;
            ImageEncoder.encode(previewImage, brightness, previewFile);
            // Reads the encoded file back and waits on the MediaTracker until it is fully loaded.
            // Drawing it over previewImage then shows the image as stored, not the pixels before
            // encoding.
            Image x = getToolkit().createImage(previewFile.getPath());
            MediaTracker mTracker = new MediaTracker(this);
            
			mTracker.addImage(x, 0);
            mTracker.waitForID(0);
            mTracker.removeImage(x, 0);
            
			g = previewImage.createGraphics();
            g.drawImage(x, 0, 0, this);
            g.dispose();
            // The size text is read from the file before it may be deleted below.
            infoLabel.setText(App.imageFiles.getDisplaySize(previewFile));
            
			// Preview-only calls delete the file here; the OK path passes false and deletes the
			// file itself after reading it.
			if (flushFile) previewFile.delete();

            ((ImageIcon) previewLabel.getIcon()).setImage(previewImage);
            previewLabel.repaint();
        }
		catch (Exception ex)
		{
			// On failure the error is printed and the icon is not updated.
			ex.printStackTrace();
		}
    }
}
