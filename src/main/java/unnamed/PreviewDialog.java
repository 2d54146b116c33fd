/*
 * Modal dialog that previews how an output setting changes the selected element's image and lets
 * the user tune it before committing. showFor works on a copy of the given settings and picks one
 * of two tabs from its mode value. Mode -2 shows a GIF rendering over a checkerboard; any other
 * value shows the plain rendering beside a contrast-filtered JPEG at the chosen quality. Every
 * change to the checkbox, sliders, spinners or tab re-renders through refreshPreview, which writes
 * one shared temp file whose size appears in the status bar. OK copies the working copy back into
 * the caller's object, and hiding deletes the temp file.
 */
package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PreviewDialog extends JDialog implements ActionListener, ChangeListener, NumberConstants{
	/**
	 * One dialog reused by every showFor call, created lazily by getInstance.
	 */
	private static PreviewDialog instance = null;
	private JTabbedPane tabPane;
	private JSlider qualitySlider;
	private JSlider alphaSlider;
	
	private JSpinner qualitySpinner;
	private JSpinner alphaSpinner;
	private JCheckBox enabledCheckBox;
	
	private JLabel statusLabel;
	private JLabel originalTitleLabel;
	private JLabel previewTitleLabel;
	private JScrollPane originalScroll;
	private JScrollPane previewScroll;
	private JScrollPane filteredScroll;
	private ImagePanel previewPanel = new ImagePanel(false);
	private ImagePanel originalPanel = new ImagePanel(false);
	
	private ImagePanel filteredPanel;
	private ButtonBar buttonPanel;
	private BaseComponent source;
	/**
	 * Relative to the working directory. refreshPreview overwrites it each time, and previewPanel
	 * reloads from it whenever its image is null.
	 */
	private File tempFile = new File("wrk", "txtimg.preview.tmp");
	/**
	 * settings is the caller's object and changes only on OK; workingSettings is the copy that
	 * every control edits and every rendering reads.
	 */
	private FlagState settings;
	private FlagState workingSettings;
	
	// Shows its image, optionally over a checkerboard; loads the temp file when no image is set
	private class ImagePanel extends JPanel{
		public Image image = null;
		private boolean checkerboard;
		ImagePanel(boolean checkerboard){
			this.checkerboard = checkerboard;
		}
		public final void paint(Graphics g){
			if(checkerboard){
				g.setColor(Color.white);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				boolean dark = true;
				g.setColor(Color.lightGray);
				// Draws light grey 10-pixel squares on white, shifting every other row by 10 so
				// the squares alternate.
				for(int y = 0; y < this.getHeight(); ){
					int x = (dark) ? 10 : 0;
					while(x < this.getWidth()){
						g.fillRect(x, y, 10, 10);
						x += 20;
					}
					y += 10;
					dark = !dark;
				}
			}
			// A null image is reloaded from the temp file and waited for before drawing; this is
			// how the JPEG preview appears after refreshPreview clears it. A load failure is only
			// printed.
			if(image == null){
				try{
					image = this.getToolkit().createImage(PreviewDialog.getTempFile(PreviewDialog.this).getPath());
					MediaTracker mediaTracker = new MediaTracker(this);
					mediaTracker.addImage(image, 0);
					mediaTracker.waitForID(0);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			g.drawImage(image, 0, 0, this);
		}
	}
	
	public static PreviewDialog getInstance(){
		if(instance == null){
			instance = new PreviewDialog();
		}
		return instance;
	}
	/**
	 * Lets a look-and-feel change reach the dialog once it has been built; before that there is
	 * nothing to update.
	 */
	public static void updateUI(){
		if(instance != null){
			SwingUtilities.updateComponentTreeUI(instance);
		}
	}
	
	private PreviewDialog(){
		super(AppContext.mainFrame, MessageTable.messages[57], true);
		
		// Both sliders and both spinners range from 0 to 100. The dialog listens to all four, and
		// stateChanged keeps each slider and spinner pair in step.
		qualitySlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
		qualitySlider.setPaintTicks(true);
		qualitySlider.setMinorTickSpacing(5);
		qualitySlider.setMajorTickSpacing(25);
		qualitySlider.addChangeListener(this);
		qualitySlider.setPreferredSize(new Dimension(300, qualitySlider.getPreferredSize().height));
		
		alphaSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
		alphaSlider.setPaintTicks(true);
		alphaSlider.setMinorTickSpacing(5);
		alphaSlider.setMajorTickSpacing(25);
		alphaSlider.addChangeListener(this);
		alphaSlider.setPreferredSize(new Dimension(300, alphaSlider.getPreferredSize().height));
		
		qualitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		qualitySpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
		qualitySpinner.setBorder(BorderFactory.createEmptyBorder());
		qualitySpinner.addChangeListener(this);
		qualitySpinner.setPreferredSize(new Dimension(50, 14));
		alphaSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		alphaSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
		alphaSpinner.setBorder(BorderFactory.createEmptyBorder());
		alphaSpinner.addChangeListener(this);
		alphaSpinner.setPreferredSize(new Dimension(50, 14));
		statusLabel = new JLabel();
		
		originalTitleLabel = new JLabel(MessageTable.messages[58]);
		previewTitleLabel = new JLabel(MessageTable.messages[59]);
		
		originalScroll = new JScrollPane(originalPanel);
		originalScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		JPanel originalTitledPanel = new JPanel(new BorderLayout());
		originalTitledPanel.setBorder(BorderFactory.createEtchedBorder());
		originalTitledPanel.add(originalTitleLabel, BorderLayout.NORTH);
		originalTitledPanel.add(originalScroll, BorderLayout.CENTER);
		
		previewScroll = new JScrollPane(previewPanel);
		previewScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		JPanel previewTitledPanel = new JPanel(new BorderLayout());
		previewTitledPanel.setBorder(BorderFactory.createEtchedBorder());
		previewTitledPanel.add(previewTitleLabel, BorderLayout.NORTH);
		previewTitledPanel.add(previewScroll, BorderLayout.CENTER);
		
		JPanel previewSplitPanel = new JPanel(new GridBagLayout());
		// AppContext.constraints is one shared object reset before every add. GridBagLayout stores
		// its own copy when a component is added, so reusing it leaves earlier components
		// unchanged.
		AppContext.constraints.set(1, 1, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		previewSplitPanel.add(originalTitledPanel, AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		previewSplitPanel.add(previewTitledPanel, AppContext.constraints);
		
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		AppContext.constraints.set(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(previewSplitPanel, AppContext.constraints);
		AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(MessageTable.messages[60]), AppContext.constraints);
		AppContext.constraints.set(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(qualitySlider, AppContext.constraints);
		AppContext.constraints.set(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(qualitySpinner, AppContext.constraints);
		AppContext.constraints.set(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(new JLabel(MessageTable.messages[61]), AppContext.constraints);
		AppContext.constraints.set(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(alphaSlider, AppContext.constraints);
		AppContext.constraints.set(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		settingsPanel.add(alphaSpinner, AppContext.constraints);
		
		buttonPanel = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
		
		AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		buttonPanel.statusPanel.add(new JLabel(MessageTable.messages[62] + ": "), AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 1), 0, 0);
		buttonPanel.statusPanel.add(statusLabel, AppContext.constraints);
		
		JPanel westPanel = new JPanel(new GridBagLayout());
		westPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		AppContext.constraints.set(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		westPanel.add(settingsPanel, AppContext.constraints);
		AppContext.constraints.set(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 1), 0, 0);
		westPanel.add(new JLabel(MessageTable.messages[75]), AppContext.constraints);
		AppContext.constraints.set(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 1), 0, 0);
		
		// Only this panel draws the checkerboard; it holds the GIF rendering used in mode -2.
		filteredPanel = new ImagePanel(true);
		
		filteredScroll = new JScrollPane(filteredPanel);
		filteredScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		
		enabledCheckBox = new JCheckBox(MessageTable.messages[93]);
		enabledCheckBox.addActionListener(this);
		
		JPanel tab1Panel = new JPanel(new BorderLayout(0, 10));
		tab1Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tab1Panel.add(enabledCheckBox, BorderLayout.NORTH);
		tab1Panel.add(filteredScroll, BorderLayout.CENTER);
		
		tabPane = new JTabbedPane();
		// Tab order matters: index 0 is the mode -2 view and index 1 the JPEG view, as showFor and
		// stateChanged map between them.
		tabPane.addTab(MessageTable.messages[91], tab1Panel);
		tabPane.addTab(MessageTable.messages[92], westPanel);
		tabPane.addChangeListener(this);
		
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(tabPane, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		
		this.setContentPane(content);
		
		this.setSize(500, 400);
		
		Dimension screenSize = this.getToolkit().getScreenSize();
		// Centres the 500×400 dialog; on a 1280×1024 screen it lands at (390, 312).
		this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
		
		this.setResizable(false);
	}
	public final void showFor(FlagState settings){
		// The copy must exist before any control is set below, because their listeners write into
		// workingSettings and re-render.
		workingSettings = settings.copy();
		this.settings = settings;
		
		// source is read before the tab and sliders are set, since their listeners render it.
		source = AppContext.editor.getSelection().component;
		
		// Mode -2 opens the first tab and any other value the second. When the selection actually
		// changes, stateChanged rewrites the mode as -2 or -1.
		tabPane.setSelectedIndex((settings.value == -2) ? 0 : 1);
		
		enabledCheckBox.setSelected(settings.flagA);
		
		// Setting the sliders can fire their listeners and render too. The explicit refresh below
		// covers the case where no value changed.
		qualitySlider.setValue(settings.valueQ);
		alphaSlider.setValue(settings.alpha);
		refreshPreview();
		
		originalScroll.revalidate();
		previewScroll.revalidate();
		
		// For this modal dialog the call blocks until actionPerformed hides it.
		this.show();
	}
	public final void actionPerformed(ActionEvent event){
		// The checkbox only edits the working copy and re-renders; it neither commits nor closes.
		if(event.getSource().equals(enabledCheckBox)){
			workingSettings.flagA = enabledCheckBox.isSelected();
			refreshPreview();
			return;
		}
		// Any other action closes without committing, leaving the caller's settings untouched. OK
		// first takes the slider values, which fit a byte because they never exceed 100, then
		// copies the whole working copy into the caller's object.
		if(event.getActionCommand().equals("OK")){
			workingSettings.valueQ = (byte) qualitySlider.getValue();
			workingSettings.alpha = (byte) alphaSlider.getValue();
			
			settings.assign(workingSettings);
		}
		this.setVisible(false);
	}
	public final void setVisible(boolean visible){
		// Every hide through setVisible deletes the temp file; the next refreshPreview writes it
		// again.
		if(!visible){
			tempFile.delete();
		}
		super.setVisible(visible);
	}
	public final void stateChanged(ChangeEvent event){
		if(event.getSource() instanceof JSlider){
			// Renders only once a drag ends, but keeps the matching spinner in step during the
			// drag. When the spinner echoes the same value back, the slider's model does not fire
			// again, which ends the loop.
			if(!((JSlider) event.getSource()).getValueIsAdjusting()){
				refreshPreview();
			}
			if(event.getSource().equals(qualitySlider)){
				qualitySpinner.setValue(new Integer(qualitySlider.getValue()));
			}
			else if(event.getSource().equals(alphaSlider)){
				alphaSpinner.setValue(new Integer(alphaSlider.getValue()));
			}
		}
		else if(event.getSource().equals(qualitySpinner)){
			// The spinner value reaches the slider through its text form. The slider's own change
			// event then does the rendering.
			qualitySlider.setValue(Integer.parseInt(qualitySpinner.getValue().toString()));
		}
		else if(event.getSource().equals(alphaSpinner)){
			alphaSlider.setValue(Integer.parseInt(alphaSpinner.getValue().toString()));
		}
		else if(event.getSource().equals(tabPane)){
			// Tab 0 stands for mode -2 and tab 1 for -1, matching the choice made in showFor.
			workingSettings.value = (tabPane.getSelectedIndex() == 0) ? (byte) -2 : (byte) -1;
			refreshPreview();
		}
	}
	private void refreshPreview(){
		try{
			// Mode -2 renders the element, writes it as a GIF to the temp file, then reads the
			// bytes back into the filtered panel. It waits for that image to load before
			// repainting.
			if(workingSettings.value == -2){
				int sourceWidth;
				int sourceHeight;
				sourceWidth = source.getWidth();
				sourceHeight = source.getHeight();
				// Each panel takes the element's size so its scroll pane can scroll over a
				// rendering larger than the view.
				filteredPanel.setPreferredSize(new Dimension(sourceWidth, sourceHeight));
				filteredScroll.revalidate();
				BufferedImage filteredImage = ElementRenderer.render(source, workingSettings, false);
				FileOutputStream fos = new FileOutputStream(tempFile);
				try{
					GifWriter.write(filteredImage, fos);
				}
				finally{
					fos.close();
				}
				try{
					// A read or load failure here is only printed; the status line below still
					// reports the file just written.
					byte[] bytes = ResourceLoader.readFully(new FileInputStream(tempFile));
					filteredPanel.image = this.getToolkit().createImage(bytes);
					MediaTracker mediaTracker = new MediaTracker(this);
					mediaTracker.addImage(filteredPanel.image, 0);
					mediaTracker.waitForID(0);
					filteredPanel.repaint();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				// Clearing the image makes previewPanel reload the temp file on its next paint,
				// after the JPEG below has been written.
				previewPanel.image = null;
				
				int sourceWidth;
				int sourceHeight;
				sourceWidth = source.getWidth();
				sourceHeight = source.getHeight();
				previewPanel.setPreferredSize(new Dimension(sourceWidth, sourceHeight));
				originalPanel.setPreferredSize(new Dimension(sourceWidth, sourceHeight));
				originalScroll.revalidate();
				previewScroll.revalidate();
				BufferedImage previewImage = ElementRenderer.render(source, workingSettings, false);
				// The unfiltered rendering is copied into an RGB image for the left panel before
				// previewImage is painted over with its filtered version.
				BufferedImage originalImage = new BufferedImage(sourceWidth, sourceHeight, BufferedImage.TYPE_INT_RGB);
				Graphics g = originalImage.getGraphics();
				g.drawImage(previewImage, 0, 0, this);
				originalPanel.image = originalImage;
				// Filter strength is 100 minus the alpha slider, so a slider at 30 passes 70.
				ImageFilter filter = new ContrastFilter(100 - alphaSlider.getValue());
				Image filtImg = this.createImage(new FilteredImageSource(previewImage.getSource(), filter));
				g = previewImage.getGraphics();
				g.drawImage(filtImg, 0, 0, this);
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tempFile, false));
				try{
					JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
					JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(previewImage);
					// Quality runs opposite to the slider: 0 gives 1.0 and 75 gives 0.25, so the
					// slider sets how hard to compress.
					param.setQuality((100 - qualitySlider.getValue()) / 100f, true);
					encoder.setJPEGEncodeParam(param);
					encoder.encode(previewImage);
				}
				finally{
					output.close();
				}
			}
			// Shows the size of whichever file the branch above wrote. Any exception in either
			// branch is only printed and skips this update.
			statusLabel.setText(App.fileInfo.getDisplaySize(tempFile));
			this.repaint();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Static accessor that ImagePanel uses to reach its enclosing dialog's file.
	 */
	public static File getTempFile(PreviewDialog dialog) {
		return dialog.tempFile;
	}
}
