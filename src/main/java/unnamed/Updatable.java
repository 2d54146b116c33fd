/*
 * Callback interface with one method, refresh, taking and returning nothing.
 */
package unnamed;

public interface Updatable
{
  void refresh();
}
