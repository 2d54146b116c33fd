/*
 * Walks a char array with a movable cursor, returning 0xFFFF for any read outside the array so
 * callers can detect the end without bounds checks. advance and retreat clamp the cursor into the
 * range 0..length.
 */
package unnamed;

public final class CharScanner {
    public int position;
    public char[] chars;

    private CharScanner(char[] chars, int position) {
        this.chars = chars;
        this.position = position;
    }

    public CharScanner(char[] chars) {
        this(chars, 0);
    }

    public final char current() {
        return charAt(position);
    }

    public final char charAt(int i) {
        if (i >= chars.length || i < 0)
            return 0xFFFF;

        return chars[i];
    }

    public final char peek(int amount) {
        return charAt(position + amount);
    }

    public final int length() {
        return chars.length;
    }

    public final boolean isAtEnd() {
        if (position >= chars.length)
            return true;

        return false;
    }

    /**
     * Moves forward, then clamps at length, so running past the end leaves position == length and
     * returns 0xFFFF; e.g. length 3, position 2, advance(5) gives position 3.
     */
    public final char advance(int amount) {
        position += amount;

        if (isAtEnd()) {
            position = chars.length;

            return 0xFFFF;
        }

        return chars[position];
    }

    public final char next() {
        return advance(1);
    }

    private char retreat(int amount) {
        position -= amount;

        if (position < 0)
            position = 0;

        return charAt(position);
    }

    public final char previous() {
        return retreat(1);
    }

    /**
     * Returns the character under the cursor, then steps past it; at the end it returns 0xFFFF and
     * position stays at length.
     */
    public final char consume() {
        char toReturn = current();

        next();

        return toReturn;
    }

    /**
     * start must lie within 0..length; substringFrom(length) gives an empty string.
     */
    public final String substringFrom(int start) {
        return new String(chars, start, chars.length - start);
    }

    public final String toString() {
        return substringFrom(0);
    }
}
