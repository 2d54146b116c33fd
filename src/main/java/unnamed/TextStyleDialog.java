/*
 * Keeps two copies of the same text-style controls, one set in a non-modal floating dialog and one
 * compact row in the public stylePanel. Font, size, colour, style and alignment changes made in
 * either copy go to every selected record. updateFromSelection stores the selection and resolves
 * type 7 records that have a component to their SlotPanel's current slot. It enables the font,
 * style and alignment controls only when every selected record has the matching property, and
 * loads their values from the clicked record. Listener callbacks write one property to the records
 * and have each EditTarget component redraw, then syncLinked copies the new state onto the twin
 * control. The suppressEvents flag is true while user events should be handled, and it is set
 * false around every programmatic control update so those updates do not feed back into the
 * records.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the ActionListener, ChangeListener and colour listener of all its own
 * controls, so each callback starts by checking suppressEvents and then tells the source apart by
 * comparing it with the fields below.
 */
public final class TextStyleDialog extends PageBase implements ActionListener, ColorListener2, ChangeListener, IntConstants, Refreshable {
    /**
     * Bold, italic and underline toggles shown in the dialog; the fields ending in 2 are their
     * twins in stylePanel, and syncLinked keeps each pair in the same state.
     */
    private IconToggleButton boldButton;
    private IconToggleButton italicButton;
    private IconToggleButton underlineButton;

    /**
     * Alignment toggles for codes 0 (left), 2 (center), 1 (right) and 3 (trailing); the handlers
     * set one of the four selected and clear the rest, in this set and in the twin set.
     */
    private IconToggleButton alignLeftButton;
    private IconToggleButton alignCenterButton;
    private IconToggleButton alignRightButton;
    private IconToggleButton alignTrailingButton;

    /**
     * Twins placed in stylePanel; they report to the same handlers as the dialog buttons, so
     * either copy can drive a change.
     */
    private IconToggleButton boldButton2;
    private IconToggleButton italicButton2;
    private IconToggleButton underlineButton2;

    private IconToggleButton alignLeftButton2;
    private IconToggleButton alignCenterButton2;
    private IconToggleButton alignRightButton2;
    private IconToggleButton alignTrailingButton2;

    /**
     * Each button takes this object in its constructor; onColorChanged handles either one and
     * syncLinked copies its colour onto the other.
     */
    private ColorButton colorButton;
    private ColorButton colorButton2;

    /**
     * Font pickers; only a selected item that is a java.awt.Font changes the records, and what
     * gets stored is that font's name.
     */
    private FontComboBox fontCombo;
    private FontComboBox fontCombo2;

    /**
     * Font size spinners with range 1 to 1000; the shared handler writes FONT_SIZE to every
     * selected record.
     */
    private JSpinner fontSizeSpinner;
    private JSpinner fontSizeSpinner2;

    /**
     * Baseline, line width and spacing exist only in the dialog, have no twins, and write only to
     * the resolved last clicked record through App.documentStore.
     */
    private JSpinner baselineSpinner;
    private JSpinner lineWidthSpinner;
    private JSpinner spacingSpinner;

    /**
     * Check box and button for the CALL property of the resolved last record; the button is
     * enabled only while the check box is selected.
     */
    private JCheckBox callEnabledCheckBox;
    private IconButton callDialogButton;

    /**
     * True means callbacks run. Every method that sets controls from code switches it to false
     * first and back to true afterwards, so the events those setters raise are ignored. It starts
     * true so user input is handled from the first event.
     */
    private boolean suppressEvents = true;
    /**
     * Holds the records the controls act on plus the last clicked record (lastItem);
     * updateFromSelection clears and refills it, and refresh reads it back.
     */
    private ValueList selection;

    /**
     * Compact one-row copy of the font and style controls, built in the constructor; this class
     * never adds it to a container itself.
     */
    public JPanel stylePanel;

    /**
     * Non-modal floating window holding leftPanel; created once in the constructor.
     */
    private JDialog dialog;
    /**
     * Cleared by the first showNear so the dialog is positioned only once; later shows keep
     * wherever it was left or moved.
     */
    private boolean firstShow = true;

    /**
     * Returns the dialog only when this call actually hid it, and null when there is no dialog or
     * it was already hidden.
     */
    public final Dialog hideDialog() {
        if (dialog!=null) {
            if (dialog.isVisible()) {
                dialog.setVisible(false);
                return dialog;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }
    /**
     * Height in pixels of the packed dialog, or 0 when there is no dialog.
     */
    public final int getDialogHeight() {
        if (dialog==null) {
            return 0;
        }
        else {
            return dialog.getHeight();
        }
    }

    /**
     * Creates every control with this object as its listener, most of them disabled until
     * updateFromSelection enables them, then lays out the dialog and the stylePanel strip and
     * packs the dialog.
     */
    public TextStyleDialog() {
        super((byte) 7);

        // The combos start disabled; updateFromSelection enables them only when every selected
        // record has FONT_NAME.
        fontCombo = new FontComboBox();
        fontCombo.addActionListener(this);
        fontCombo.setEnabled(false);
        fontCombo2 = new FontComboBox();
        fontCombo2.addActionListener(this);
        fontCombo2.setEnabled(false);

        // font size spinners
        fontSizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 1000, 1));
        // The model starts at 12 with minimum 1, maximum 1000 and step 1. The outer border is
        // removed and a one-pixel controlShadow line is drawn around the editor instead, the same
        // styling used for the other spinners here.
        fontSizeSpinner.setPreferredSize(new Dimension(40, 14));
        fontSizeSpinner.setBorder(BorderFactory.createEmptyBorder());
        fontSizeSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        fontSizeSpinner.addChangeListener(this);
        fontSizeSpinner.setEnabled(false);
        fontSizeSpinner2 = new JSpinner(new SpinnerNumberModel(12, 1, 1000, 1));
        fontSizeSpinner2.setPreferredSize(new Dimension(40, 14));
        fontSizeSpinner2.setBorder(BorderFactory.createEmptyBorder());
        fontSizeSpinner2.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        fontSizeSpinner2.addChangeListener(this);
        fontSizeSpinner2.setEnabled(false);

        colorButton = new ColorButton(this);
        colorButton.setEnabled(false);
        colorButton2 = new ColorButton(this);
        colorButton2.setEnabled(false);

        // Tool tips come from FontPanelNames.labels, indexes 3 to 5 for the style toggles and 6 to
        // 9 for the alignments; both sets share the same texts and icons.
        boldButton = new IconToggleButton("bold.gif", this);
        boldButton.setToolTipText(FontPanelNames.labels[3]);
        boldButton.setEnabled(false);
        italicButton = new IconToggleButton("italic.gif", this);
        italicButton.setToolTipText(FontPanelNames.labels[4]);
        italicButton.setEnabled(false);
        underlineButton = new IconToggleButton("underline.gif", this);
        underlineButton.setToolTipText(FontPanelNames.labels[5]);
        underlineButton.setEnabled(false);

        boldButton2 = new IconToggleButton("bold.gif", this);
        boldButton2.setToolTipText(FontPanelNames.labels[3]);
        boldButton2.setEnabled(false);
        italicButton2 = new IconToggleButton("italic.gif", this);
        italicButton2.setToolTipText(FontPanelNames.labels[4]);
        italicButton2.setEnabled(false);
        underlineButton2 = new IconToggleButton("underline.gif", this);
        underlineButton2.setToolTipText(FontPanelNames.labels[5]);
        underlineButton2.setEnabled(false);

        alignLeftButton = new IconToggleButton("align_left.gif", this);
        alignLeftButton.setToolTipText(FontPanelNames.labels[6]);
        // Left alignment starts selected, matching code 0, until a selection loads the real value.
        alignLeftButton.setSelected(true);
        alignLeftButton.setEnabled(false);
        alignCenterButton = new IconToggleButton("align_center.gif", this);
        alignCenterButton.setToolTipText(FontPanelNames.labels[7]);
        alignCenterButton.setEnabled(false);
        alignRightButton = new IconToggleButton("align_right.gif", this);
        alignRightButton.setToolTipText(FontPanelNames.labels[8]);
        alignRightButton.setEnabled(false);
        alignTrailingButton = new IconToggleButton("align_trailing.gif", this);
        alignTrailingButton.setToolTipText(FontPanelNames.labels[9]);
        alignTrailingButton.setEnabled(false);

        alignLeftButton2 = new IconToggleButton("align_left.gif", this);
        alignLeftButton2.setToolTipText(FontPanelNames.labels[6]);
        alignLeftButton2.setSelected(true);
        alignLeftButton2.setEnabled(false);
        alignCenterButton2 = new IconToggleButton("align_center.gif", this);
        alignCenterButton2.setToolTipText(FontPanelNames.labels[7]);
        alignCenterButton2.setEnabled(false);
        alignRightButton2 = new IconToggleButton("align_right.gif", this);
        alignRightButton2.setToolTipText(FontPanelNames.labels[8]);
        alignRightButton2.setEnabled(false);
        alignTrailingButton2 = new IconToggleButton("align_trailing.gif", this);
        alignTrailingButton2.setToolTipText(FontPanelNames.labels[9]);
        alignTrailingButton2.setEnabled(false);

        // field labels
        JLabel fonttypelabel = new JLabel(FontPanelNames.labels[0]);
        fonttypelabel.setIcon(ResourceLoader.loadIcon("font.gif"));
        JLabel sizelabel = new JLabel(FontPanelNames.labels[1]);
        sizelabel.setIcon(ResourceLoader.loadIcon("fontsize.gif"));
        JLabel colorlabel = new JLabel(FontPanelNames.labels[2]);
        colorlabel.setIcon(ResourceLoader.loadIcon("fontcolor.gif"));

        // Baseline offset spinner: starts at 0 and may go from -1000 up to 1000, so negative
        // offsets are allowed.
        baselineSpinner = new JSpinner(new SpinnerNumberModel(0, -1000, 1000, 1));
        baselineSpinner.setPreferredSize(new Dimension(40, 14));
        baselineSpinner.setBorder(BorderFactory.createEmptyBorder());
        baselineSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        baselineSpinner.addChangeListener(this);

        // Line width runs 1 to 10 starting at 1, and spacing runs 0 to 1000 starting at 0; both
        // sit in one panel and are enabled together.
        lineWidthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
        lineWidthSpinner.setToolTipText(FontPanelNames.labels[12]);
        lineWidthSpinner.setBorder(BorderFactory.createEmptyBorder());
        lineWidthSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        lineWidthSpinner.addChangeListener(this);
        spacingSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
        spacingSpinner.setToolTipText(FontPanelNames.labels[13]);
        spacingSpinner.setBorder(BorderFactory.createEmptyBorder());
        spacingSpinner.getEditor().setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
        spacingSpinner.addChangeListener(this);


        // The check box text is placed to the left of the box; toggling it is handled in
        // actionPerformed.
        callEnabledCheckBox = new JCheckBox(FontPanelNames.labels[14]);
        callEnabledCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        callEnabledCheckBox.addActionListener(this);

        callDialogButton = new IconButton("calldialog.gif", this);

		// left panel
		JPanel leftPanel = new JPanel(new GridBagLayout());
		// AppContext.layoutConstraints is one shared object reset before each add; GridBagLayout
		// copies the constraints at add time, so each set call must stay directly before its add.
		// Column 1 holds labels and column 2 the fields, with rows 1 to 3 for font, size and
		// colour.
		AppContext.layoutConstraints.setConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		leftPanel.add(fonttypelabel, AppContext.layoutConstraints);
		AppContext.layoutConstraints.setConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
		leftPanel.add(sizelabel, AppContext.layoutConstraints);
		AppContext.layoutConstraints.setConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
		leftPanel.add(colorlabel, AppContext.layoutConstraints);
		// The font combo spans columns 2 to 4 of row 1, the same columns the size spinner and the
		// baseline panel share on row 2.
		AppContext.layoutConstraints.setConstraints(2, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		leftPanel.add(fontCombo, AppContext.layoutConstraints);
		AppContext.layoutConstraints.setConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
		leftPanel.add(fontSizeSpinner, AppContext.layoutConstraints);

        // baseline
    	AppContext.layoutConstraints.setConstraints(3, 2, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,1,1), 0, 0);
        // The baseline label and spinner share one FlowLayout cell at columns 3 and 4 of row 2,
        // anchored east.
        JPanel baselinePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        baselinePanel.add(new JLabel(FontPanelNames.labels[10]));
        baselinePanel.add(baselineSpinner);
        leftPanel.add(baselinePanel, AppContext.layoutConstraints);

		AppContext.layoutConstraints.setConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
		leftPanel.add(colorButton, AppContext.layoutConstraints);

        // style panel
		JPanel stylePanel1 = new JPanel(new GridLayout(1, 3, 1, 0));
		// Bold, italic and underline go in a 1x3 grid and the alignments in a 1x4 grid, each with
		// a 1-pixel gap; the two grids sit at columns 5 and 6 of row 1.
		stylePanel1.add(boldButton);
		stylePanel1.add(italicButton);
		stylePanel1.add(underlineButton);

		JPanel stylePanel2 = new JPanel(new GridLayout(1, 4, 1, 0));
		stylePanel2.add(alignLeftButton);
		stylePanel2.add(alignCenterButton);
		stylePanel2.add(alignRightButton);
		stylePanel2.add(alignTrailingButton);

        // style and alignment buttons
        AppContext.layoutConstraints.setConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 10, 1, 5), 0, 0);
        leftPanel.add(stylePanel1, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(6, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
        leftPanel.add(stylePanel2, AppContext.layoutConstraints);

        // line counters
        if (ProductInfo.allowsCounters()) {
            // The line width and spacing spinners are shown only when ProductInfo allows counters;
            // otherwise they are still created and listened to but never added.
            AppContext.layoutConstraints.setConstraints(5, 2, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,1,1), 0, 0);
            JPanel lineCounterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            lineCounterPanel.add(new JLabel(FontPanelNames.labels[11]));
            lineCounterPanel.add(lineWidthSpinner);
            lineCounterPanel.add(spacingSpinner);
            leftPanel.add(lineCounterPanel, AppContext.layoutConstraints);
        }

        // call
        if (ProductInfo.allowsSearch()) {
            // The call controls take row 3, columns 3 to 6, only when ProductInfo allows search.
            AppContext.layoutConstraints.setConstraints(3, 3, 4, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
            JPanel callPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            callPanel.add(callEnabledCheckBox);
            callPanel.add(new JLabel(FontPanelNames.labels[15]));
            callPanel.add(callDialogButton);
            leftPanel.add(callPanel, AppContext.layoutConstraints);
        }

        // Transparent filler for the last column of stylePanel; its weightx of 1 with horizontal
        // fill takes all spare width, keeping the controls packed at the left.
        JPanel spaceholderdummy = new JPanel();
        spaceholderdummy.setOpaque(false);

        // stylePanel is a single row: font, size, the three style toggles, four alignments and
        // colour in columns 1 to 10, with 5-pixel left insets before size, bold, left alignment
        // and colour to set those groups apart.
        stylePanel = new JPanel(new GridBagLayout());
        stylePanel.setOpaque(false);
        AppContext.layoutConstraints.setConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(fontCombo2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 1), 0, 0);
        stylePanel.add(fontSizeSpinner2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 1), 0, 0);
        stylePanel.add(boldButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(italicButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(underlineButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(6, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 1), 0, 0);
        stylePanel.add(alignLeftButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(7, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(alignCenterButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(8, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(alignRightButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(9, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0);
        stylePanel.add(alignTrailingButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(10, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 1), 0, 0);
        stylePanel.add(colorButton2, AppContext.layoutConstraints);
        AppContext.layoutConstraints.setConstraints(11, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        stylePanel.add(spaceholderdummy, AppContext.layoutConstraints);

        // Empty until the first updateFromSelection fills it.
        selection = new ValueList(10);
        leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Owned by the main frame and non-modal (last argument false), so the main frame stays
        // usable while the dialog is open.
        dialog = new JDialog(AppContext.mainFrame,Permissions.titles[7], false);
        dialog.setContentPane(leftPanel);
        // pack sizes the dialog to leftPanel's preferred size before resizing is switched off, so
        // that size is fixed from here on.
        dialog.pack();
        dialog.setResizable(false);
        // showing it leaves the keys with the text being edited (showNear gives it the focus)
        dialog.setAutoRequestFocus(false);
    }

    /**
     * Places the dialog on first use, reloads the controls from the stored selection, shows the
     * dialog if hidden, then hands the focus back to nearest so the keys keep going to that
     * component.
     */
    public final void showNear(Component nearest) {
        if (firstShow) {
            firstShow = false;
            // get position
            Point p = new Point();
            // Point (0,0) of the main component converted to screen coordinates is its top-left
            // corner, and the dialog is placed flush with the top-right corner. Example: a
            // component at screen (100, 50) that is 800 wide, with a dialog 300 wide, gives
            // location (600, 50).
            SwingUtilities.convertPointToScreen(p, AppContext.mainComponent);
            dialog.setLocation(p.x + AppContext.mainComponent.getWidth() - dialog.getWidth(), p.y);
        }
        // Refreshing before showing means the dialog does not appear with values from an older
        // selection.
        refresh();
        if (!dialog.isVisible()) {
            // show() is the older form of setVisible(true).
            dialog.show();
        }
        nearest.requestFocus();
    }

    /**
     * Handles all five spinners. Baseline, line width and spacing change only the resolved last
     * record through App.documentStore and then reload the controls; the two font size spinners
     * change FONT_SIZE on every selected record and are mirrored onto each other.
     */
    public final void stateChanged(ChangeEvent e) {
        if (suppressEvents) {
            JSpinner source = (JSpinner)e.getSource();
            // Events are off while the value is stored and the dialog registered in AppContext is
            // refreshed; a refreshIfVisible on this object reached meanwhile does nothing, and
            // spinner updates made by that refresh do not loop back into the store.
            if (source.equals(baselineSpinner)) {
                suppressEvents = false;
                App.documentStore.setValue(resolvedLastItem(), BASELINE, source.getValue());
                AppContext.textStyleDialog.refresh();
                suppressEvents = true;
                return;
            }
            if (source.equals(lineWidthSpinner)) {
                suppressEvents = false;
                App.documentStore.setValue(resolvedLastItem(), LINE_WIDTH, source.getValue());
                AppContext.textStyleDialog.refresh();
                suppressEvents = true;
                return;
            }
            if (source.equals(spacingSpinner)) {
                suppressEvents = false;
                App.documentStore.setValue(resolvedLastItem(), LINE_SPACING, source.getValue());
                AppContext.textStyleDialog.refresh();
                suppressEvents = true;
                return;
            }
            // Any other source is one of the two font size spinners. Each selected record gets the
            // new size, its component redraws, and it is marked and announced as changed;
            // syncLinked then copies the value to the twin spinner with events off.
            for (int i=0; i<selection.size; i++) {
                selection.getResolved(i).set(FONT_SIZE, source.getValue());
                applyProperty(selection.getResolved(i), FONT_SIZE);
                (selection.getResolved(i)).markChanged();
                (selection.getResolved(i)).notifyChanged();
            }
            syncLinked(e.getSource());
        }
    }

    public final void onColorChanged(ColorButton source) {
        if (suppressEvents) {
            // new Color(int) keeps only the red, green and blue bytes, so the stored colour is
            // opaque and a separate object from the button's own colour.
            Color color = new Color(source.color.getRGB());
            for (int i=0; i<selection.size; i++) {
                selection.getResolved(i).putColor(FONT_COLOR, color);
                applyProperty(selection.getResolved(i), FONT_COLOR);
                (selection.getResolved(i)).notifyChanged();
            }
            syncLinked(source);
        }
    }

    /**
     * Dispatches on the source. The call check box and call button act on the resolved last record
     * only and return before syncLinked; every other branch writes one property to all selected
     * records and falls through to syncLinked, which mirrors the change onto the twin control.
     */
    public final void actionPerformed(ActionEvent e) {
        if (suppressEvents) {
            if (e.getSource().equals(callEnabledCheckBox)) {
                // The box state is stored as flagA of the CALL FlagState, the controls are
                // reloaded, and then the call button is enabled only while the box is checked.
                boolean da = callEnabledCheckBox.isSelected();
                ((FlagState) resolvedLastItem().get(CALL)).flagA = da;
                AppContext.textStyleDialog.refresh();
				callDialogButton.setEnabled(da);
                return;
            }
            else if (e.getSource().equals(callDialogButton)) {
				// Opens the PreviewDialog instance for the resolved last record's CALL FlagState.
				PreviewDialog.getInstance().showFor((FlagState) resolvedLastItem().get(CALL));
				return;
            }
            else if (e.getSource().equals(boldButton) || e.getSource().equals(boldButton2)) {
                // The clicked toggle's new selected state becomes the BOLD value of every selected
                // record; italic and underline below follow the same pattern.
                IconToggleButton source = (IconToggleButton)e.getSource();
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(BOLD, source.isSelected());
                    applyProperty(selection.getResolved(i), BOLD);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(italicButton) || e.getSource().equals(italicButton2)) {
                IconToggleButton source = (IconToggleButton)e.getSource();
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(ITALIC, source.isSelected());
                    applyProperty(selection.getResolved(i), ITALIC);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(underlineButton) || e.getSource().equals(underlineButton2)) {
                IconToggleButton source = (IconToggleButton)e.getSource();
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(UNDERLINE, source.isSelected());
                    applyProperty(selection.getResolved(i), UNDERLINE);
                    (selection.getResolved(i)).notifyChanged();
                }
            }
            else if (e.getSource().equals(alignLeftButton) || e.getSource().equals(alignLeftButton2)) {
                // Events are off while all eight buttons are set, so any events those calls raise
                // are ignored; the chosen alignment is forced on and the other three cleared in
                // both sets, then code 0 is stored as ALIGNMENT.
                suppressEvents = false;
                alignLeftButton.setSelected(true);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                alignTrailingButton.setSelected(false);
                alignLeftButton2.setSelected(true);
                alignCenterButton2.setSelected(false);
                alignRightButton2.setSelected(false);
                alignTrailingButton2.setSelected(false);
                suppressEvents = true;
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(ALIGNMENT, (byte) 0);
                    applyProperty(selection.getResolved(i), ALIGNMENT);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(alignCenterButton) || e.getSource().equals(alignCenterButton2)) {
                // Same pattern for center with code 2; the codes do not follow button order, since
                // right is 1 and center is 2.
                suppressEvents = false;
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(true);
                alignRightButton.setSelected(false);
                alignTrailingButton.setSelected(false);
                alignLeftButton2.setSelected(false);
                alignCenterButton2.setSelected(true);
                alignRightButton2.setSelected(false);
                alignTrailingButton2.setSelected(false);
                suppressEvents = true;
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(ALIGNMENT, (byte) 2);
                    applyProperty(selection.getResolved(i), ALIGNMENT);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(alignRightButton) || e.getSource().equals(alignRightButton2)) {
                // Right alignment stores code 1.
                suppressEvents = false;
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(true);
                alignTrailingButton.setSelected(false);
                alignLeftButton2.setSelected(false);
                alignCenterButton2.setSelected(false);
                alignRightButton2.setSelected(true);
                alignTrailingButton2.setSelected(false);
                suppressEvents = true;
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(ALIGNMENT, (byte) 1);
                    applyProperty(selection.getResolved(i), ALIGNMENT);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(alignTrailingButton) || e.getSource().equals(alignTrailingButton2)) {
                // Trailing alignment stores code 3.
                suppressEvents = false;
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                alignTrailingButton.setSelected(true);
                alignLeftButton2.setSelected(false);
                alignCenterButton2.setSelected(false);
                alignRightButton2.setSelected(false);
                alignTrailingButton2.setSelected(true);
                suppressEvents = true;
                for (int i=0; i<selection.size; i++) {
                    selection.getResolved(i).put(ALIGNMENT, (byte) 3);
                    applyProperty(selection.getResolved(i), ALIGNMENT);
                    selection.getResolved(i).markChanged();
                    selection.getResolved(i).notifyChanged();
                }
            }
            else if (e.getSource().equals(fontCombo) || e.getSource().equals(fontCombo2)) {
                // Only a Font item is used; any other selected item, including null when nothing
                // is selected, leaves the records untouched but still reaches syncLinked.
                JComboBox cb = (JComboBox)e.getSource();
                Object item = cb.getSelectedItem();
                if (item instanceof Font) {
                    Font f = (Font)item;
                    String fontd = f.getName();
                    for (int i=0; i<selection.size; i++) {
                        // Every selected record stores the font's name as a new String, not the
                        // Font object itself.
                        selection.getResolved(i).set(FONT_NAME, new String(fontd));
                        applyProperty(selection.getResolved(i), FONT_NAME);
                        (selection.getResolved(i)).markChanged();
                        (selection.getResolved(i)).notifyChanged();
                    }
                }
            }
            // Reached by every branch except the two call branches, which return early.
            syncLinked(e.getSource());
        }
    }

    /**
     * The last clicked record, or the record of its SlotPanel's current slot for a type 7 record
     * with a component, matching the record the controls are loaded from.
     */
    private Record resolvedLastItem() {
        // lastItem comes from the last updateFromSelection and must not be null here; a type 7
        // record without a component is returned unchanged.
        Record record = selection.lastItem;
        if (record.getType()==7 && record.component!=null) {
            record = ((SlotPanel)record.component).getCurrentSlot().record;
        }
        return record;
    }

    /**
     * Has the element's text show the changed property (in editing, its selection; else all of it)
     * and lays it out anew.
     */
    private void applyProperty(Record record, Object key) {
        // Components that are not EditTarget instances, and a null component, are skipped; the
        // record keeps its new value either way.
        if (record.component instanceof EditTarget) {
            ((EditTarget) record.component).applyProperty(key);
            ((EditTarget) record.component).applyBounds(record.getBounds());
        }
    }

    /**
     * Copies the state of src onto its twin control with events off, because setting a spinner
     * value or a combo index can fire change or action events back into this class.
     */
    private void syncLinked(Object src) {
        suppressEvents = false;
        if (src.equals(boldButton)) {
            boldButton2.setSelected(boldButton.isSelected());
        }
        else if (src.equals(boldButton2)) {
            boldButton.setSelected(boldButton2.isSelected());
        }
        else if (src.equals(italicButton)) {
            italicButton2.setSelected(italicButton.isSelected());
        }
        else if (src.equals(italicButton2)) {
            italicButton.setSelected(italicButton2.isSelected());
        }
        else if (src.equals(underlineButton)) {
            underlineButton2.setSelected(underlineButton.isSelected());
        }
        else if (src.equals(underlineButton2)) {
            underlineButton.setSelected(underlineButton2.isSelected());
        }
        else if (src.equals(alignLeftButton) || src.equals(alignCenterButton) ||
                 src.equals(alignRightButton) || src.equals(alignTrailingButton)) {
            // One alignment click changes all four buttons of a set, so all four states are copied
            // to the other set.
            alignLeftButton2.setSelected(alignLeftButton.isSelected());
            alignCenterButton2.setSelected(alignCenterButton.isSelected());
            alignRightButton2.setSelected(alignRightButton.isSelected());
            alignTrailingButton2.setSelected(alignTrailingButton.isSelected());
        }
        else if (src.equals(alignLeftButton2) || src.equals(alignCenterButton2) ||
                 src.equals(alignRightButton2) || src.equals(alignTrailingButton2)) {
            alignLeftButton.setSelected(alignLeftButton2.isSelected());
            alignCenterButton.setSelected(alignCenterButton2.isSelected());
            alignRightButton.setSelected(alignRightButton2.isSelected());
            alignTrailingButton.setSelected(alignTrailingButton2.isSelected());
        }
        else if (src.equals(fontCombo)) {
            // The index-based copy is correct only while both FontComboBox instances list the same
            // fonts in the same order.
            fontCombo2.setSelectedIndex(fontCombo.getSelectedIndex());
        }
        else if (src.equals(fontCombo2)) {
            fontCombo.setSelectedIndex(fontCombo2.getSelectedIndex());
        }
        else if (src.equals(colorButton)) {
            colorButton2.setColor(colorButton.color);
        }
        else if (src.equals(colorButton2)) {
            colorButton.setColor(colorButton2.color);
        }
        else if (src.equals(fontSizeSpinner)) {
            // setValue on the twin fires stateChanged when the value differs, and that call
            // returns at once because the flag is false.
            fontSizeSpinner2.setValue(fontSizeSpinner.getValue());
        }
        else if (src.equals(fontSizeSpinner2)) {
            fontSizeSpinner.setValue(fontSizeSpinner2.getValue());
        }
        suppressEvents = true;
    }

    public final void exit() {
    }

    public final void onClosed() {
    }

    public final void setActive(boolean state) {
    }

    /**
     * Reloads the controls for the new selection and, when the font controls end up enabled and
     * App.state.inhibitPopups is off, shows the dialog next to the clicked record's component;
     * showNear refreshes again, so updateFromSelection runs twice on this path.
     */
    public final void onSelectionChanged(Record clickedon, Record[] recordlist) {
        if (updateFromSelection(recordlist, clickedon)) {
            // show pop up
            if (!App.state.inhibitPopups) {
                showNear(clickedon.component);
            }
        }
    }

    /**
     * Stores the selection and clicked record, works out which controls every selected record
     * supports, loads their values from the clicked record, and returns whether the font controls
     * are enabled; recordlist must not be null.
     */
    public final boolean updateFromSelection(Record[] recordlist, Record clickedon) {
        // Works on a copy so that replacing slot-panel records with their current slot's record
        // does not change the caller's array.
        Record[] selected = new Record[recordlist.length];
        for (int i = 0; i < recordlist.length; i++) {
            selected[i] = recordlist[i];
        }

        Record record = clickedon;

        // Style, alignment and underline start true and are cleared by the first selected record
        // that lacks the property; baseline, line width and call start false and are considered
        // only for a single selection.
        boolean stylepanel = true;
        boolean alignpanel = true;
        boolean underlinepanel = true;
        boolean baselinespinner = false;
        boolean linewidthspinners = false;
        boolean callpanel = false;
        // The selection is replaced before any check, so even with a null clicked record the
        // stored selection is updated for later refreshes and edits.
        this.selection.clear();
        this.selection.addItems(selected);
        this.selection.setLastItem(record);

        if (record!=null && selected.length>0) {
            // Values are read from the clicked record, or, for a type 7 record with a component,
            // from its SlotPanel's current slot record, matching resolvedLastItem.
            if (record.getType()==7 && record.component!=null) {
                SlotPanel subPanel = (SlotPanel)record.component;
                record = subPanel.getCurrentSlot().record;
            }
            // determine common values for enabling state checks
            for (int i=0; i<selected.length; i++) {
                // resolve slot panels to the record of their current slot
                if (selected[i].getType() == 7 && selected[i].component!=null) {
                    SlotPanel subPanel = (SlotPanel)selected[i].component;
                    selected[i] = subPanel.getCurrentSlot().record;
                }

                // Example: with two records that both have FONT_NAME and ALIGNMENT but where only
                // the first has UNDERLINE, stylepanel and alignpanel stay true while
                // underlinepanel becomes false, so the underline buttons are disabled but bold and
                // italic still work.
                if (stylepanel && !selected[i].has(FONT_NAME)) {
                    stylepanel = false;
                }
                if (alignpanel && !selected[i].has(ALIGNMENT)) {
                    alignpanel = false;
                }
                if (underlinepanel && !selected[i].has(UNDERLINE)) {
                    underlinepanel = false;
                }
            }
            // With several records selected, the single-record controls stay disabled even if
            // every record has the property.
            if (selected.length==1) {
                // can extract some extra UI fields
                baselinespinner = record.has(BASELINE);
                linewidthspinners = record.has(LINE_WIDTH);
                callpanel = record.has(CALL);
            }
        } else {
            // With no clicked record or an empty list everything is disabled, and every later
            // value load is skipped because all six flags are false.
            stylepanel = false;
            alignpanel = false;
            underlinepanel = false;
        }
        // Events stay off until the loading ends, so the setValue, setColor, setSelected and
        // selectFont calls below do not write back to the records; the FontComboBox instances get
        // the same treatment through their own flag.
        suppressEvents = false;
        fontCombo.suppressEvents = false;
        fontCombo2.suppressEvents = false;

        // style panels
        fontCombo.setEnabled(stylepanel);
        fontSizeSpinner.setEnabled(stylepanel);
        colorButton.setEnabled(stylepanel);
        boldButton.setEnabled(stylepanel);
        italicButton.setEnabled(stylepanel);
        fontCombo2.setEnabled(stylepanel);
        fontSizeSpinner2.setEnabled(stylepanel);
        colorButton2.setEnabled(stylepanel);
        boldButton2.setEnabled(stylepanel);
        italicButton2.setEnabled(stylepanel);

        if (stylepanel) {
            // The font controls act on all selected records, but the values shown come only from
            // the clicked, resolved record.
            Font f = record.getFont();

            // set fonts
            fontCombo.selectFont(f);
            fontCombo2.selectFont(f);

            // set fontsize
            fontSizeSpinner.setValue(record.get(FONT_SIZE));
            colorButton.setColor(record.getColor(FONT_COLOR));
            boldButton.setSelected(record.getBoolean(BOLD));
            italicButton.setSelected(record.getBoolean(ITALIC));

            fontSizeSpinner2.setValue(record.get(FONT_SIZE));
            colorButton2.setColor(record.getColor(FONT_COLOR));
            boldButton2.setSelected(record.getBoolean(BOLD));
            italicButton2.setSelected(record.getBoolean(ITALIC));
        }

        // underline panel
        underlineButton.setEnabled(underlinepanel);
        underlineButton2.setEnabled(underlinepanel);
        if (underlinepanel) {
            underlineButton.setSelected(record.getBoolean(UNDERLINE));
            underlineButton2.setSelected(record.getBoolean(UNDERLINE));
        }

        // alignment panel
        alignLeftButton.setEnabled(alignpanel);
        alignCenterButton.setEnabled(alignpanel);
        alignRightButton.setEnabled(alignpanel);
        alignTrailingButton.setEnabled(alignpanel);
        alignLeftButton2.setEnabled(alignpanel);
        alignCenterButton2.setEnabled(alignpanel);
        alignRightButton2.setEnabled(alignpanel);
        alignTrailingButton2.setEnabled(alignpanel);
        if (alignpanel) {
            // Maps the stored code to the buttons as 0 left, 1 right, 2 center and 3 trailing; any
            // other value leaves all four cleared.
            byte align = record.getByte(ALIGNMENT);
            alignLeftButton.setSelected(align==0);
            alignCenterButton.setSelected(align==2);
            alignRightButton.setSelected(align==1);
            alignTrailingButton.setSelected(align==3);
            alignLeftButton2.setSelected(align==0);
            alignCenterButton2.setSelected(align==2);
            alignRightButton2.setSelected(align==1);
            alignTrailingButton2.setSelected(align==3);
        }

        // baseline
        baselineSpinner.setEnabled(baselinespinner);
        if (baselinespinner) {
            // The spinner models hold Integer values, so the int getters are boxed before
            // setValue.
            baselineSpinner.setValue(new Integer(record.getInt(BASELINE)));
        }

        // line counter spinners
        lineWidthSpinner.setEnabled(linewidthspinners);
        spacingSpinner.setEnabled(linewidthspinners);
        if (linewidthspinners) {
            lineWidthSpinner.setValue(new Integer(record.getInt(LINE_WIDTH)));
            spacingSpinner.setValue(new Integer(record.getInt(LINE_SPACING)));
        }

        // call
        callEnabledCheckBox.setEnabled(callpanel);
        callDialogButton.setEnabled(callpanel);
        if (callpanel) {
            // The call button follows the check box: it is enabled only when the CALL FlagState's
            // flagA is true, overriding the enable just above.
            boolean callenabled = ((FlagState) record.get(CALL)).flagA;
            callEnabledCheckBox.setSelected(callenabled);
            callDialogButton.setEnabled(callenabled);
        }

        // Events are switched back on only after every control holds the new values.
        suppressEvents = true;
        fontCombo.suppressEvents = true;
        fontCombo2.suppressEvents = true;

        // hide the dialog when nothing is editable, and focus the last clicked record
        if (!stylepanel && dialog.isVisible() && !App.state.keepOpen) {
            // App.state.keepOpen keeps the dialog up even when the font controls are disabled.
            dialog.setVisible(false);
        }
        // record is null when no record was clicked, and then no focus request is made.
        if (record!=null && record.component!=null) {
			// Focus goes to the clicked, or resolved slot, record's component, also after the
			// dialog was hidden. It is requested later on the event thread, after the current
			// event is done.
			final Record focusRecord = record;
            // The runnable copies the final local into its own field through an instance
            // initializer and asks that component for focus when it runs.
            SwingUtilities.invokeLater(new Runnable() {
                private final Record record;
                { record = focusRecord; }
                public final void run() {
					record.component.requestFocus();
                }
            });
        }
        // True only when there is a clicked record, the list is not empty and every selected
        // record has FONT_NAME; onSelectionChanged uses this to decide whether to pop up the
        // dialog.
        return stylepanel;
    }
	/**
	 * Reloads only when events are live and the dialog is on screen; while a handler here has
	 * events switched off it does nothing, so no refresh starts inside another.
	 */
	public final void refreshIfVisible() {
        if (suppressEvents && dialog.isVisible()) {
			refresh();
        }
	}

    /**
     * Re-runs updateFromSelection with the stored selection and last clicked record so the
     * controls catch up after a record changed; like that method, it can also hide the dialog and
     * move the focus.
     */
    public final void refresh() {
        updateFromSelection(selection.toArray(), selection.lastItem);
    }
}
