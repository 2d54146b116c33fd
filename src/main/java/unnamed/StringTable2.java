/*
 * Holds one static array of names; the class has no instance state.
 */
package unnamed;

public final class StringTable2
{

    public StringTable2()
    {
    }

    public static String names[];

}
