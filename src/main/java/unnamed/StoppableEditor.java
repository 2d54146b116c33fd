/*
 * Contract for an editor that can be asked to stop cell editing, returning a boolean result.
 */
package unnamed;

/////////////////////////////////////////////////////
/////////////////  StoppableEditor  /////////////////
public interface StoppableEditor {

  public abstract boolean stopCellEditing();

}
