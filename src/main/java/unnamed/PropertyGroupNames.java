/*
 * Holds one public static string array with no initializer, so it is null until some code assigns
 * it.
 */
package unnamed;

public final class PropertyGroupNames {


    public static String names[];

}
