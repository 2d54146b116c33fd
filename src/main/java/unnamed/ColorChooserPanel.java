package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The chooser tab of the colour popup: red, green and blue sliders, a brightness slider and a
 * strip showing the colour. A change made with a slider is passed to the popup.
 */
public final class ColorChooserPanel extends JPanel implements ChangeListener {

	/** The chosen colour; the popup reads it when a custom colour is added. */
	public Color color = Color.white;

	private ColorPopup popup;
	private JSlider redSlider;
	private JSlider greenSlider;
	private JSlider blueSlider;
	private JSlider brightnessSlider;
	private JComponent preview;

	/** True while setColor moves the sliders, so their events are not passed on. */
	private boolean updating = false;

	public ColorChooserPanel(ColorPopup popup) {
		super(new GridBagLayout());
		this.popup = popup;

		redSlider = createSlider();
		greenSlider = createSlider();
		blueSlider = createSlider();
		brightnessSlider = createSlider();

		preview = new JComponent() {
			public final void paintComponent(Graphics g) {
				g.setColor(ColorChooserPanel.this.color);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		preview.setPreferredSize(new Dimension(20, 12));
		preview.setBorder(BorderFactory.createEtchedBorder());

		addRow(1, ScaleStrings.names[6], redSlider);
		addRow(2, ScaleStrings.names[7], greenSlider);
		addRow(3, ScaleStrings.names[8], blueSlider);
		addRow(4, ScaleStrings.names[2], brightnessSlider);

		AppContext.constraints.set(1, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 2, 2, 2), 0, 0);
		add(preview, AppContext.constraints);
	}

	private JSlider createSlider() {
		JSlider slider = new JSlider(0, 255, 255);
		slider.setPreferredSize(new Dimension(100, 18));
		slider.setFocusable(false);
		slider.addChangeListener(this);
		return slider;
	}

	private void addRow(int row, String label, JSlider slider) {
		AppContext.constraints.set(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 1, 3), 0, 0);
		add(new JLabel(label), AppContext.constraints);
		AppContext.constraints.set(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 2), 0, 0);
		add(slider, AppContext.constraints);
	}

	/**
	 * Moves the sliders to the given colour without passing it to the popup.
	 */
	public final void setColor(Color c) {
		color = c;
		updating = true;
		redSlider.setValue(c.getRed());
		greenSlider.setValue(c.getGreen());
		blueSlider.setValue(c.getBlue());
		brightnessSlider.setValue(Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())));
		updating = false;
		preview.repaint();
	}

	/**
	 * The brightness slider keeps hue and saturation and sets the HSB brightness; the colour
	 * sliders set their part and move the brightness slider to the largest part.
	 */
	public final void stateChanged(ChangeEvent e) {
		if (updating) {
			return;
		}
		Color c;
		if (e.getSource() == brightnessSlider) {
			float[] hsb = Color.RGBtoHSB(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue(), null);
			c = new Color(Color.HSBtoRGB(hsb[0], hsb[1], brightnessSlider.getValue() / 255f));
		} else {
			c = new Color(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue());
		}
		setColor(c);
		// a drag passes the colour on where it ends, as one pick
		if (!((JSlider) e.getSource()).getValueIsAdjusting())
			popup.applyColor(c, false, true);
	}
}
