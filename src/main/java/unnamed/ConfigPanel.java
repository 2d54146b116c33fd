/*
 * Edits one AccountRecord in place through four 0–100 percent spinners, three text fields and a
 * two-item choice. The constructor builds two titled groups on a grid-bag layout; loadConfig
 * pushes the record's values into the widgets, and the three listener methods write each user
 * change straight back into the same record. The updating flag is shared by all of them: it is
 * false while loadConfig fills the widgets, so the events those setters raise are not written
 * back. loadConfig must run before the user can edit, because the listeners write into config.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 퍼센트 및 텍스트 설정 패널 */
public final class ConfigPanel
    extends JPanel
    implements
        CaretListener,
        ChangeListener,
        ActionListener {
    /** 첫번째 퍼센트 입력 UI */
    private JSpinner percent1Spinner;
    /** 두번째 퍼센트 입력 UI */
    private JSpinner percent2Spinner;
    /** 세번째 퍼센트 입력 UI */
    private JSpinner percent3Spinner;
    /** 네번째 퍼센트 입력 UI */
    private JSpinner percent4Spinner;
    /** 첫번째 텍스트 입력 UI */
    private JTextField firstField;
    /** 두번째 텍스트 입력 UI */
    private JTextField secondField;
    /** 세번째 텍스트 입력 UI */
    private JTextField thirdField;
    /** 선택 입력 UI */
    private JComboBox orientationBox;
    /** UI 갱신 중이 아니면 true */
    private boolean updating = true;
    /** 수정중인 설정 */
    private AccountRecord config;

    /** 생성자 */
    public ConfigPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Each spinner starts at 0 and accepts whole numbers from 0 to 100 in steps of 1, so the
        // values written into the tax factors stay in that range.
        percent1Spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        percent1Spinner.addChangeListener(this);
        percent2Spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        percent2Spinner.addChangeListener(this);
        percent3Spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        percent3Spinner.addChangeListener(this);
        percent4Spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        percent4Spinner.addChangeListener(this);
        // The numbers given to the text fields are column counts, which only set the preferred
        // width; they do not limit how much text can be typed.
        firstField = new JTextField(5);
        firstField.addCaretListener(this);
        secondField = new JTextField(2);
        secondField.addCaretListener(this);
        thirdField = new JTextField(2);
        thirdField.addCaretListener(this);
        // Item order matters: index 0 stands for net true and index 1 for net false, both in
        // loadConfig and in actionPerformed.
        orientationBox = new JComboBox(new String[] { Labels.texts[27], Labels.texts[28] });
        orientationBox.addActionListener(this);

        JPanel groupPanel1;
        (groupPanel1 = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Labels.texts[21]));
        // Each add sets every value of the shared constraints object just before use, so nothing
        // carries over from the previous component.
        AppContext.constraints.set(1, 1, 1, 1, 0, 0, 17, 0, new Insets(0, 0, 0, 5), 0, 0);
        groupPanel1.add(new JLabel("1"), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0, 0, 17, 0, new Insets(0, 0, 0, 0), 0, 0);
        groupPanel1.add(percent1Spinner, AppContext.constraints);
        AppContext.constraints.set(3, 1, 1, 1, 0, 0, 17, 0, new Insets(0, 0, 0, 5), 0, 0);
        groupPanel1.add(new JLabel("%"), AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(new JLabel("2"), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(percent2Spinner, AppContext.constraints);
        AppContext.constraints.set(3, 2, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(new JLabel("%"), AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 5), 0, 0);
        groupPanel1.add(new JLabel("3"), AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(percent3Spinner, AppContext.constraints);
        AppContext.constraints.set(3, 3, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(new JLabel("%"), AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 5), 0, 0);
        groupPanel1.add(new JLabel("4"), AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(percent4Spinner, AppContext.constraints);
        AppContext.constraints.set(3, 4, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel1.add(new JLabel("%"), AppContext.constraints);
        // The empty panel on the right spans all four rows and takes the spare width and height,
        // so the labelled cells keep their preferred size at the top left.
        AppContext.constraints.set(4, 1, 1, 4, 1, 1, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
        groupPanel1.add(new JPanel(), AppContext.constraints);

        JPanel groupPanel2;
        (groupPanel2 = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Labels.texts[22]));
        AppContext.constraints.set(1, 1, 1, 1, 0, 0, 17, 0, new Insets(0, 0, 0, 5), 0, 0);
        groupPanel2.add(new JLabel(Labels.texts[23]), AppContext.constraints);
        AppContext.constraints.set(2, 1, 1, 1, 0, 0, 17, 0, new Insets(0, 0, 0, 0), 0, 0);
        groupPanel2.add(firstField, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 5), 0, 0);
        groupPanel2.add(new JLabel(Labels.texts[24]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel2.add(secondField, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 5), 0, 0);
        groupPanel2.add(new JLabel(Labels.texts[25]), AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel2.add(thirdField, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 5), 0, 0);
        groupPanel2.add(new JLabel(Labels.texts[26]), AppContext.constraints);
        AppContext.constraints.set(2, 4, 1, 1, 0, 0, 17, 0, new Insets(3, 0, 0, 0), 0, 0);
        groupPanel2.add(orientationBox, AppContext.constraints);
        AppContext.constraints.set(3, 1, 1, 4, 1, 1, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
        groupPanel2.add(new JPanel(), AppContext.constraints);

        // The two groups stretch across the full width; the weighted empty panel below them in row
        // 4 takes the leftover height so the groups stay at the top.
        AppContext.constraints.set(1, 1, 1, 1, 1, 0, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
        add(groupPanel1, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1, 0, 17, 2, new Insets(10, 0, 0, 0), 0, 0);
        add(groupPanel2, AppContext.constraints);
        AppContext.constraints.set(1, 4, 1, 1, 1, 1, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
        add(new JPanel(), AppContext.constraints);
    }

    /** UI에 설정 값을 적용 */
    public final void loadConfig(AccountRecord c) {
        // Only the reference is kept, so later edits change the caller's record directly.
        config = c;
        // Turned off before any setter runs, because setValue, setText and setSelectedIndex raise
        // change, caret and action events that would otherwise reach the listeners and write into
        // config while loading.
        updating = false;
        percent1Spinner.setValue(new Integer(config.taxFactor1));
        percent2Spinner.setValue(new Integer(config.taxFactor2));
        percent3Spinner.setValue(new Integer(config.taxFactor3));
        percent4Spinner.setValue(new Integer(config.taxFactor4));
        firstField.setText(config.currency);
        secondField.setText(config.thousandsSep);
        thirdField.setText(config.decPoint);
        // Example: net true selects index 0, net false selects index 1.
        orientationBox.setSelectedIndex(config.net ? 0 : 1);
        // Restored last, only once every widget shows the record's values.
        updating = true;
    }

    /** 텍스트 변경이 발생했다 */
    public final void caretUpdate(CaretEvent e) {
        // A caret event comes on every caret move as well as on typing, so the field's whole text
        // is copied on each event, even when the text did not change.
        if (updating) {
            if (e.getSource().equals(firstField)) {
                config.currency = firstField.getText();
            }
            else if (e.getSource().equals(secondField)) {
                config.thousandsSep = secondField.getText();
            }
            else if (e.getSource().equals(thirdField)) {
                config.decPoint = thirdField.getText();
            }
        }
    }

    /** 스피너 값이 변경됬다 */
    public final void stateChanged(ChangeEvent e) {
        if (updating) {
            if (e.getSource().equals(percent1Spinner)) {
                // The spinner model was built from int arguments, so its value is an Integer and
                // the cast holds.
                config.taxFactor1 = ((Integer)(percent1Spinner.getValue())).intValue();
            }
            else if (e.getSource().equals(percent2Spinner)) {
                config.taxFactor2 = ((Integer)(percent2Spinner.getValue())).intValue();
            }
            else if (e.getSource().equals(percent3Spinner)) {
                config.taxFactor3 = ((Integer)(percent3Spinner.getValue())).intValue();
            }
            else if (e.getSource().equals(percent4Spinner)) {
                config.taxFactor4 = ((Integer)(percent4Spinner.getValue())).intValue();
            }
        }
    }

    /** 이벤트가 들어옴 */
    public final void actionPerformed(ActionEvent e) {
        if (updating) {
            // Example: choosing the second item gives index 1, so net becomes false.
            config.net = orientationBox.getSelectedIndex() == 0;
        }
    }
}
