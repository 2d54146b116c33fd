/*
 * Holds one public, mutable name and returns it from toString.
 */
package unnamed;

public final class NamedItem
{
      public String name;
      public NamedItem(String name){this.name=name;}
      public final String toString(){return name;}
}
