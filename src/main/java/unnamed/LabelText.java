/*
 * Wraps one label string, which toString returns unchanged.
 */
package unnamed;

final public class LabelText {
    public String text;
    public LabelText(String label) {
        this.text = label;
    }
    public final String toString() {
        return 
        this.text;
    }
}
