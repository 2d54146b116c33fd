/*
 * Swing editor that binds an enable checkbox, color buttons, an image preview and a style combo to
 * the PageStyle passed to load, while the inner ImagePanel handles the background image and its
 * attachment. load must run before any user edit, because both listeners write straight into the
 * stored PageStyle. While load fills the controls, the updating flag is false, so events fired
 * then are not written back. Color edits arrive through onColorChanged, and checkbox and combo
 * changes through actionPerformed. Image edits go through ImagePanel, which reaches the outer
 * state by passing parentPanel to the static accessors.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the color scheme of one PageStyle: an enable checkbox, eight color buttons, a background
 * image and a style choice. When the item is disabled, the controls are greyed out and show the
 * ProjectData values instead of the item's own.
 */
public final class ColorSchemePanel extends JPanel implements
        ColorListener2, ActionListener {

    /**
     * Reads settings.overrideColors, so it may only run after load has set settings. Every editing
     * control except enabledBox follows that flag, and enabledBox stays enabled so the override
     * can be switched back on.
     */
    private void updateEnabled() {
        baseColorButton.setEnabled(settings.overrideColors);
        imagePanel.setEnabled(settings.overrideColors);
        highlightColorButton.setEnabled(settings.overrideColors);
        lightColorButton.setEnabled(settings.overrideColors);
        light3dColorButton.setEnabled(settings.overrideColors);
        darkShadeButton.setEnabled(settings.overrideColors);
        shadowColorButton.setEnabled(settings.overrideColors);
        arrowColorButton.setEnabled(settings.overrideColors);
        trackColorButton.setEnabled(settings.overrideColors);
        styleCombo.setEnabled(settings.overrideColors);
    }

    /**
     * Preview row for the background image, with open, delete and dialog buttons. As an inner
     * class it reaches the outer panel's PageStyle, host and owner through parentPanel and the
     * static accessors.
     */
    final class ImagePanel extends JPanel implements ActionListener {

        /**
         * Places the preview and the three buttons left to right in one row, and the open button
         * gets a wider left inset that separates it from the preview.
         */
        public ImagePanel(){
            super(new GridBagLayout());
            imageLabel = new JLabel();
            openButton = new IconButton("open.gif", this);
            deleteButton = new IconButton("delete.gif", this);
            callButton = new IconButton("calldialog.gif", this);
            callButton.setToolTipText(StringTable4.entries[67]);

            // AppContext2.constraints is one shared object, and a set call rewrites it before each
            // add. GridBagLayout keeps its own copy of the constraints passed to add, so later set
            // calls do not move components already added.
            AppContext2.constraints.set(
                    1, 1,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(1, 1, 1, 1), 0, 0);
            add(imageLabel, AppContext2.constraints);

            AppContext2.constraints.set(
                    2, 1,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(1, 10, 1, 1), 0, 0);
            add(openButton, AppContext2.constraints);

            AppContext2.constraints.set(
                    3, 1,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(deleteButton, AppContext2.constraints);

            AppContext2.constraints.set(
                    4, 1,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(callButton, AppContext2.constraints);
        }

        /**
         * JPanel.setEnabled does not reach child components, so each child is switched explicitly.
         * updateEnabled relies on this to grey out the preview label and all three buttons.
         */
        public void setEnabled(boolean enabled) {
            for (int i=0; i<getComponentCount(); i++) {
                getComponent(i).setEnabled(enabled);
            }
            super.setEnabled(enabled);
        }

        /**
         * An empty array shows empty.gif. Any exception while decoding or scaling, including one
         * from a null array, falls back to the same icon.
         */
        public void setImage(byte[] imageData) {
            try{
                if (imageData.length == 0) {
                    imageLabel.setIcon(ResourceLoader.loadIcon("empty.gif"));
                } else {
                    Image backgroundImage = ResourceLoader.createImage(imageData);
                    int width = backgroundImage.getWidth(null);
                    int height = backgroundImage.getHeight(null);
                    // shrink the preview so its longer side is at most 32 pixels
                    if (width > height) {
                        // Example: a 100x40 image takes this branch, where size is 32 and h =
                        // round(32/100*40) = round(12.8) = 13, giving a 32x13 preview. Math.max
                        // keeps a very flat image such as 400x1, whose h rounds to 0, at least one
                        // pixel high.
                        if (width > 32) {
                            int size = Math.min(width, 32);
                            int h = (int) Math.round((double) size / width * height);
                            backgroundImage = backgroundImage
                                    .getScaledInstance(size, Math.max(1, h), Image.SCALE_FAST);
                        }
                    } else {
                        // Square and tall images come here, so 64x64 scales to 32x32 and 20x50
                        // becomes round(32/50*20) = 13 wide by 32 high. An image whose longer side
                        // is 32 or less is shown unscaled.
                        if (height > 32) {
                            int size = Math.min(height, 32);
                            int w = (int) Math.round((double) size / height * width);
                            backgroundImage = backgroundImage
                                    .getScaledInstance(Math.max(1, w), size, Image.SCALE_FAST);
                        }

                    }
                    imageLabel.setIcon(new ImageIcon(backgroundImage));
                }
            } catch (Exception e) {
                imageLabel.setIcon(ResourceLoader.loadIcon("empty.gif"));
            }
            // validate lets the row lay itself out again for the new icon size before it is
            // repainted.
            validate();
            repaint();
        }

        /**
         * Dispatches on the button that fired. The open branch accepts a file only if createImage
         * returns an image for its bytes, the delete branch clears the image, and the dialog
         * button hands the same PageStyle to PageItemDialog.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(openButton)) {
                FileDialogs chooser = FileDialogs.getInstance();
                File file = chooser.chooseFile(this);
                // A null file means no file was chosen, and nothing changes.
                if (file != null) {
                    try{
                        byte[] imageData = App.io.readBytes(file);
                        Image backgroundImage = ResourceLoader.createImage(imageData);
                        // Bytes for which createImage returns null are dropped without touching
                        // the settings or the attachments.
                        if (backgroundImage == null) {
                            return;
                        }

                        // The settings are updated before setImage so the preview shows the stored
                        // bytes. Any exception from here on is reported to the user, but can leave
                        // the change only partly applied.
                        getSettings(parentPanel).setImageData(imageData);
                        getSettings(parentPanel).imageName = file.getName();
                        // The attachment is keyed by the host's key as a string, the same key the
                        // delete branch passes to removeAttachments.
                        AppContext.getInstance().addAttachment(
                                getHost(parentPanel).getKey().toString(),
                                file.getAbsolutePath());
                        setImage(getSettings(parentPanel).imageData);
                    } catch (Exception ex) {
                        // The preview is redrawn from whatever imageData the settings hold now, so
                        // it matches the stored state even when only the first steps ran.
                        setImage(getSettings(parentPanel).imageData);
                        JOptionPane.showMessageDialog(this, ex.toString(), "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            } else if (e.getSource().equals(deleteButton)) {
                // An empty array, not null, marks "no image", and setImage shows it as empty.gif.
                getSettings(parentPanel).setImageData(new byte[0]);
                getSettings(parentPanel).imageName = "";
                // removeAttachments receives only the host key, with no file path.
                AppContext.getInstance().removeAttachments(
                        getHost(parentPanel).getKey().toString());
                setImage(getSettings(parentPanel).imageData);
            } else if (e.getSource().equals(callButton)) {
                // The dialog is fetched for the owner window that was passed to the outer
                // constructor.
                PageItemDialog.getInstance(getOwner(parentPanel))
                        .edit(getSettings(parentPanel));
                // The dialog edits the same PageStyle, so the whole view is refreshed after it
                // returns.
                AppContext2.controller.refresh();
            }
        }

        private JLabel imageLabel;
        private IconButton openButton;
        private IconButton deleteButton;
        private IconButton callButton;
        /**
         * The enclosing panel, kept so that the static accessors can be called with it.
         */
        public final ColorSchemePanel parentPanel = ColorSchemePanel.this;
    }

    /**
     * Builds every control and passes this panel to enabledBox, to each ColorButton and to
     * styleCombo. No PageStyle is bound until load is called.
     */
    public ColorSchemePanel(ParentWindow owner) {
        super(new BorderLayout());
        this.owner = owner;
        enabledBox = new JCheckBox(StringTable4.entries[56]);
        enabledBox.addActionListener(this);

        baseColorButton = new ColorButton(this);
        highlightColorButton = new ColorButton(this);
        lightColorButton = new ColorButton(this);
        light3dColorButton = new ColorButton(this);
        darkShadeButton = new ColorButton(this);
        shadowColorButton = new ColorButton(this);
        arrowColorButton = new ColorButton(this);
        trackColorButton = new ColorButton(this);

        // Each color row gets a label with its own text and icon. See the grid rows below for
        // which button sits beside which label.
        JLabel faceLabel = new JLabel(StringTable4.entries[30]);
        faceLabel.setIcon(ResourceLoader.loadIcon("bs_face.jpg"));
        JLabel highlightLabel = new JLabel(StringTable4.entries[31]);
        highlightLabel.setIcon(ResourceLoader.loadIcon("bs_highlight.jpg"));
        JLabel light3dLabel = new JLabel(StringTable4.entries[32]);
        light3dLabel.setIcon(ResourceLoader.loadIcon("bs_3dlight.jpg"));
        JLabel darkShadowLabel = new JLabel(StringTable4.entries[33]);
        darkShadowLabel.setIcon(ResourceLoader.loadIcon("bs_darkshadow.jpg"));
        JLabel shadowLabel = new JLabel(StringTable4.entries[34]);
        shadowLabel.setIcon(ResourceLoader.loadIcon("bs_shadow.jpg"));
        JLabel arrowLabel = new JLabel(StringTable4.entries[35]);
        arrowLabel.setIcon(ResourceLoader.loadIcon("bs_arrow.jpg"));
        JLabel trackLabel = new JLabel(StringTable4.entries[36]);
        trackLabel.setIcon(ResourceLoader.loadIcon("bs_track.jpg"));

        // Keep these as the consecutive entries 38..46 in this order. actionPerformed stores 38
        // plus the selected index, and load selects the item by looking up
        // StringTable4.entries[styleIndex].
        String[] items = {
                StringTable4.entries[38],
                StringTable4.entries[39],
                StringTable4.entries[40],
                StringTable4.entries[41],
                StringTable4.entries[42],
                StringTable4.entries[43],
                StringTable4.entries[44],
                StringTable4.entries[45],
                StringTable4.entries[46]
        };
        styleCombo = new JComboBox<>(items);
        // The listener is added after the combo is built, so the initial selection of its first
        // item fires no event here.
        styleCombo.addActionListener(this);

        JPanel colorPanel = new JPanel(new GridBagLayout());
        colorPanel.setBorder(BorderFactory.createTitledBorder(
                StringTable4.entries[29]));

        // Color grid with labels in column 1 and buttons in column 2, over rows 1 to 7. faceLabel
        // sits beside highlightColorButton, highlightLabel beside lightColorButton and
        // light3dLabel beside light3dColorButton, and the other labels sit beside the buttons of
        // the same name. baseColorButton goes into mainPanel instead.
        AppContext2.constraints.set(
                1, 1,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(faceLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 1,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(highlightColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 2,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(highlightLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 2,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(lightColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 3,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(light3dLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 3,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(light3dColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 4,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(darkShadowLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 4,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(darkShadeButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 5,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(shadowLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 5,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(shadowColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 6,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(arrowLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 6,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(arrowColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 7,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(trackLabel, AppContext2.constraints);

        AppContext2.constraints.set(
                2, 7,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorPanel.add(trackColorButton, AppContext2.constraints);

        // Must exist before mainPanel adds it and before any load call, because load and
        // updateEnabled both use imagePanel.
        imagePanel = new ImagePanel();

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.
                createEmptyBorder(10, 10, 10, 10));

        // mainPanel rows, top to bottom: the checkbox spanning both columns, the base color, the
        // background image, a caption with the style combo, the color grid, and a filler.
        AppContext2.constraints.set(
                1, 1,
                2, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 10, 1),
                0, 0);
        mainPanel.add(enabledBox, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 2,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[28]), AppContext2.constraints);

        AppContext2.constraints.set(
                2, 2,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        mainPanel.add(baseColorButton, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 3,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[63]), AppContext2.constraints);

        AppContext2.constraints.set(
                2, 3,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(imagePanel, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 4,
                2, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[37]), AppContext2.constraints);

        AppContext2.constraints.set(
                1, 5,
                2, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        mainPanel.add(styleCombo, AppContext2.constraints);

        AppContext2.constraints.set(
                1, 6,
                2, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 1, 0, 1), 0, 0);
        mainPanel.add(colorPanel, AppContext2.constraints);

        // The empty panel is the only cell here given weights of 1 and BOTH fill, so it takes the
        // spare space and keeps the rows above packed at the top.
        AppContext2.constraints.set(
                1, 7,
                2, 1,
                1, 1,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);
        mainPanel.add(new JPanel(), AppContext2.constraints);

        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Binds the panel to a new PageStyle and refills every control. When settings.overrideColors
     * is false, the controls show pageData's values instead.
     */
    public void load(SelectionEvent host,
            PageStyle settings, ProjectData pageData) {
        // While updating is false, events fired as the controls are set are not written into the
        // newly bound settings. It becomes true again only at the end, so an exception part way
        // through leaves both listeners ignoring events.
        updating = false;

        this.host = host;
        this.settings = settings;
        defaults = pageData;

        // JCheckBox.setSelected fires no ActionEvent, so this does not reach actionPerformed.
        enabledBox.setSelected(this.settings.overrideColors);
        updateEnabled();
        if (this.settings.overrideColors) {

            baseColorButton.setColor(this.settings.backgroundColor);
            imagePanel.setImage(this.settings.imageData);
            highlightColorButton.setColor(this.settings.scrollbarFaceColor);
            lightColorButton.setColor(this.settings.scrollbarHighlightColor);
            light3dColorButton.setColor(this.settings.light3d);
            darkShadeButton.setColor(this.settings.darkShadow);
            shadowColorButton.setColor(this.settings.shadowColor);
            arrowColorButton.setColor(this.settings.linkColor);
            trackColorButton.setColor(this.settings.highlightColor);
            // contentAlign is used as an index into StringTable4.entries. A value of 38 to 46
            // selects the matching item, so 40 selects the third. JComboBox keeps its current
            // selection when given an item that is not in its list.
            styleCombo.setSelectedItem(StringTable4.entries[this.settings.contentAlign]);
        } else {
            // pageData fields are matched to the buttons differently from settings:
            // highlightColorButton shows gridColor, lightColorButton pageColor, light3dColorButton
            // lineColor and darkShadeButton textColor.
            baseColorButton.setColor(pageData.backgroundColor);
            imagePanel.setImage(pageData.imageData);
            highlightColorButton.setColor(pageData.gridColor);
            lightColorButton.setColor(pageData.pageColor);
            light3dColorButton.setColor(pageData.lineColor);
            darkShadeButton.setColor(pageData.textColor);
            shadowColorButton.setColor(pageData.shadowColor);
            arrowColorButton.setColor(pageData.linkColor);
            trackColorButton.setColor(pageData.highlightColor);

            // pageData.fontSize is looked up in the same entries table, so the combo selects the
            // item whose entry index equals it.
            styleCombo.setSelectedItem(StringTable4.entries[pageData.fontSize]);
        }

        updating = true;
    }

    /**
     * Only acts while updating is true, and buttons not listed here are ignored. new Color(int)
     * drops alpha, so every stored color is opaque.
     */
    public void onColorChanged(ColorButton button) {
        if (updating) {
            // Each button writes the same PageStyle field that load reads into it when the
            // override is on. For example, arrowColorButton writes linkColor and trackColorButton
            // writes highlightColor, and the two methods must keep this pairing in step.
            if (button.equals(baseColorButton)) {
                this.settings.backgroundColor = new Color(
                        baseColorButton.color.getRGB());
                return;
            }
            if (button.equals(highlightColorButton)) {
                this.settings.scrollbarFaceColor = new Color(
                        highlightColorButton.color.getRGB());
                return;
            }
            if (button.equals(lightColorButton)) {
                this.settings.scrollbarHighlightColor = new Color(
                        lightColorButton.color.getRGB());
                return;
            }
            if (button.equals(light3dColorButton)) {
                this.settings.light3d = new Color(
                        light3dColorButton.color.getRGB());
                return;
            }
            if (button.equals(darkShadeButton)) {
                this.settings.darkShadow = new Color(
                        darkShadeButton.color.getRGB());
                return;
            }
            if (button.equals(shadowColorButton)) {
                this.settings.shadowColor = new Color(
                        shadowColorButton.color.getRGB());
                return;
            }
            if (button.equals(arrowColorButton)) {
                this.settings.linkColor = new Color(
                        arrowColorButton.color.getRGB());
                return;
            }
            if (button.equals(trackColorButton)) {
                this.settings.highlightColor = new Color(
                        trackColorButton.color.getRGB());
                return;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (updating) {
            // enabledBox and styleCombo are the only components this listener is added to, so
            // every other source is treated as the combo. For example, selecting the third item
            // stores 38 + 2 = 40.
            if (e.getSource().equals(enabledBox)) {
                settings.overrideColors = enabledBox.isSelected();
                // Turning the override on calls applyDefaults with the ProjectData kept by load,
                // while turning it off only clears the flag. In both cases only the enabled state
                // is refreshed, and the buttons keep the values load put in them.
                if (settings.overrideColors) {
                    settings.applyDefaults(defaults, false, true, false);
                }
                updateEnabled();
            } else {
                // combo entries correspond to message indices 38..46
                settings.contentAlign = (byte) (38
                        + styleCombo.getSelectedIndex());
            }
        }
    }

    /**
     * Accessors that ImagePanel calls with parentPanel to reach the state bound by load. Before
     * the first load, getSettings and getHost return null.
     */
    public static PageStyle getSettings(ColorSchemePanel panel) {
        return panel.settings;
    }

    public static SelectionEvent getHost(ColorSchemePanel panel) {
        return panel.host;
    }

    public static ParentWindow getOwner(ColorSchemePanel panel) {
        return panel.owner;
    }

    /**
     * True except during load, and onColorChanged and actionPerformed ignore events while it is
     * false.
     */
    private boolean updating = true;
    private JCheckBox enabledBox;
    private ColorButton baseColorButton;
    private ColorButton highlightColorButton;
    private ColorButton lightColorButton;
    private ColorButton light3dColorButton;
    private ColorButton darkShadeButton;
    private ColorButton shadowColorButton;
    private ColorButton arrowColorButton;
    private ColorButton trackColorButton;
    private ImagePanel imagePanel;
    private JComboBox styleCombo;
    /**
     * The PageStyle bound by load, which both listeners and ImagePanel write into directly.
     */
    private PageStyle settings;
    /**
     * ProjectData from the last load, shown while the override is off and handed to applyDefaults
     * when the override is switched on.
     */
    private ProjectData defaults;
    /**
     * The window that ImagePanel passes to PageItemDialog.getInstance.
     */
    private ParentWindow owner;
    /**
     * Its key, as a string, names the attachment that ImagePanel adds or removes.
     */
    private SelectionEvent host;
}
