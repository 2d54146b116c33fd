package unnamed;

import java.util.ArrayList;

/**
 * <p>An entry together with three associated lists.</p>
 *
 */
public final class ReplaceableEntry implements NumberConstants {

    /**
     * <p>The edited entry.</p>
     */
    public Record entry;

    /**
     * <p>The list of items.</p>
     */
    public ArrayList items;

    /**
     * <p>The list of aliases.</p>
     */
    public ArrayList aliases;

    /**
     * <p>The list of extras.</p>
     */
    public ArrayList extras;

    /**
     * <p>Main constructor.</p>
     *
     * @param e the edited entry.
     * @param v the list of items.
     * @param a the list of aliases.
     * @param x the list of extras.
     */
    public ReplaceableEntry(Record e, ArrayList v, ArrayList a, ArrayList x) {
        // The lists are stored as given, with no copies made.
        this.entry = e;
        this.items = v;
        this.aliases = a;
        this.extras = x;
    }

    /**
     * <p>Replaces the entry with the given one when both match by id and by
     * string value.</p>
     *
     * @param replacement the potentially replacement entry.
     */
    public void replaceMatching(Record replacement) {
        // The entry is replaced only when both the id and the value3 string match; otherwise it is
        // left unchanged. The entry's string must not be null.
        if (this.entry.getAttribute((Object) value1).index == replacement.getAttribute((Object) value1).index) {
            if (this.entry.getString(value3).equals(replacement.getString(value3))) {
                this.entry = replacement;
            }
        }
    }
}
