/*
 * Table model with a checkbox column and a name column over dialog.document.forms, whose elements
 * are PageDocument.SettingEntry. Every method reads dialog.document at call time. With no document
 * the table has zero rows and its cells read as empty strings. Only column 0 is editable, and
 * setValueAt stores the Boolean in the entry's selected flag.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class ProfileTableModel extends AbstractTableModel {
    public final ProfileDialog dialog;
    public static Class booleanClass;

    private ProfileTableModel(ProfileDialog profiledialog) {
        dialog = profiledialog;
    }

    public final int getColumnCount() {
        return 2;
    }

    /**
     * Row i maps to forms.get(i). Column 0 turns selected into a Boolean, and any other column
     * returns the entry's name.
     */
    public final Object getValueAt(int i, int j) {
        if(dialog.document != null) {
            PageDocument.SettingEntry settingsentry = (PageDocument.SettingEntry)dialog.document.forms.get(i);
            if(j == 0) {
                if(settingsentry.selected)
                    return Boolean.TRUE;
                else
                    return Boolean.FALSE;
            } else {
                return ((Object) (settingsentry.name));
            }
        } else {
            return ((Object) (""));
        }
    }

    public final void setValueAt(Object obj, int i, int j) {
        if(dialog.document != null) {
            // The value is cast to Boolean, which matches the class reported for column 0, the
            // only editable column.
            boolean flag = ((Boolean)obj).booleanValue();
            PageDocument.SettingEntry settingsentry = (PageDocument.SettingEntry)dialog.document.forms.get(i);
            settingsentry.selected = flag;
        }
    }

    public final boolean isCellEditable(int i, int j) {
        if(j == 0)
            return true;
        else
            return false;
    }

    public final int getRowCount() {
        if(dialog.document == null)
            return 0;
        else
            return dialog.document.forms.size();
    }

    /**
     * Column 0 reports Boolean, so JTable draws it as a checkbox, and the other columns report
     * String. Each Class is looked up by name once and cached in a static field. A failed lookup
     * is rethrown as NoClassDefFoundError.
     */
    public final Class getColumnClass(int i) {
        if(i == 0) {
            Class boolean_class;
            if((boolean_class = booleanClass) == null)
                try {
                    boolean_class = Class.forName("java.lang.Boolean");
                    booleanClass = boolean_class;
                }
                catch(ClassNotFoundException classnotfoundexception) {
                    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                }
            return boolean_class;
        }
        Class class1;
        if((class1 = stringClass) == null)
            try {
                class1 = Class.forName("java.lang.String");
                stringClass = class1;
            }
            catch(ClassNotFoundException classnotfoundexception1) {
                throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
            }
        return class1;
    }

    public final String getColumnName(int i) {
        // Column 0 takes its header from string 41 and the other column from string 42.
        return DialogStrings2.strings[i != 0 ? 42 : 41];
    }

    /**
     * The second argument is ignored. This public constructor only delegates to the private one.
     */
    public ProfileTableModel(ProfileDialog profiledialog, ProfileTableModel profiletablemodel) {
        this(profiledialog);
    }

    public static Class stringClass;

}
