package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class DottedAddress {
    private int parts[];

    public DottedAddress(int a, int b, int c, int d) {
        parts = (new int[] {
            a, b, c, d
        });
    }

    public final void writeTo(DataOutput dataoutput) throws IOException {
        dataoutput.writeUTF(toString());
    }

    public final String toString() {
        return joinParts(parts.length);
    }

    /**
     * Appends the first i parts, with a dot between each pair and none after the last.
     */
    private String joinParts(int i) {
        StringBuffer stringbuffer = new StringBuffer();

        for(int j = 0; j < i; j++) {
            stringbuffer.append(parts[j]);
            if(j < i - 1) {
                stringbuffer.append(".");
            }
        }

        return stringbuffer.toString();
    }
}
