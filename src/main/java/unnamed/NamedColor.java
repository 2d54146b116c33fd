/*
 * Pairs a display name with a color; toString returns the name, so lists and combo boxes show it.
 */
package unnamed;

import java.awt.Color;

public final class NamedColor {

    public String name;
    public Color color;

    public NamedColor(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public final String toString() {
        return name;
    }
}
