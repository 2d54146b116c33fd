package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listing parser that reads a line with one regular expression; the groups give the fields.
 */
public abstract class Frame2 extends LookupBase {

    private final Pattern pattern;
    private Matcher result;

    public Frame2(String regex) {
        pattern = Pattern.compile(regex);
    }

    /** True if the whole line fits the expression; group then reads its parts. */
    public final boolean matches(String line) {
        Matcher m = pattern.matcher(line);
        result = m.matches() ? m : null;
        return result != null;
    }

    /** Group n of the last matching line, or null. */
    public final String group(int n) {
        if (result == null || n > result.groupCount()) {
            return null;
        }
        return result.group(n);
    }
}
