/*
 * Pairs a checked flag with a text string and reads or writes the pair as a record. write emits
 * the boolean and then the string in modified UTF-8, and the DataInput constructor reads them back
 * in the same order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LabeledText {
    public boolean checked;
    public String text;

    public LabeledText() {
        checked = false;
        // Text starts empty rather than null, because writeUTF throws on a null string.
        text = "";
    }

    public LabeledText(DataInput in) throws IOException {
        checked = in.readBoolean();
        text = in.readUTF();
    }

    public final void write(DataOutput out) throws IOException {
        out.writeBoolean(checked);
        out.writeUTF(text);
    }

    public LabeledText(boolean c, String t) {
        checked = c;
        // Throws if t is null.
        text = new String(t);
    }

    /**
     * Gives a separate instance with the same flag and text, so changes to the copy's fields do
     * not reach this one.
     */
    public final LabeledText copy() {
        return new LabeledText(checked, text);
    }
}
