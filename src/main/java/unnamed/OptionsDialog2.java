/*
 * A modal options dialog, created once and reused, that edits the fields of App.settings. The
 * constructor builds every control and lays them out in up to four tabs; the path tab is added
 * only when ProductInfo.allowsTables() is true. showSettings copies the current settings into the
 * controls and then shows the dialog. actionPerformed handles the two browse buttons, the
 * cache-clear button and the mode combo. For the "OK" command it writes every control back into
 * App.settings, saves them and refreshes the renderer; any other command just hides the dialog.
 * Controls on a hidden path tab are still loaded and written back, so their settings keep their
 * values.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The dialog is also its own ActionListener. Every button and the combo send their events to
 * actionPerformed, which tells them apart by event source.
 */
public final class OptionsDialog2 extends JDialog implements ActionListener {
    
    /**
     * Holds the single dialog once getInstance has created it. updateUI checks it for null so that
     * it never forces the dialog into existence.
     */
    private static OptionsDialog2
    
    instance;
    
    /**
     * Creates the dialog on the first call, using whatever AppContext.mainFrame holds at that
     * moment as the owner. Later calls return the same object, so control values left from the
     * previous showing stay until showSettings reloads them.
     */
    public static OptionsDialog2 getInstance() {

        if (instance == null) instance = new OptionsDialog2(AppContext.mainFrame);
        
        return instance;        
    }
    
    /**
     * Applies a changed look and feel to the dialog if it already exists. A dialog created later
     * picks up the current look and feel when it is built, so nothing is needed while instance is
     * still null.
     */
    public static void updateUI() {
        if (instance != null) {
            SwingUtilities.updateComponentTreeUI(instance);
        }        
    }
    
    // Components
    private 
    
    JCheckBox 
    
    // first tab
    firstCheck   = new JCheckBox(Strings.texts[2]),
    secondCheck  = new JCheckBox(Strings.texts[3]),
    thirdCheck   = new JCheckBox(Strings.texts[16]),
    minimizeCheck,
    refreshCheck,
    syncCheck,
    scanCheck, 
    previewCheck,
    shadowCheck,
    smoothCheck,
    compressCheck,
    animateCheck,
    fourthCheck = new JCheckBox(Strings.texts[55]),
    notifyCheck;
    
    /**
     * These three buttons are grouped in the constructor, and they map to App.settings.mode. The
     * first stands for "0", the second for "1", and the third for any other text, which is held in
     * customValueField.
     */
    private JRadioButton
     
    defaultRadio = new JRadioButton(Strings.texts[5]),
    option1Radio = new JRadioButton(Strings.texts[6]),
    customRadio  = new JRadioButton(Strings.texts[7]);
    
    private JTextField
    
    customValueField, pathField;
    
    /**
     * The ranges of these spinners are set in the constructor: interval 5..60, the offsets
     * -1000..1000, and width and height 1..100000.
     */
    private JSpinner 
    
    intervalSpinner, offsetXSpinner, offsetYSpinner, 
    widthSpinner, heightSpinner;
    
    private IconButton 
    
    browseFileButton, browseDirButton;
    
    private JFileChooser 
    
    fileChooser;
    
    /**
     * Shows the total byte size of the settings path. It is computed only in showSettings, so
     * editing pathField does not update it until the dialog is shown again.
     */
    private JLabel 
    
    sizeLabel;
    
    private JSlider
    
    qualitySlider;
    
    private JComboBox
    
    modeCombo;

    private JButton
    
    clearButton;
    
    /**
     * The button bar sends its events to this dialog. actionPerformed reaches its last branch for
     * any source not matched earlier, and saves only when the command is "OK".
     */
    private ButtonBar
    
    buttonBar;
    
    /**
     * Builds every control before any panel uses it, then nests the titled panels into tab panels,
     * the tabs and the button bar into a content panel, and finally packs the dialog. The third
     * constructor argument, true, makes the dialog modal.
     */
    private OptionsDialog2(Frame frame) {        
        super(frame, Strings.texts[0], true);
        
        // The group keeps the three mode radios mutually exclusive, so at most one is selected
        // when the OK handler checks them in order.
        ButtonGroup group = new ButtonGroup();
        group.add(defaultRadio);
        group.add(option1Radio);
        group.add(customRadio);
        
        customValueField = new JTextField(25);
        browseFileButton = new IconButton("open.gif", this);
        fileChooser = ChooserSupport.createChooser();

        pathField = new JTextField(25);
        browseDirButton = new IconButton("open.gif", this);
        
        sizeLabel = new JLabel();
        
        // Starts at 15, with bounds 5 and 60 and a step of 1. showSettings replaces the start
        // value with App.settings.interval.
        intervalSpinner = new JSpinner(new SpinnerNumberModel(15, 5, 60, 1));
        scanCheck = new JCheckBox(Strings.texts[28]);
        minimizeCheck = new JCheckBox(Strings.texts[14]);
        refreshCheck = new JCheckBox(Strings.texts[15]);
        syncCheck = new JCheckBox(Strings.texts[53]);
        previewCheck = new JCheckBox(Strings.texts[30]);
        
        // Only the two ends of the slider are labelled. The tick spacing set below draws major
        // ticks every 25 and minor ticks every 5 without adding more labels.
        Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        labels.put(new Integer(0), new JLabel("0%"));
        labels.put(new Integer(100), new JLabel("100%"));
        
        // The slider runs from 0 to 100 and starts at 70. It shows the float App.settings.quality
        // scaled by 100.
        qualitySlider = new JSlider(0, 100, 70);
        qualitySlider.setPaintLabels(true);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setLabelTable(labels);
        qualitySlider.setMajorTickSpacing(25);
        qualitySlider.setMinorTickSpacing(5);
        
        shadowCheck = new JCheckBox(Strings.texts[35]);
        smoothCheck = new JCheckBox(Strings.texts[36]);
        animateCheck = new JCheckBox(Strings.texts[54]);
        
        String[] modes = new String[] {
            Strings.texts[44],
            Strings.texts[45],
            Strings.texts[46]
        };
        
        modeCombo = new JComboBox(modes);
        // Choosing a mode sends an event to actionPerformed, which enables or disables the offset
        // spinners through updateSpinnerEnabled.
        modeCombo.addActionListener(this);
        
        // The offsets start at 10 and may be negative, down to -1000. They are enabled only while
        // the third combo entry is selected.
        offsetXSpinner = new JSpinner(new SpinnerNumberModel(10, -1000, 1000, 1));
        offsetYSpinner = new JSpinner(new SpinnerNumberModel(10, -1000, 1000, 1));
        
        compressCheck = new JCheckBox(Strings.texts[49]);
        // Width and height start at 600, with a minimum of 1 and a maximum of 100000.
        widthSpinner = new JSpinner(new SpinnerNumberModel(600, 1, 100000, 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(600, 1, 100000, 1));
        
        notifyCheck = new JCheckBox(Strings.texts[56]);
        
        /////////////////////////////////////////////////
        
        JPanel appPanel = new JPanel(new GridLayout(4, 1, 0, 5));
        appPanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[1]));
        appPanel.add(firstCheck);
        appPanel.add(secondCheck);
        appPanel.add(thirdCheck);
        appPanel.add(fourthCheck);

        JPanel tablePanel = new JPanel(new GridBagLayout());
        tablePanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[4]));
        
        // AppContext.constraints is one shared object that every panel in this constructor reuses.
        // Each add is therefore preceded by a full set call, so no value carries over from the
        // previous component.
        AppContext.constraints.set(
            1, 1, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        tablePanel.add(defaultRadio, AppContext.constraints);

        AppContext.constraints.set(
            1, 2, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        tablePanel.add(option1Radio, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 3, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        tablePanel.add(customRadio, AppContext.constraints);
        
        // The larger left inset indents the custom text field under the radios. The nonzero weight
        // and horizontal fill let it take the spare width, while the browse button sits in the
        // next column at its own size.
        AppContext.constraints.set(
            1, 4, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(1, 16, 1, 1), 0, 0
        );
        
        tablePanel.add(customValueField, AppContext.constraints);
        
        AppContext.constraints.set(
            2, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        tablePanel.add(browseFileButton, AppContext.constraints);
        
        // The interval label sits in the center and the spinner on the east side, so the spinner
        // stays at its preferred width next to the text.
        JPanel intervalPanel = new JPanel(new BorderLayout(0, 10));
        intervalPanel.add(new JLabel(Strings.texts[41]), BorderLayout.CENTER);
        intervalPanel.add(intervalSpinner, BorderLayout.EAST);

        JPanel pathPanel = new JPanel(new GridBagLayout());
        pathPanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[10]));
        
        AppContext.constraints.set(
            1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        pathPanel.add(new JLabel(Strings.texts[11]), AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        pathPanel.add(pathField, AppContext.constraints);
        
        AppContext.constraints.set(
            2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        pathPanel.add(browseDirButton, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 3, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        pathPanel.add(intervalPanel, AppContext.constraints);

        AppContext.constraints.set(
            1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        // The extra top inset separates the size readout from the interval row above it. Its text
        // is filled in by showSettings, not here.
        pathPanel.add(sizeLabel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        pathPanel.add(scanCheck, AppContext.constraints);
        
        // now we compose the startup panel
        JPanel startupPanel = new JPanel(new GridBagLayout());
        startupPanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[13]));
        
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        startupPanel.add(minimizeCheck, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        startupPanel.add(refreshCheck, AppContext.constraints);

        AppContext.constraints.set(
            1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        startupPanel.add(syncCheck, AppContext.constraints);
        
        // now we compose the quality panel
        JPanel qualityPanel = new JPanel(new GridBagLayout());
        qualityPanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[29]));
        
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        qualityPanel.add(previewCheck, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 5, 1, 1), 0, 0
        );
        
        qualityPanel.add(new JLabel(Strings.texts[31]), AppContext.constraints);
        
        AppContext.constraints.set(
            1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        qualityPanel.add(qualitySlider, AppContext.constraints);
        
        // The clear button is not in a tab. It is placed in the button bar, so it is available
        // from every tab.
        clearButton = new JButton(Strings.texts[38]);
        clearButton.addActionListener(this);

        // The bar's panel gets a BorderLayout. The clear button goes to its west edge, and an
        // empty center panel takes up the width between it and the bar's other contents.
        buttonBar = new ButtonBar(Strings.texts[8], Strings.texts[9], this, true);
        buttonBar.panel.setLayout(new BorderLayout());
        buttonBar.panel.add(clearButton, BorderLayout.WEST);
        buttonBar.panel.add(new JPanel(), BorderLayout.CENTER);
            
        JPanel formatPanel = new JPanel(new GridLayout(3, 1, 0, 5));
        formatPanel.setBorder(BorderFactory.createTitledBorder(Permissions.titles[1]));
        formatPanel.add(shadowCheck);
        formatPanel.add(smoothCheck);        
        formatPanel.add(animateCheck);

        // now we compose the display panel
        JPanel displayPanel = new JPanel(new GridBagLayout());
        displayPanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[42]));
        
        AppContext.constraints.set(
            1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(1, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(new JLabel(Strings.texts[43]), AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(modeCombo, AppContext.constraints);

        AppContext.constraints.set(
            1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(new JLabel(Strings.texts[47]), AppContext.constraints);

        AppContext.constraints.set(
            2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(offsetXSpinner, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(new JLabel(Strings.texts[48]), AppContext.constraints);

        AppContext.constraints.set(
            2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        displayPanel.add(offsetYSpinner, AppContext.constraints);

        // now we compose the size panel
        JPanel sizePanel = new JPanel(new GridBagLayout());
        sizePanel.setBorder(BorderFactory.createTitledBorder(Strings.texts[50]));
        
        AppContext.constraints.set(
            1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        sizePanel.add(new JLabel(Strings.texts[51]), AppContext.constraints);
        
        AppContext.constraints.set(
            2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        sizePanel.add(widthSpinner, AppContext.constraints);

        AppContext.constraints.set(
            1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        sizePanel.add(new JLabel(Strings.texts[52]), AppContext.constraints);

        AppContext.constraints.set(
            2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 1, 1, 1), 0, 0
        );
        
        sizePanel.add(heightSpinner, AppContext.constraints);
        
        // general tab
        JPanel generalTab = new JPanel(new GridBagLayout());
        
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        generalTab.add(appPanel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        generalTab.add(tablePanel, AppContext.constraints);
        
        // A blank panel with both weights and BOTH fill takes all the leftover height. This keeps
        // the titled panels above it packed at the top of the tab. The other tabs end with the
        // same filler.
        AppContext.constraints.set(
            1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0
        );
        
        generalTab.add(new JPanel(), AppContext.constraints);

        // startup tab
        JPanel startupTab = new JPanel(new GridBagLayout());
        
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        startupTab.add(startupPanel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        startupTab.add(qualityPanel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0
        );
        
        startupTab.add(new JPanel(), AppContext.constraints);

        // table tab
        JPanel pathTab = new JPanel(new GridBagLayout());
        
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        pathTab.add(pathPanel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0
        );
        
        pathTab.add(new JPanel(), AppContext.constraints);

        // advanced tab
        JPanel advancedTab = new JPanel(new GridBagLayout());
        
        // The advanced tab is a two-column grid. The format and size panels form the first row,
        // the display panel and the compress box the second, and the notify box spans both columns
        // in the third.
        AppContext.constraints.set(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        advancedTab.add(formatPanel, AppContext.constraints);
        
        AppContext.constraints.set(
            2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 10, 1, 1), 0, 0
        );
        
        advancedTab.add(sizePanel, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 1, 1, 1), 0, 0
        );
        
        advancedTab.add(displayPanel, AppContext.constraints);

        AppContext.constraints.set(
            2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 10, 1, 1), 0, 0
        );
        
        advancedTab.add(compressCheck, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 0, 0), 0, 0
        );
        
        advancedTab.add(notifyCheck, AppContext.constraints);
        
        AppContext.constraints.set(
            1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0
        );
        
        advancedTab.add(new JPanel(), AppContext.constraints);

        // tabs
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Strings.texts[32], generalTab);            
        tabs.addTab(Strings.texts[33], startupTab);            
        
        // The path tab is built in every case but is only shown when this check passes. Its
        // controls are still loaded by showSettings and saved on OK.
        if (ProductInfo.allowsTables()) {
            tabs.addTab(Strings.texts[34], pathTab);                
        }
        
        tabs.addTab(Strings.texts[37], advancedTab);
        
        // the content panel
        JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(tabs, BorderLayout.CENTER);
        contentPanel.add(buttonBar, BorderLayout.SOUTH);
        
        // The content panel, holding the tabs above and the button bar below with a 10-pixel
        // border, is wrapped by HeaderPanel.withHeader before becoming the dialog's content.
        setContentPane(HeaderPanel.withHeader(contentPanel));
        
        // The dialog is packed to its preferred size, then grown by 20 pixels each way. Resizing
        // is then blocked and the dialog is centered on the owner frame.
        pack();
        setSize(getWidth() + 20, getHeight() + 20);
        setResizable(false);
        setLocationRelativeTo(frame);
    }
    
    /**
     * Copies every setting into its control and then shows the dialog. Because the dialog is
     * modal, show() does not return until actionPerformed hides it. Each showing therefore starts
     * from the saved settings and drops any unsaved edits.
     */
    public final void showSettings() {

        // first tab
        firstCheck.setSelected(App.settings.reopenLast);
        secondCheck.setSelected(App.settings.optionTwo);        
        thirdCheck.setSelected(App.settings.isAutoSave());
        fourthCheck.setSelected(App.settings.optionFour);
        
        defaultRadio.setSelected(false);
        option1Radio.setSelected(false);
        customRadio.setSelected(false);
        customValueField.setText("");

        // Maps the mode string to a radio button. For example, "1" selects the second radio and
        // clears the text field, while "C:\x.dat" selects the custom radio and puts that text in
        // the field. An empty string also lands in the custom branch.
        if (App.settings.mode.equals("0")) {
            defaultRadio.setSelected(true);
        }
        
        else if (App.settings.mode.equals("1")) {
            option1Radio.setSelected(true);
        }
        
        else {
            customRadio.setSelected(true);
            customValueField.setText(App.settings.mode);
        }
        
        pathField.setText(App.settings.path);
        intervalSpinner.setValue(new Integer(App.settings.interval));

        scanCheck.setSelected(App.settings.scanOnStart);
        // Walks the whole directory tree under the path each time the dialog opens. If the path is
        // not a readable directory, the result is 0.
        long size = computeSize(new File(App.settings.path));        
        sizeLabel.setText(Strings.texts[12] + " " + App.formatter.formatSize(size));
        
        minimizeCheck.setSelected(App.settings.minimizeOnStart);
        refreshCheck.setSelected(App.settings.refreshOnChange);
        syncCheck.setSelected(App.settings.syncEnabled);

        previewCheck.setSelected(App.settings.dragPreviewEnabled);        
        // Scales the 0..1 fraction to a slider position. For example, 0.7f times 100 rounds to 70.
        // The save handler divides by 100f to turn 70 back into 0.7.
        qualitySlider.setValue(Math.round(App.settings.quality * 100));

        shadowCheck.setSelected(App.settings.shadow);
        smoothCheck.setSelected(App.settings.smooth);
        // The setting stores the opposite of the checkbox, so a checked box means animateDisabled
        // is false.
        animateCheck.setSelected(!App.settings.animateDisabled);
        
        modeCombo.setSelectedIndex(App.settings.modeIndex);
        offsetXSpinner.setValue(new Integer(App.settings.offsetX));
        offsetYSpinner.setValue(new Integer(App.settings.offsetY));
        // Called after the combo index is set, so that the offset spinners' enabled state matches
        // the mode just loaded.
        updateSpinnerEnabled();
        
        compressCheck.setSelected(App.settings.compress);
        widthSpinner.setValue(new Integer(App.settings.width));
        heightSpinner.setValue(new Integer(App.settings.height));
        
        notifyCheck.setSelected(App.settings.notify);
        
        show();
    }
    
    /**
     * Adds up the lengths of all files under f, descending into subdirectories. For example, a
     * directory holding a 100-byte file and a subdirectory with a 50-byte file gives 150.
     * Directory entries themselves add nothing.
     */
    private long computeSize(File f) {
        long size = 0;
        
        // listFiles returns null when f is not a directory or cannot be read. Such a directory
        // then counts as 0 bytes instead of failing.
        File[] files = f.listFiles();
        
        if (files != null) {            
            for (int i=0; i < files.length; i++) {                
                if (files[i].isDirectory()) {                    
                    size += computeSize(files[i]);
                }
                
                else {                    
                    size += files[i].length();
                }
            }            
        }
        
        return size;
    }
    
    /**
     * Dispatches on the event source: file browse, folder browse, cache clear, then the mode
     * combo. Everything else is treated as a button-bar command, where "OK" saves the settings and
     * any command hides the dialog.
     */
    public final void actionPerformed(ActionEvent event) {
        
        // browse button
        if (event.getSource().equals(browseFileButton)) {
            // Opens the shared chooser over this dialog. If the user approves, the chosen path
            // goes into the custom field and the custom radio is selected. If the user cancels,
            // nothing changes.
            int result = fileChooser.showOpenDialog(this);
            
            if (result == JFileChooser.APPROVE_OPTION) {                
                File file = fileChooser.getSelectedFile();
                customValueField.setText(file.getPath());
                customRadio.setSelected(true);
                return;
            }
        }
        
        // folder browser button
        else if (event.getSource().equals(browseDirButton)) {
            // selectedFile is read right after showChooser returns. A null value leaves the path
            // field as it was.
            FolderChooserDialog.getInstance().showChooser();
            
            File file = FolderChooserDialog.getInstance().selectedFile;
            
            if (file != null) {
                pathField.setText(file.getPath());
                return;
            }
        }
        
        // clear cache
        else if (event.getSource().equals(clearButton)) {
            // Passes the dialog to CacheCleaner.clean and returns, leaving the dialog open.
            CacheCleaner.clean(this);
            return;
        }

        else if (event.getSource().equals(modeCombo)) {
            updateSpinnerEnabled();
            return;
        }
        
        else {
            // Only the "OK" command copies the controls into App.settings. The copy runs before
            // the dialog is hidden below.
            if (event.getActionCommand().equals("OK")) {

                // first tab
                App.settings.reopenLast = firstCheck.isSelected();            
                App.settings.optionTwo = secondCheck.isSelected();            
                App.settings.setAutoSave(thirdCheck.isSelected());
                App.settings.optionFour = fourthCheck.isSelected();
                
                // The radios are checked in order. Whatever is in the custom field is stored when
                // the custom radio is chosen, so custom text "0" reads back next time as the
                // default radio.
                if (defaultRadio.isSelected()) {
                    App.settings.mode = "0";
                }
                
                else if (option1Radio.isSelected()) {
                    App.settings.mode = "1";
                }
                
                else {
                    App.settings.mode = customValueField.getText();                
                }
                
                // A path that does not exist or is not a directory is ignored without warning, and
                // the previous App.settings.path is kept.
                File file = new File(pathField.getText());
                
                if (file.exists() && file.isDirectory()) {
                    App.settings.path = file.getPath();                
                }
                
                App.settings.interval = ((Integer) intervalSpinner.getValue()).intValue();
                App.settings.scanOnStart = scanCheck.isSelected();
                
                App.settings.minimizeOnStart = minimizeCheck.isSelected();
                App.settings.syncEnabled = syncCheck.isSelected();
                App.settings.dragPreviewEnabled = previewCheck.isSelected();
                // Converts the slider position back to a 0..1 fraction. For example, 35 gives
                // 0.35f.
                App.settings.quality = qualitySlider.getValue() / 100f;
                
                // Listeners are notified only when this flag actually changes. The controller and
                // its current page may both be null, and then the notification is skipped.
                if (App.settings.refreshOnChange != refreshCheck.isSelected()) {
                    App.settings.refreshOnChange = refreshCheck.isSelected();
                    
                    if (Controller.getInstance() != null) {
                        SelectionEvent event2 = 
                            Controller.getInstance().currentPage;

                        if (event2 != null) event2.notifyChanged();
                    }
                }

                App.settings.shadow = shadowCheck.isSelected();
                App.settings.smooth = smoothCheck.isSelected();
                // The same inversion as in showSettings: an unchecked animate box stores
                // animateDisabled as true.
                App.settings.animateDisabled = !animateCheck.isSelected();
                App.settings.modeIndex = modeCombo.getSelectedIndex();
                App.settings.offsetX = ((Integer) offsetXSpinner.getValue()).intValue();
                App.settings.offsetY = ((Integer) offsetYSpinner.getValue()).intValue();
                App.settings.compress = compressCheck.isSelected();
                App.settings.width = ((Integer) widthSpinner.getValue()).intValue();
                App.settings.height = ((Integer) heightSpinner.getValue()).intValue();
                App.settings.notify = notifyCheck.isSelected();
                
                // Settings are saved first, then the renderer is refreshed so that it uses the
                // values just stored.
                App.settings.save();
                AppContext.renderer.refresh();            
            }
            
            // Hiding the dialog lets the blocked show() call in showSettings return. The main
            // frame is then repainted whether or not the settings changed.
            setVisible(false);
            AppContext.mainFrame.repaint();
        }
    }
    
    /**
     * The offset spinners are editable only while the third mode entry, index 2, is selected.
     * Indexes 0 and 1 disable both spinners.
     */
    private void updateSpinnerEnabled() {
        boolean enabled = modeCombo.getSelectedIndex() == 2;

        offsetXSpinner.setEnabled(enabled);                    
        offsetYSpinner.setEnabled(enabled);                    
    }
};
