/*
 * Holds a static string array and tells whether a kind byte is supported: kinds 2 through 5 return
 * true, and any other value returns false.
 */
package unnamed;

public final class ValueTypes {
    public static String strings[];

    public static boolean isSupported(byte kind) {
        switch(kind) {
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
        }

        return false;
    }
}
