/*
 * Builds a Swing panel that edits one Project's skin settings: a background color, seven more
 * colors, a style choice, and three byte arrays held in skin.settings (icon bytes, image bytes and
 * the bytes of any chosen file). setSkin loads the settings into the widgets with the updating
 * flag cleared, so that widget events fired while loading write nothing back, and then sets the
 * flag again. After that, the color buttons report through onColorChanged, the combo through
 * actionPerformed, and each inner picker through its own actionPerformed, and these handlers
 * change skin.settings in place. The inner pickers read the outer skin field in refresh, so they
 * only work once setSkin has assigned it.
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
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for the skin settings of one Project. It listens to the style combo itself and receives
 * color changes from its ColorButtons through ColorListener2. setSkin must run before any edit event,
 * because every handler dereferences skin.
 */
public final class SkinEditorPanel extends JPanel
        implements ActionListener, ColorListener2 {

    /**
     * Project being edited. It is null from construction until the first setSkin call, and the
     * handlers and refresh methods read it without a null check.
     */
    private Project skin;
    /**
     * When true, the handlers write widget changes into skin.settings. setSkin holds it false only
     * while it loads values into the widgets.
     */
    private boolean updating = true;
    private IconPicker iconPicker;
    private ColorButton backgroundColorButton;
    private ColorButton faceColorButton;
    private ColorButton highlightColorButton;
    private ColorButton light3dColorButton;
    private ColorButton darkShadowColorButton;
    private ColorButton shadowColorButton;
    private ColorButton arrowColorButton;
    private ColorButton trackColorButton;
    /**
     * Its item order is tied to string table indexes: item i holds entries[38 + i], and
     * actionPerformed and setSkin both rely on that offset.
     */
    private JComboBox styleCombo;
    private ImagePicker imagePicker;
    private MusicPicker musicPicker;
    /**
     * Kept so the icon picker can open the item dialog over this frame.
     */
    private OptionsDialog3 mainFrame;

    /**
     * Builds and lays out the widgets only. No picker's refresh runs here, because refresh reads
     * skin, which is still null.
     */
    public SkinEditorPanel(OptionsDialog3 frame) {
        super(new BorderLayout());
        mainFrame = frame;

        // Each button gets this panel as its listener, so onColorChanged receives all eight and
        // tells them apart by comparing against the fields.
        backgroundColorButton = new ColorButton(this);
        faceColorButton = new ColorButton(this);
        highlightColorButton = new ColorButton(this);
        light3dColorButton = new ColorButton(this);
        darkShadowColorButton = new ColorButton(this);
        shadowColorButton = new ColorButton(this);
        arrowColorButton = new ColorButton(this);
        trackColorButton = new ColorButton(this);
        // Each color row has a label with text from string table entries 30 to 36 and a small
        // preview image loaded by resource name.
        JLabel faceLabel;
        (faceLabel = new JLabel(StringTable4.entries[30])).setIcon(ResourceLoader.loadIcon("bs_face.jpg"));
        JLabel highlightLabel;
        (highlightLabel = new JLabel(StringTable4.entries[31])).setIcon(ResourceLoader.loadIcon("bs_highlight.jpg"));
        JLabel light3dLabel;
        (light3dLabel = new JLabel(StringTable4.entries[32])).setIcon(ResourceLoader.loadIcon("bs_3dlight.jpg"));
        JLabel darkShadowLabel;
        (darkShadowLabel = new JLabel(StringTable4.entries[33])).setIcon(ResourceLoader.loadIcon("bs_darkshadow.jpg"));
        JLabel shadowLabel;
        (shadowLabel = new JLabel(StringTable4.entries[34])).setIcon(ResourceLoader.loadIcon("bs_shadow.jpg"));
        JLabel arrowLabel;
        (arrowLabel = new JLabel(StringTable4.entries[35])).setIcon(ResourceLoader.loadIcon("bs_arrow.jpg"));
        JLabel trackLabel;
        (trackLabel = new JLabel(StringTable4.entries[36])).setIcon(ResourceLoader.loadIcon("bs_track.jpg"));

        String[] styleNames = {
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
        styleCombo = new JComboBox(styleNames);
        // JComboBox fires actionPerformed when setSelectedItem changes the selection, so setSkin's
        // call on this combo also reaches the listener, and the updating flag stops that from
        // writing back.
        styleCombo.addActionListener(this);

        imagePicker = new ImagePicker();
        musicPicker = new MusicPicker();
        JPanel colorsPanel;
        (colorsPanel = new JPanel(new GridBagLayout()))
                .setBorder(BorderFactory.createTitledBorder(StringTable4.entries[29]));
        // One shared constraints object is reset before every add. GridBagLayout stores a copy of
        // the constraints it is given, so later resets leave earlier components where they are.
        // Column 1 holds the labels and column 2 the buttons, with one row per color from 1 to 7.
        AppContext.gridConstraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(faceLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(faceColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(highlightLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(highlightColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(light3dLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(light3dColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(darkShadowLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(darkShadowColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(shadowLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(shadowColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(arrowLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(arrowColorButton, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(trackLabel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        colorsPanel.add(trackColorButton, AppContext.gridConstraints);
        iconPicker = new IconPicker();

        JPanel mainPanel;
        (mainPanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        AppContext.gridConstraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[28]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        mainPanel.add(backgroundColorButton, AppContext.gridConstraints);
        // Top inset 10 instead of 1 opens a gap between the background row and the groups below
        // it.
        AppContext.gridConstraints.set(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[63]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(iconPicker, AppContext.gridConstraints);
        // Gridwidth 2 lets the style caption, the combo and the colors panel span both the label
        // and the control column.
        AppContext.gridConstraints.set(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[37]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(styleCombo, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 1, 0, 1), 0, 0);
        mainPanel.add(colorsPanel, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[57]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(imagePicker, AppContext.gridConstraints);
        AppContext.gridConstraints.set(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(new JLabel(StringTable4.entries[62]), AppContext.gridConstraints);
        AppContext.gridConstraints.set(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 1, 1), 0, 0);
        mainPanel.add(musicPicker, AppContext.gridConstraints);
        // Empty filler in row 8 with weight 1.0 in both directions and BOTH fill takes all spare
        // space, which keeps the rows above packed at the top instead of centered.
        AppContext.gridConstraints.set(1, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);
        mainPanel.add(new JPanel(), AppContext.gridConstraints);
        add(mainPanel, BorderLayout.CENTER);

    }

    /**
     * Loads every widget from the project's settings without writing anything back. The icon
     * picker's refresh can still clear imageData and imageName if the stored icon cannot
     * be decoded.
     */
    public final void setSkin(Project project) {
        // Cleared first so that events fired by the setColor and setSelectedItem calls below find
        // updating false and leave the settings alone.
        updating = false;

        skin = project;
        ProjectData settings;
        backgroundColorButton.setColor((settings = skin.settings).backgroundColor);
        // Refresh runs here rather than in the constructor because it needs skin. If the icon
        // bytes cannot be turned into an image, it clears imageName and imageData itself, whatever
        // the flag says.
        iconPicker.refresh();
        faceColorButton.setColor(settings.gridColor);
        highlightColorButton.setColor(settings.pageColor);
        light3dColorButton.setColor(settings.lineColor);
        darkShadowColorButton.setColor(settings.textColor);
        shadowColorButton.setColor(settings.shadowColor);
        arrowColorButton.setColor(settings.linkColor);
        trackColorButton.setColor(settings.highlightColor);
        // fontSize serves as an index into the string table. For example, 40 selects entries[40],
        // which is item 2. For a value outside 38 to 46, the text is usually not in the list, and
        // a non-editable JComboBox then keeps its current selection.
        styleCombo.setSelectedItem(StringTable4.entries[skin.settings.fontSize]);
        imagePicker.refresh();
        musicPicker.refresh();

        // Set back to true only after every widget holds its loaded value, so user edits from now
        // on go into skin.settings.
        updating = true;
    }

    /**
     * Called by any of the eight buttons. The first field that equals the sender decides which
     * setting is written, and a sender that matches none changes nothing. The mapping follows the
     * code: face goes to gridColor, highlight to pageColor, light3d to lineColor, dark shadow to
     * textColor, shadow to shadowColor, arrow to linkColor, and track to highlightColor.
     */
    public final void onColorChanged(ColorButton colorButton) {
        // False only while setSkin is loading, so echoes of its setColor calls are dropped here.
        if (updating)
            if (colorButton.equals(backgroundColorButton)) {
                // new Color(int) treats its argument as opaque RGB, so any alpha in the button's
                // color is dropped, and each setting gets its own Color object instead of the
                // button's. Only the background goes through a setter; the other colors are
                // assigned straight to the fields.
                skin.settings.setBackgroundColor(new Color(backgroundColorButton.color.getRGB()));
            } else if (colorButton.equals(faceColorButton)) {
                skin.settings.gridColor = new Color(faceColorButton.color.getRGB());
            } else if (colorButton.equals(highlightColorButton)) {
                skin.settings.pageColor = new Color(highlightColorButton.color.getRGB());
            } else if (colorButton.equals(light3dColorButton)) {
                skin.settings.lineColor = new Color(light3dColorButton.color.getRGB());
            } else if (colorButton.equals(darkShadowColorButton)) {
                skin.settings.textColor = new Color(darkShadowColorButton.color.getRGB());
            } else if (colorButton.equals(shadowColorButton)) {
                skin.settings.shadowColor = new Color(shadowColorButton.color.getRGB());
            } else if (colorButton.equals(arrowColorButton)) {
                skin.settings.linkColor = new Color(arrowColorButton.color.getRGB());
            } else if (colorButton.equals(trackColorButton))
                skin.settings.highlightColor = new Color(trackColorButton.color.getRGB());
    }

    /**
     * With the offset of 38, index 0 stores 38 and the last item, index 8, stores 46. With no
     * selection, getSelectedIndex returns -1 and 37 would be stored. The largest value, 46, fits
     * in a byte, so the cast never wraps.
     */
    public final void actionPerformed(ActionEvent evt) {
        // stored as the string table index of the selected entry (entries start at 38)
        if (updating) skin.settings.fontSize = (byte) (styleCombo.getSelectedIndex() + 38);
    }

    /**
     * Shows whether skin.settings.extraData holds any bytes, and lets the user load them from a
     * file or clear them. dataLabel records the chosen file's name.
     */
    final class MusicPicker extends JPanel implements ActionListener {

        private JLabel iconLabel;
        private IconButton openButton;
        private IconButton deleteButton;
        /**
         * Created on the first open click and reused after that, so the chooser keeps the
         * directory it last showed.
         */
        private JFileChooser fileChooser;
        /**
         * Refers to the same instance as SkinEditorPanel.this. The methods here reach skin through
         * the outer instance directly.
         */
        public final SkinEditorPanel owner;

        public MusicPicker() {
            super(new GridBagLayout());
            this.owner = SkinEditorPanel.this;
            fileChooser = null;
            iconLabel = new JLabel();
            openButton = new IconButton("open.gif", this);
            deleteButton = new IconButton("delete.gif", this);
            AppContext.gridConstraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 1, 1, 1), 0, 0);
            add(iconLabel, AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 10, 1, 1), 0, 0);
            add(openButton, AppContext.gridConstraints);
            AppContext.gridConstraints.set(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(deleteButton, AppContext.gridConstraints);

        }

        public final void refresh() {
            // The icon only shows whether bytes are present, using length alone. extraData must
            // therefore never be null; delete stores an empty array for that reason.
            iconLabel.setIcon(ResourceLoader.loadIcon((skin.settings.extraData.length == 0) ? "empty.gif" : "music.gif"));
            validate();
            repaint();
        }

        public final void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(openButton)) {
                if (fileChooser == null) fileChooser = new JFileChooser();

                File f;
                // Cancel, close or a null selection leaves the settings as they are.
                if ((fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) &&
                        ((f = fileChooser.getSelectedFile()) != null))
                    try {
                        // readBytes runs before any assignment, so if it throws, the catch block
                        // leaves both extraData and dataLabel unchanged.
                        byte[] g = App.fileReader.readBytes(f);
                        skin.settings.extraData = g;
                        skin.settings.dataLabel = f.getName();
                        refresh();
                    } catch (Exception e) {
                        // unreadable file: keep the current data
                    }
            } else if (evt.getSource().equals(deleteButton)) {
                // Clearing means an empty array and an empty label, never null, since refresh
                // reads the array's length.
                skin.settings.extraData = new byte[0];
                skin.settings.dataLabel = "";
                refresh();
            }
        }
    }


    /**
     * Shows a preview of skin.settings.rawData and lets the user replace it with an image file or
     * clear it. Each change is followed by skin.notifyAfterChange.
     */
    final class ImagePicker extends JPanel implements ActionListener {

        private JLabel iconLabel;
        private IconButton openButton;
        private IconButton deleteButton;
        public final SkinEditorPanel owner;

        public ImagePicker() {
            super(new GridBagLayout());
            this.owner = SkinEditorPanel.this;

            iconLabel = new JLabel();
            openButton = new IconButton("open.gif", this);
            deleteButton = new IconButton("delete.gif", this);
            AppContext.gridConstraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 1, 1, 1), 0, 0);
            add(iconLabel, AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 10, 1, 1), 0, 0);
            add(openButton, AppContext.gridConstraints);
            AppContext.gridConstraints.set(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(deleteButton, AppContext.gridConstraints);
        }

        public final void refresh() {

            byte[] c;

            // An empty array shows the placeholder. Any other bytes are decoded and shown at full
            // size, with no scaling.
            if ((c = skin.settings.rawData).length == 0) iconLabel.setIcon(ResourceLoader.loadIcon("empty.gif"));
            else iconLabel.setIcon(new ImageIcon(ResourceLoader.createImage(c)));

            validate();
            repaint();
        }

        public final void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(openButton)) {
                FileDialogs fileDialogs;
                File f;
                // The shared FileDialogs instance picks the file, and null means nothing was
                // chosen.
                if ((f = (fileDialogs = FileDialogs.getInstance()).chooseFile(this)) != null)
                    try {
                        byte[] b;
                        Image image;
                        // Bytes that createImage cannot turn into an image return here before
                        // anything is stored, so rawData only ever takes bytes that decoded.
                        if ((image = ResourceLoader.createImage(b = App.fileReader.readBytes(f))) == null) return;
                        skin.settings.rawData = b;
                        refresh();
                        // Called only after the settings and the preview are updated, so whatever
                        // the notification triggers sees the new bytes.
                        skin.notifyAfterChange();
                    } catch (Exception e) {
                        // unreadable file: keep the current image
                    }
            } else if (evt.getSource().equals(deleteButton)) {
                // An empty array, not null, so refresh's length check still works.
                skin.settings.rawData = new byte[0];
                refresh();
                skin.notifyAfterChange();
            }
        }
    }


    /**
     * Shows a preview of skin.settings.imageData scaled to at most 32 pixels. It can load the
     * bytes from a file, which also records the file as an attachment under Project.DEFAULT_KEY,
     * or clear them. A third button opens the item dialog on the whole settings object.
     */
    final class IconPicker extends JPanel implements ActionListener {

        private JLabel iconLabel;
        private IconButton openButton;
        private IconButton deleteButton;
        /**
         * Its tooltip text is string table entry 67.
         */
        private IconButton calldialogButton;
        public final SkinEditorPanel owner;

        public IconPicker() {
            super(new GridBagLayout());
            this.owner = SkinEditorPanel.this;

            iconLabel = new JLabel();
            openButton = new IconButton("open.gif", this);
            deleteButton = new IconButton("delete.gif", this);
            calldialogButton = new IconButton("calldialog.gif", this);
            calldialogButton.setToolTipText(StringTable4.entries[67]);
            AppContext.gridConstraints.set(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 1, 1, 1), 0, 0);
            add(iconLabel, AppContext.gridConstraints);
            AppContext.gridConstraints.set(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 10, 1, 1), 0, 0);
            add(openButton, AppContext.gridConstraints);
            AppContext.gridConstraints.set(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(deleteButton, AppContext.gridConstraints);
            AppContext.gridConstraints.set(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 3, 1, 1), 0, 0);
            add(calldialogButton, AppContext.gridConstraints);
        }

        public final void refresh() {

            byte[] j;

            // Empty bytes show the placeholder without decoding. Any other bytes go through the
            // decode-and-scale path below.
            if ((j = skin.settings.imageData).length == 0) iconLabel.setIcon(ResourceLoader.loadIcon("empty.gif"));
            else

                try {
                    Image image;
                    // If createImage returns null, getWidth throws a NullPointerException, which
                    // the catch below handles. If the size is not known yet, getWidth and
                    // getHeight return -1, neither branch below runs, and the image is shown
                    // unscaled.
                    int width = (image = ResourceLoader.createImage(j)).getWidth(null);
                    int height = image.getHeight(null);

                    // scale down so the longer side is at most 32 pixels, keeping the aspect ratio
                    if (width > height) {
                        // Wide case. For example, 64x40 becomes 32 by round(32/64*40) = 20, so
                        // 32x20. For 200x1, round(0.16) is 0, and Math.max lifts the height to 1.
                        if (width > 32) {
                            int scaledWidth = Math.min(width, 32);
                            image = image.getScaledInstance(scaledWidth,
                                    Math.max(1, (int) Math.round((double) scaledWidth / width * height)),
                                    Image.SCALE_SMOOTH);
                        }
                    } else if (height > 32) {
                        // Tall or square case. For example, 10x100 becomes round(32/100*10) = 3 by
                        // 32, and 50x50 becomes 32x32. Images no larger than 32 on their longer
                        // side keep their size.
                        int scaledHeight = Math.min(height, 32);
                        image = image.getScaledInstance(
                                Math.max(1, (int) Math.round((double) scaledHeight / height * width)),
                                scaledHeight, Image.SCALE_SMOOTH);
                    }
                    iconLabel.setIcon(new ImageIcon(image));
                } catch (Exception e) {
                    e.printStackTrace();
                    skin.settings.imageName = "";
                    skin.settings.setImageData(new byte[0]);
                    iconLabel.setIcon(ResourceLoader.loadIcon("empty.gif"));

                }


            validate();
            repaint();
        }

        public final void actionPerformed(ActionEvent evt) {

            if (evt.getSource().equals(openButton)) {
                FileDialogs imageDialogs;
                File f;

                if ((f = (imageDialogs = FileDialogs.getInstance()).chooseFile(this)) != null)
                    try {
                        byte[] b;
                        Image image;
                        // Undecodable bytes return before anything is stored, so imageData,
                        // imageName and the attachments stay unchanged.
                        if ((image = ResourceLoader.createImage(b = App.fileReader.readBytes(f))) == null) return;

                        // The bytes must be stored before refresh, because refresh reads
                        // imageData.
                        skin.settings.setImageData(b);
                        // Name, attachment and bytes are all updated before refresh. The
                        // attachment stores the file's absolute path under the string form of
                        // Project.DEFAULT_KEY.
                        skin.settings.imageName = f.getName();
                        skin.addAttachment(Project.DEFAULT_KEY.toString(), f.getAbsolutePath());
                        refresh();
                    } catch (Exception e) {
                        // unreadable file: keep the current icon
                    }

            } else {
                if (evt.getSource().equals(deleteButton)) {
                    // Delete undoes all three parts of an open: the bytes, the name and the
                    // attachment under the same key.
                    skin.settings.setImageData(new byte[0]);

                    skin.settings.imageName = "";
                    skin.removeAttachments(Project.DEFAULT_KEY.toString());
                    refresh();
                } else if (evt.getSource().equals(calldialogButton)) {
                    // Lets the dialog edit skin.settings in place. Afterwards the shared
                    // controller is refreshed, but this panel's widgets are not reloaded.
                    PageItemDialog.getInstance(mainFrame).edit(skin.settings);
                    AppContext.controller.refresh();
                }
            }
        }
    }
}
