/*
 * Edits the style settings of a Project: a master check box turns default styles on or off, a
 * combo box picks one entry of the styles array, and the colour buttons and check boxes below edit
 * that entry in place. load fills the widgets from the project, fill refreshes them whenever the
 * combo selection changes, and the listener methods write user changes back. The updating flag,
 * false during load, keeps events raised by the setters from being written back.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 스타일 옵션 패널 */
public final class StylePanel
    extends JPanel
    implements
        ColorListener2,
        ActionListener {
    /** 프로젝트 */
    private Project settings;
    /** UI 갱신중이 아니면 true */
    private boolean updating = true;
    // UI 컴포넌트들
    private JComboBox _comboBox;
    private ColorButton _textColorButton;
    private ColorButton _backgroundColorButton;
    private JCheckBox _enabledBox = new JCheckBox(StringTable4.entries[70]);
    private JCheckBox _underlineBox;
    private JCheckBox _optionBox;

    /** 생성자 */
    public StylePanel() {
        super(new GridBagLayout());
        _enabledBox.addActionListener(this);
        // The combo position is used as an index into the project's styles array, so Choices.items
        // must not hold more entries than that array.
        _comboBox = new JComboBox(Choices.items);
        _comboBox.addActionListener(this);
        _textColorButton = new ColorButton(this);
        _underlineBox = new JCheckBox(StringTable4.entries[73]);
        _underlineBox.addActionListener(this);
        _optionBox = new JCheckBox(StringTable4.entries[74]);
        _optionBox.addActionListener(this);
        _backgroundColorButton = new ColorButton(this);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        ///////////////////////////////////////////////////////////////////////
        // 위치 조정을 함
        AppContext.constraints.set(1, 1, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 20, 0), 0, 0);
        add(_enabledBox, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0);
        add(new JLabel(StringTable4.entries[71]), AppContext.constraints);
        AppContext.constraints.set(2, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0);
        add(_comboBox, AppContext.constraints);
        AppContext.constraints.set(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        add(new JLabel(StringTable4.entries[72]), AppContext.constraints);
        AppContext.constraints.set(2, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        add(_textColorButton, AppContext.constraints);
        AppContext.constraints.set(1, 4, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        add(_underlineBox, AppContext.constraints);
        AppContext.constraints.set(1, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        add(_optionBox, AppContext.constraints);
        AppContext.constraints.set(2, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0);
        add(_backgroundColorButton, AppContext.constraints);
        // The weighted empty panels to the right and below take the spare space, keeping the
        // controls packed at the top left.
        AppContext.constraints.set(3, 1, 1, 5, 1.0D, 0.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
        add(new JPanel(), AppContext.constraints);
        AppContext.constraints.set(1, 6, 2, 1, 0.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
        add(new JPanel(), AppContext.constraints);
    }

    /** 모든 UI를 매개변수 프로젝트의 값으로 세팅한다 */
    public final void load(Project project) {
        // Cleared before settings is assigned, so the events raised by setSelected and
        // setSelectedIndex below are ignored.
        updating = false;
        settings = project;
        ProjectData data = settings.settings;
        _enabledBox.setSelected(data.useDefaultStyles);
        updateEnabled();
        // Any action event from this selection is ignored while updating is false, so fill is
        // called explicitly right after.
        _comboBox.setSelectedIndex(0);
        fill();
        updating = true;
    }

    /** 색상 변경을 받음 */
    public final void onColorChanged(ColorButton caller) {
        if (updating) {
            if (caller.equals(_textColorButton)) {
                currentStyle().textColor = _textColorButton.color;
            }
            else if (caller.equals(_backgroundColorButton)) {
                currentStyle().backgroundColor = _backgroundColorButton.color;
            }
        }
    }

    /** UI 컴포넌트에 이벤트가 들어옴 */
    public final void actionPerformed(ActionEvent e) {
        if (updating) {
            if (e.getSource().equals(_enabledBox)) {
                settings.settings.useDefaultStyles = _enabledBox.isSelected();
                updateEnabled();
            }
            else if (e.getSource().equals(_comboBox)) {
                // A new combo selection only shows that style's values; nothing is written until a
                // control is changed.
                fill();
            }
            else if (e.getSource().equals(_underlineBox)) {
                currentStyle().underline = _underlineBox.isSelected();
            }
            else if (e.getSource().equals(_optionBox)) {
                // Example: with default styles on, unchecking this box disables the background
                // colour button but keeps the stored colour.
                currentStyle().hasBackground = _optionBox.isSelected();
                updateBackgroundEnabled();
            }
        }
    }

    /** 콤보박스에 선택된 항목으로부터 현재 스타일의 참조를 반환한다 */
    private Style currentStyle() { return settings.settings.styles[_comboBox.getSelectedIndex()]; }

    /** 사용 가능 여부에 따라 컴포넌트들의 사용 가능 여부를 설정한다 */
    private void updateEnabled() {
        // Every style control follows the master box; the background button also needs the
        // background option, which updateBackgroundEnabled checks.
        boolean enabled = _enabledBox.isSelected();
        _comboBox.setEnabled(enabled);
        _textColorButton.setEnabled(enabled);
        _underlineBox.setEnabled(enabled);
        _optionBox.setEnabled(enabled);
        updateBackgroundEnabled();
    }

    /** 콤보박스에 선택된 항목에따라 UI에 보여야할 값을 넣는다 */
    private void fill() {
        Style style = currentStyle();
        // Copies the four values of the style picked in the combo box into the controls, then
        // reapplies the background rule because hasBackground can differ between styles.
        _textColorButton.setColor(style.textColor);
        _underlineBox.setSelected(style.underline);
        _optionBox.setSelected(style.hasBackground);
        _backgroundColorButton.setColor(style.backgroundColor);
        updateBackgroundEnabled();
    }

    /** 배경 적용 설정에 따라 UI의 색 설정을 활성화/비활성화 한다 */
    private void updateBackgroundEnabled() {
        // Enabled only when both boxes are checked; any other mix disables it.
        _backgroundColorButton.setEnabled(_enabledBox.isSelected() && _optionBox.isSelected());
    }
}
