/*
 * Callback contract with four notifications, each carrying an int index.
 */
package unnamed;

public interface IndexListener {

    void onFirstEvent(int index);

    void onSecondEvent(int index);

    void onThirdEvent(int index);

    void onFourthEvent(int index);
}
