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
        result = pattern.matcher(line);
        return result.matches();
    }

    /** Group n of the last matching line, or null. */
    public final String group(int n) {
        if (result == null || n > result.groupCount()) {
            return null;
        }
        return result.group(n);
    }
}
