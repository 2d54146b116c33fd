/*
 * Holds items taken from an argument list as one rule. equals compares rules as unordered
 * collections of the same size, and join renders them as "a; b;".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Vector;

public final class StyleRule {

    public StyleRule(PathFilter owner, ArrayList args, boolean filterStyles) {

        items = new Vector();

        // Moves entries out of args; when filtering, style keys are left in place
        for (int i = 0; i < args.size(); ) {

            String item = args.get(i).toString();

            // Removing at i shifts the next entry into slot i, so i advances only when an entry
            // stays. For example, args [a, k, b] with k a style key leaves items [a, b] and args
            // [k].
            if (!filterStyles || !PathFilter.isStyleKey(owner, item))
                items.add(args.remove(i));
            else
                i++;

        }

    }

    /**
     * Order is ignored: the sizes must match and every item here must occur in the other rule.
     */
    public final boolean equals(Object obj) {

        if (!(obj instanceof StyleRule))
            return false;

        if (((StyleRule)obj).items.size() != items.size())
            return false;

        for (int j = 0; j < items.size(); j++) {

            if (!((StyleRule)obj).items.contains(items.get(j)))
                return false;

        }

        return true;

    }

    /**
     * For items [x, y] the result is "x; y;"; for no items it is "". Each item is cast to String.
     */
    public final String join() {

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < items.size(); i++) {

            result.append((String)items.get(i));
            result.append(i < items.size() - 1 ? "; " : ";");

        }

        return result.toString();

    }

    /**
     * Returns the rule's own vector rather than a copy, so changes the caller makes alter the
     * rule.
     */
    public static Vector getItems(StyleRule rule) {
        return rule.items;
    }


    private Vector items;

}
