/*
 * Static lookup tables indexed by a number from 0 to 24, plus two byte tests. versions and the
 * three file-name arrays are filled in the static initializer and share the same index. For
 * example, index 9 gives version "11.2.4" and the names formular.xpg, formular.exe and
 * formular.mov. The remaining arrays are declared without values here.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public final class IconSet
{
    public static String[] names;
    public static String[] prefixes;
    public static ImageIcon[] icons;
    public static Cursor[] cursors;
    public static DraggableButtonAction[] buttons;

    /**
     * Has 25 slots. Indexes 0, 18, 20 and 23 are never assigned and stay null, unlike the name
     * arrays, which hold empty strings where there is no file.
     */
    public static String[] versions = new String[25];
    
    public static String[] xpgNames;
    public static String[] exeNames;
    public static String[] movNames;
    
    // true for the bytes 8 to 13
    public static boolean isWhitespace(byte b)
    {
        // Only the six listed values count, so the space byte 32 returns false.
        if (b != 8 && b != 9 && b != 12 && b != 13 && b != 10 && b != 11) return false;
        return true;
    }

    /**
     * Element types that the edition's second tool list lacks exist only in the full version.
     */
    public static boolean isRestricted(byte kind)
    {
        // A linear scan over the edition's codes: a match means the kind is available. An empty
        // array makes every kind restricted.
        byte[] codes = ProductInfo.getSecondaryKeyCodes();
        for (int i = 0; i < codes.length; i++) if (codes[i] == kind) return false;
        return true;
    }

    static
    {
        versions[1] = "10.1";
        versions[2] = "10.4";
        versions[3] = "10.3";
        versions[4] = "10.6";
        versions[5] = "9";
        versions[6] = "10.7";
        versions[7] = "10.5";
        versions[8] = "11.2.3";
        versions[9] = "11.2.4";
        versions[10] = "11.2.5";
        versions[11] = "11.2.6";
        versions[12] = "11.2.7";
        versions[13] = "11.2.8";
        versions[14] = "10.6";
        versions[15] = "10.5";
        versions[16] = "10.9";
        versions[17] = "11";
        versions[19] = "10.8";
        versions[21] = "10.12";
        versions[22] = "10.11";
        versions[24] = "10.10";

        // Each name array has 25 entries so it lines up with versions. Indexes 8 to 13 and 17
        // share formular, and an empty string marks an index without a file.
        xpgNames = new String[] {"", "container.xpg", "scrollpane.xpg", "text.xpg", "animator.xpg", "", "webcam.xpg",
                "button.xpg", "formular.xpg", "formular.xpg", "formular.xpg", "formular.xpg", "formular.xpg", "formular.xpg",
                "", "", "template.xpg", "formular.xpg", "", "ole.xpg",
				"", "", "", "", ""};

        exeNames = new String[] {"", "container.exe", "scrollpane.exe", "text.exe", "animator.exe", "", "webcam.exe",
                "button.exe", "formular.exe", "formular.exe", "formular.exe", "formular.exe", "formular.exe", "formular.exe",
                "", "", "template.exe", "formular.exe", "", "ole.exe",
				"", "", "", "", ""};

        movNames = new String[] {"", "container.mov", "scrollpane.mov", "text.mov", "animator.mov", "", "webcam.mov",
                "button.mov", "formular.mov", "formular.mov", "formular.mov", "formular.mov", "formular.mov", "formular.mov",
                "", "", "template.mov", "formular.mov", "", "ole.mov",
				"", "", "", "", ""};
    }
}
