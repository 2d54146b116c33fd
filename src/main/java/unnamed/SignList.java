package unnamed;

import java.util.ArrayList;

/**
 * <p>An expandable list of styled characters.</p>
 *
 */
public final class SignList {

    /**
     * <p>The list of styled characters.</p>
     */
    private StyledCharacter[] signs;

    /**
     * <p>The number of items in the array.</p>
     */
    public int size;

    /**
     * Any capacity of zero or more works; with 0, the first add grows the array to 1.
     */
    public SignList(int initialCapacity) {
        this.signs = new StyledCharacter[initialCapacity];
        this.size = 0;
    }

    /**
     * <p>Includes a sign object on the sign line.</p>
     *
     * @param sign the sign object.
     */
    public void add(StyledCharacter sign) {
        this.ensureCapacity(this.size + 1);
        this.signs[this.size++] = sign;
    }

    /**
     * <p>Includes a sign object at the specified position.</p>
     *
     * @param position the position index.
     * @param sign     the object.
     */
    public void insert(int position, StyledCharacter sign) {
        this.ensureCapacity(this.size + 1);
        // position must be between 0 and size; the tail from position onward shifts right by one
        // slot.
        System.arraycopy(this.signs, position, this.signs, position + 1, this.size - position);
        this.signs[position] = sign;
        this.size++;
    }

    /**
     * <p>Retrieves a sign object at the specified position.</p>
     *
     * @param position the position index.
     * @return the object.
     */
    public StyledCharacter get(int position) {
        // Checked only against the array length, not size, so a position between size and capacity
        // returns null.
        return this.signs[position];
    }

    /**
     * <p>Retrieves the last sign object in the list.</p>
     *
     * @return the last object in the list.
     */
    public StyledCharacter getLast() throws Exception {
        if (this.size == 0) {
            throw new Exception("empty signlist @ getLast");
        }

        return this.signs[this.size - 1];
    }

    /**
     * <p>Returns an array containing all of the elements in this list in proper
     * sequence.</p>
     *
     * @return the list of signs in array form.
     */
    public StyledCharacter[] toArray() {
        // Returns a copy of just the first size elements, not the backing array.
        StyledCharacter[] result = new StyledCharacter[this.size];
        System.arraycopy(this.signs, 0, result, 0, this.size);
        return result;
    }

    /**
     * <p>Removes the given sign object, if it is in the list.</p>
     *
     * @param sign the sign object.
     */
    public void removeItem(StyledCharacter sign) {
        int idx = this.indexOf(sign);
        if (idx >= 0)
            this.remove(idx);
    }

    /**
     * <p>Removes a sign object from the specified position.</p>
     *
     * @param idx the position index.
     */
    public void remove(int idx) {
        int numMoved = this.size - idx - 1;
        if (numMoved > 0)
            System.arraycopy(this.signs, idx + 1, this.signs, idx, numMoved);
        // idx must be below size; the freed last slot is set to null so the list holds no
        // reference to the removed sign.
        this.signs[--this.size] = null;
    }

    /**
     * <p>Returns the position of a sign in the list (-1 if not found).</p>
     *
     * @param sign the <code>StyledCharacter</code> object.
     * @return the sign object's position in the list.
     */
    public int indexOf(StyledCharacter sign) {
        // equals is called on the stored element, so elements must be non-null.
        for (int i = 0; i < this.size; i++)
            if (this.signs[i].equals(sign))
                return i;
        return -1;
    }

    /**
     * <p>Clears the sign list.</p>
     */
    public void clear() {
        for (int i = 0; i < this.size; i++)
            this.signs[i] = null;
        this.size = 0;
    }

    /**
     * <p>Increases the capacity of the sign list.</p>
     *
     * @param minCapacity the lower bound of the reserved capacity.
     */
    public void ensureCapacity(int minCapacity) {
        int len = this.signs.length;

        if (minCapacity > len) {
            StyledCharacter signs_[] = this.signs;

            // Growth is about 1.5 times plus one: 10 becomes 16, and 0 becomes 1; a larger
            // minCapacity wins.
            int newCapacity = (len * 3) / 2 + 1;

            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            this.signs = new StyledCharacter[newCapacity];
            // Only the first size elements are copied into the new array.
            System.arraycopy(signs_, 0, this.signs, 0, this.size);
        }
    }

    /**
     * <p>Returns the list of distinct fonts used throughout this
     * sign list.</p>
     *
     * @return the list of distinct fonts.
     */
    public ArrayList getDistinctFonts() {
        ArrayList vFonts = new ArrayList();
        for (int i = 0; i < this.size; i++) {
            // Order of first appearance is kept; duplicates are detected with equals.
            if (!vFonts.contains(this.signs[i].font))
                vFonts.add(this.signs[i].font);
        }
        return vFonts;
    }

    /**
     * <p>Returns the list of distinct character styles used throughout this
     * sign list.</p>
     *
     * @return the list of distinct character styles.
     */
    public ArrayList getDistinctLabels() {
        ArrayList vLabels = new ArrayList();
        for (int i = 0; i < this.size; i++) {
            if (!vLabels.contains(this.signs[i].charStyle))
                vLabels.add(this.signs[i].charStyle);
        }
        return vLabels;
    }

    /**
     * <p>Returns the list's unformatted text string.</p>
     *
     * @return the list's unformatted text.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Concatenates each sign's text and drops all styling.
        for (int i = 0; i < this.size; i++)
            result.append(this.signs[i].text);
        return result.toString();
    }
}
