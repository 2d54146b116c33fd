/*
 * A CellBase built from a single Record, adding no behaviour.
 */
package unnamed;

public final class SelectionTool extends CellBase {
  public SelectionTool( Record event ) {
    super(event);
  }
}
