/*
 * Builds a form of text fields, text areas, combo boxes, spinners, radio pairs and a check box
 * that edits the settings of one Project at a time. The constructor reads a language list resource
 * into two parallel arrays. It then creates each input widget with this panel as its listener and
 * wraps the widgets in titled sub-panels inside one GridBagLayout panel. loadItem binds a Project
 * and copies its settings into the widgets. After that, caretUpdate, actionPerformed and
 * stateChanged copy each user edit straight back into the bound Project's settings object.
 * loadItem turns the ignoreEvents flag off while it loads, so the events that loading itself
 * raises are not written back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ItemEditorPanel extends JPanel
        implements CaretListener, ActionListener, ChangeListener {

    /**
     * The Project whose settings object each listener writes into; it stays null until loadItem is
     * first called.
     */
    private Project bookmark;
    /**
     * When true, listener events are copied into bookmark's settings. loadItem sets it false while
     * it fills the widgets and sets it back to true at the end.
     */
    private boolean ignoreEvents = true;

    private JTextField urlField;
    private JTextField titleField;
    private JTextField authorField;
    private JTextField sourceField;
    private JTextField tagsField;
    private JTextArea descriptionArea;
    private JTextArea notesArea;
    private JComboBox languageCombo;
    private JComboBox categoryCombo;
    private JSpinner dateSpinner;
    private JSpinner countSpinner;
    private JTextField codeField;
    private JTextField extraField;
    private JTextField keywordField;
    private JTextField commentField;

    private JRadioButton trueRadio;
    private JRadioButton falseRadio;
    private JRadioButton enabledRadio;
    private JRadioButton disabledRadio;
    private ButtonGroup firstGroup;
    private ButtonGroup secondGroup;

    private JCheckBox flagCheckBox;

    /**
     * Parallel arrays filled from the language list. languageNames[i] is the combo's display text
     * and languageCodes[i] is the code stored in settings.key, so a combo index maps directly to a
     * code.
     */
    private String[] languageNames;
    private String[] languageCodes;

    public ItemEditorPanel() {
        super(new BorderLayout());

        try {
            ArrayList langNames = new ArrayList();
            ArrayList langCodes = new ArrayList();
            // Each line of the resource is split on '|': the first token is the code and the
            // second is the name. A line such as "ab|Alpha" yields code "ab" and name "Alpha", and
            // any tokens after the second are ignored.
            BufferedReader reader = ResourceLoader.openDataReader("langlist");
            String line = reader.readLine();
            while (line != null) {
                StringTokenizer tok = new StringTokenizer(line, "|");
                langCodes.add(tok.nextToken());
                langNames.add(tok.nextToken());
                line = reader.readLine();
            }
            reader.close();
            // The lists are copied into arrays only after the whole file is read, so both arrays
            // share one length and one order.
            int count = langCodes.size();
            languageNames = new String[count];
            languageCodes = new String[count];
            for (int i = 0; i < count; i++) {
                languageCodes[i] = langCodes.get(i).toString();
                languageNames[i] = langNames.get(i).toString();
            }
        } catch (IOException e) {
            // An IOException is only printed, and the two arrays are then left unassigned.
            e.printStackTrace();
        }

        urlField = new JTextField(20);
        // Text widgets report through caretUpdate. Every caret move, including the one caused by
        // typing, writes that widget's full text back to the settings.
        urlField.addCaretListener(this);

        titleField = new JTextField(20);
        titleField.addCaretListener(this);

        authorField = new JTextField(20);
        authorField.addCaretListener(this);

        sourceField = new JTextField(20);
        sourceField.addCaretListener(this);

        tagsField = new JTextField(20);
        tagsField.addCaretListener(this);

        descriptionArea = new JTextArea(4, 20);
        descriptionArea.addCaretListener(this);
        // Line wrapping, together with the horizontal scroll bar that is never shown below, keeps
        // long text within the area's width.
        descriptionArea.setLineWrap(true);

        notesArea = new JTextArea(4, 20);
        notesArea.addCaretListener(this);
        notesArea.setLineWrap(true);

        // Combo rows are the names in file order, so each row's index matches its position in
        // languageCodes.
        languageCombo = new JComboBox(new DefaultComboBoxModel(languageNames));
        languageCombo.addActionListener(this);

        dateSpinner = new JSpinner(new SpinnerDateModel());
        dateSpinner.addChangeListener(this);

        codeField = new JTextField(4);
        codeField.addCaretListener(this);

        extraField = new JTextField(20);
        extraField.addCaretListener(this);

        keywordField = new JTextField(20);
        keywordField.addCaretListener(this);

        // Two fixed choices. loadItem selects one by the value in settings.language, and
        // actionPerformed stores the text of the chosen entry back.
        Vector temp = new Vector();
        temp.add(StringTable4.entries[14]);
        temp.add(StringTable4.entries[15]);
        categoryCombo = new JComboBox(temp);
        categoryCombo.addActionListener(this);

        trueRadio = new JRadioButton(StringTable4.entries[24]);
        trueRadio.addActionListener(this);
        falseRadio = new JRadioButton(StringTable4.entries[25]);
        falseRadio.addActionListener(this);
        // Each ButtonGroup allows one selected button per pair. Both buttons of a pair send
        // events, but actionPerformed reads only the first button of each pair to get the boolean.
        firstGroup = new ButtonGroup();
        firstGroup.add(trueRadio);
        firstGroup.add(falseRadio);

        enabledRadio = new JRadioButton(StringTable4.entries[26]);
        enabledRadio.addActionListener(this);
        disabledRadio = new JRadioButton(StringTable4.entries[27]);
        disabledRadio.addActionListener(this);
        secondGroup = new ButtonGroup();
        secondGroup.add(enabledRadio);
        secondGroup.add(disabledRadio);

        flagCheckBox = new JCheckBox(StringTable4.entries[22]);
        flagCheckBox.addActionListener(this);

        commentField = new JTextField(20);
        commentField.addCaretListener(this);

        // Counts start at 0 and run from 0 up to Integer.MAX_VALUE in steps of 1.
        countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        countSpinner.addChangeListener(this);

        // Each field sits alone in a BorderLayout panel whose titled border gives the caption.
        // Placed in the centre, the field stretches to the panel's width.
        JPanel p5 = new JPanel(new BorderLayout());
        p5.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[3]));
        p5.add(urlField, BorderLayout.CENTER);

        JPanel p6 = new JPanel(new BorderLayout());
        p6.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[4]));
        p6.add(titleField, BorderLayout.CENTER);

        JPanel p7 = new JPanel(new BorderLayout());
        p7.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[5]));
        p7.add(authorField, BorderLayout.CENTER);

        JPanel p8 = new JPanel(new BorderLayout());
        p8.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[6]));
        p8.add(sourceField, BorderLayout.CENTER);

        JPanel p9 = new JPanel(new BorderLayout());
        p9.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[7]));
        p9.add(tagsField, BorderLayout.CENTER);

        JPanel p10 = new JPanel(new BorderLayout());
        p10.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[8]));
        // The vertical scroll bar is always shown and the horizontal one never, which suits the
        // wrapped text.
        p10.add(new JScrollPane(descriptionArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

        JPanel p11 = new JPanel(new BorderLayout());
        p11.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[79]));
        p11.add(new JScrollPane(notesArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

        JPanel p12 = new JPanel(new BorderLayout());
        p12.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[10]));
        p12.add(languageCombo, BorderLayout.CENTER);

        JPanel p13 = new JPanel(new BorderLayout());
        p13.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[16]));
        p13.add(dateSpinner, BorderLayout.CENTER);

        JPanel p14 = new JPanel(new BorderLayout());
        p14.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[13]));
        // The count spinner takes the centre and the category combo takes the east edge of the
        // same titled box.
        p14.add(countSpinner, BorderLayout.CENTER);
        p14.add(categoryCombo, BorderLayout.EAST);

        JPanel p15 = new JPanel(new GridBagLayout());
        p15.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[11]));
        // AppContext.constraints is one shared object that is set again before every add.
        // GridBagLayout keeps its own copy of the constraints when a component is added, so
        // reusing the object does not disturb components already added.
        AppContext.constraints.set(1, 1, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p15.add(codeField, AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p15.add(new JLabel(StringTable4.entries[12]), AppContext.constraints);
        AppContext.constraints.set(3, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p15.add(extraField, AppContext.constraints);

        JPanel p16 = new JPanel(new GridBagLayout());
        p16.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[23]));
        AppContext.constraints.set(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p16.add(trueRadio, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p16.add(falseRadio, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 1), 0, 0);
        // The larger top inset on this button opens a gap between the first radio pair and the
        // second.
        p16.add(enabledRadio, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0);
        p16.add(disabledRadio, AppContext.constraints);

        JPanel p17 = new JPanel(new BorderLayout());
        p17.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[54]));
        p17.add(commentField, BorderLayout.CENTER);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The sub-panels, the check box and the comment box are added to the outer panel in this
        // fixed sequence, with the numbers 1 to 14 passed to the shared constraints.
        AppContext.constraints.set(1, false, 1);
        panel.add(p5, AppContext.constraints);
        AppContext.constraints.set(2, false, 1);
        panel.add(p6, AppContext.constraints);
        AppContext.constraints.set(3, false, 1);
        panel.add(p7, AppContext.constraints);
        AppContext.constraints.set(4, false, 1);
        panel.add(p8, AppContext.constraints);
        AppContext.constraints.set(5, false, 1);
        panel.add(p9, AppContext.constraints);
        AppContext.constraints.set(6, false, 1);
        panel.add(p10, AppContext.constraints);
        AppContext.constraints.set(7, false, 1);
        panel.add(p11, AppContext.constraints);
        AppContext.constraints.set(8, false, 1);
        panel.add(p12, AppContext.constraints);
        AppContext.constraints.set(9, false, 1);
        panel.add(p13, AppContext.constraints);
        AppContext.constraints.set(10, false, 1);
        panel.add(p14, AppContext.constraints);
        AppContext.constraints.set(11, false, 1);
        panel.add(p15, AppContext.constraints);
        AppContext.constraints.set(12, false, 1);
        panel.add(p16, AppContext.constraints);
        AppContext.constraints.set(13, false, 1);
        panel.add(flagCheckBox, AppContext.constraints);
        AppContext.constraints.set(14, false, 1);
        panel.add(p17, AppContext.constraints);
        // A blank filler panel placed after the last entry gets weights of 1.0 and BOTH fill, so
        // it can take up the spare space.
        AppContext.constraints.set(1, 15, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0);
        panel.add(new JPanel(), AppContext.constraints);

        add(panel, BorderLayout.CENTER);
    }

    public final void loadItem(Project bmk) {
        // Write-back stays off for the whole load. The setters below can raise caret, action and
        // change events, and those events must not be copied into bmk while it is being loaded.
        ignoreEvents = false;
        bookmark = bmk;
        ProjectData bi = bmk.settings;

        // Text is replaced only when it differs, so a field that already shows the stored value is
        // left as it is.
        if (!urlField.getText().equals(bi.url))
            urlField.setText(bi.url);
        if (!titleField.getText().equals(bi.title))
            titleField.setText(bi.title);
        if (!authorField.getText().equals(bi.subject))
            authorField.setText(bi.subject);
        if (!sourceField.getText().equals(bi.writer))
            sourceField.setText(bi.writer);
        if (!tagsField.getText().equals(bi.keywordList))
            tagsField.setText(bi.keywordList);
        if (!descriptionArea.getText().equals(bi.description))
            descriptionArea.setText(bi.description);
        if (!notesArea.getText().equals(bi.footer))
            notesArea.setText(bi.footer);
        if (!codeField.getText().equals(bi.category))
            codeField.setText(bi.category);
        if (!extraField.getText().equals(bi.notes))
            extraField.setText(bi.notes);
        if (!keywordField.getText().equals(bi.producer))
            keywordField.setText(bi.producer);

        // Looks up the stored code among languageCodes. A code that is not in the list gives -1,
        // which clears the combo's selection.
        languageCombo.setSelectedIndex(Arrays.asList(languageCodes).indexOf(bi.key));
        countSpinner.setValue(new Integer(bi.flags));
        // Selects an entry by equal value. A value equal to neither entry leaves the previous
        // selection in place.
        categoryCombo.setSelectedItem(bi.language);
        // The spinner gets its own Date, built from the stored time in milliseconds.
        dateSpinner.setValue(new Date(bi.created.getTimeInMillis()));

        // Selecting one button of a group deselects its partner, so only the matching button needs
        // to be set.
        if (bi.showRulers)
            trueRadio.setSelected(true);
        else
            falseRadio.setSelected(true);

        if (bi.snapToGrid)
            enabledRadio.setSelected(true);
        else
            disabledRadio.setSelected(true);

        flagCheckBox.setSelected(bi.showGrid);

        if (!commentField.getText().equals(bi.creator))
            commentField.setText(bi.creator);

        // Write-back is restored, so from here on user edits flow into bmk's settings.
        ignoreEvents = true;
    }

    /**
     * Copies the full text of whichever text widget fired into one settings field. The pairing is
     * fixed by the branches below; for example, authorField feeds settings.subject and sourceField
     * feeds settings.writer.
     */
    public final void caretUpdate(CaretEvent evt) {
        if (ignoreEvents) {
            if (evt.getSource().equals(urlField)) {
                bookmark.settings.url = urlField.getText();
            } else if (evt.getSource().equals(titleField)) {
                bookmark.settings.title = titleField.getText();
            } else if (evt.getSource().equals(authorField)) {
                bookmark.settings.subject = authorField.getText();
            } else if (evt.getSource().equals(sourceField)) {
                bookmark.settings.writer = sourceField.getText();
            } else if (evt.getSource().equals(tagsField)) {
                bookmark.settings.keywordList = tagsField.getText();
            } else if (evt.getSource().equals(descriptionArea)) {
                bookmark.settings.description = descriptionArea.getText();
            } else if (evt.getSource().equals(notesArea)) {
                bookmark.settings.footer = notesArea.getText();
            } else if (evt.getSource().equals(codeField)) {
                bookmark.settings.category = codeField.getText();
            } else if (evt.getSource().equals(extraField)) {
                bookmark.settings.notes = extraField.getText();
            } else if (evt.getSource().equals(keywordField)) {
                bookmark.settings.producer = keywordField.getText();
            } else if (evt.getSource().equals(commentField)) {
                bookmark.settings.creator = commentField.getText();
            }
        }
    }

    /**
     * Handles both radio pairs, the check box and both combos. For a radio pair, an event from
     * either button stores whether the first button of that pair is now selected.
     */
    public final void actionPerformed(ActionEvent evt) {
        if (ignoreEvents) {
            if (evt.getSource().equals(trueRadio) || evt.getSource().equals(falseRadio)) {
                bookmark.settings.showRulers = trueRadio.isSelected();
            } else if (evt.getSource().equals(enabledRadio) || evt.getSource().equals(disabledRadio)) {
                bookmark.settings.snapToGrid = enabledRadio.isSelected();
            } else if (evt.getSource().equals(flagCheckBox)) {
                bookmark.settings.showGrid = flagCheckBox.isSelected();
            } else if (evt.getSource().equals(languageCombo)) {
                // The combo index is used directly as an index into languageCodes, which depends
                // on the two arrays sharing one order.
                bookmark.settings.key = languageCodes[languageCombo.getSelectedIndex()];
            } else if (evt.getSource().equals(categoryCombo)) {
                // Stores the entry's text, which is the same value loadItem matches against.
                bookmark.settings.language = categoryCombo.getSelectedItem().toString();
            }
        }
    }

    public final void stateChanged(ChangeEvent evt) {
        if (ignoreEvents) {
            if (evt.getSource().equals(dateSpinner)) {
                // The stored time object is updated in place with the spinner's milliseconds
                // rather than being replaced.
                bookmark.settings.created.setTimeInMillis(((Date) dateSpinner.getValue()).getTime());
            } else if (evt.getSource().equals(countSpinner)) {
                // The number model holds Integer values, so the cast and intValue give the new
                // count.
                bookmark.settings.flags = ((Integer) countSpinner.getValue()).intValue();
            }
        }
    }

}
