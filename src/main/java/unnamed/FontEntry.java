/*
 * Holds a font for display in a list as "name (family)", together with the components that use it.
 * Entries compare equal by font name.
 */
package unnamed;

import java.awt.Font;

public final class FontEntry {

    public Font font;
    private String displayName;
    public ComponentList fontList;

    public FontEntry(Font font, BaseComponent component) {
        this.font = font;
        StringBuffer sb = new StringBuffer(String.valueOf(font.getName()));
        sb.append(" (");
        sb.append(font.getFamily());
        sb.append(")");
        displayName = sb.toString();
        fontList = new ComponentList(1);
        addFont(component);
    }

    public final void addFont(BaseComponent component) {
        // Null components and components already in the list are skipped, so each user is recorded
        // only once.
        if (component != null && !fontList.contains(component)) {
            fontList.add(component);
        }
    }

    public final boolean equals(Object o) {
        if (o instanceof Font) return ((Font) o).getName().equals(font.getName());
        // Delegates to the other entry's Font branch, so two entries are equal when their font
        // names match.
        if (o instanceof FontEntry) return ((FontEntry) o).equals(font);
        return super.equals(o);
    }

    public final String toString() {
        return displayName;
    }
}
