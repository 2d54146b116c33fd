/*
 * An IOException subtype, built with or without a detail message.
 */
package unnamed;

import java.io.IOException;

public final class FormatException extends IOException
{
  public FormatException()
  {
  	super();
  }
  
  
  public FormatException(String s)
  {
  	super(s);
  }
}
