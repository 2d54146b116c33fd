/*
 * Holds two static arrays, labels and icons, shared by the whole program.
 */
package unnamed;

import javax.swing.Icon;

public final class ResourceTable
{

    public ResourceTable()
    {
    }

    public static String labels[];
    public static Icon icons[];
}
