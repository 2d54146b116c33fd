/*
 * Describes a range through two ints, its start and end.
 */
package unnamed;

public interface ValueRange
{
    int getStart();

    int getEnd();
}
