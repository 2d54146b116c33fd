/*
 * Static holder for a shared string array; it stays null until assigned.
 */
package unnamed;

public final class PrefsNames
{
  public static String[] strings;
}
