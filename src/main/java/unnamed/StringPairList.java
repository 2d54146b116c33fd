/*
 * Holds string pairs as two parallel vectors, where index i of keys and index i of values form one
 * pair. The pairs can be read from or written to a binary data stream in the same format, and can
 * be copied into a new list.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * <p>A list of string pairs.</p>
 *
 */
public final class StringPairList {

    /**
     * <p>The first string in the pair, i.e. the key.</p>
     */
    public Vector keys;

    /**
     * <p>The second string in the pair, i.e. the value.</p>
     */
    public Vector values;

    public StringPairList() {
        this.keys = new Vector();
        this.values = new Vector();
    }

    /**
     * Reads an int count, then that many pairs, with the key before the value in each. Both are
     * read as modified UTF-8 strings, matching the order used by write.
     */
    public StringPairList(DataInput in) throws IOException {
        int length = in.readInt();
        this.keys = new Vector(length);
        this.values = new Vector(length);
        for (int i = 0; i < length; i++) {
            this.keys.add(in.readUTF());
            this.values.add(in.readUTF());
        }
    }

    public void write(DataOutput out) throws IOException {
        // The count comes from keys alone, so values must hold at least as many entries, and every
        // element must be non-null for toString.
        int length = this.keys.size();
        out.writeInt(length);
        for (int i = 0; i < length; i++) {
            out.writeUTF(this.keys.get(i).toString());
            out.writeUTF(values.get(i).toString());
        }
    }

    public StringPairList copy() {
        StringPairList result = new StringPairList();
        int len = this.keys.size();
        for (int i = 0; i < len; i++) {
            // Each new String gives the copy its own string objects rather than sharing the stored
            // ones.
            String s = new String(this.keys.get(i).toString());
            result.keys.add(s);
            s = new String(this.values.get(i).toString());
            result.values.add(s);
        }

        return result;
    }
}
