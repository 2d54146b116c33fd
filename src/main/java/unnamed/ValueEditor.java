package unnamed;

/**
 * Each card editor implements this; getValue2 supplies the value for a new Item.
 */
public interface ValueEditor {
    public Object getValue2();
}
