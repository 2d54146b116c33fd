/*
 * Wraps an integer edition code, which writeTo emits as four big-endian bytes; toString names
 * codes 100 and 200 and returns an empty string for any other code.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class Edition {
    // edition code
    private int value;

    public Edition(int code) {
        this.value = code;
    }

    public final void writeTo(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    public final String toString() {
        switch (value) {
        case 100:
            return "Special Edition";
        case 200:
            return "Professional";
        default:
            return "";
        }
    }
}
