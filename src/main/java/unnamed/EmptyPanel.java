/*
 * An AbsoluteLayoutPanel subclass that adds no members of its own.
 */
package unnamed;

public class EmptyPanel extends AbsoluteLayoutPanel
{

}
