/*
 * Mutable rectangle carrying a float weight that defaults to zero.
 */
package unnamed;

//////////////////////////////////////////////////////////
////////////////////////  Bounds  ////////////////////////
public final class Bounds {
  
  public int x, y, width, height;
  public float weight = 0;

}
