/*
 * Declares one method, getValue2, through which each implementer returns a value.
 */
package unnamed;

public interface ItemValueEditor {
    public Object getValue2();
}
