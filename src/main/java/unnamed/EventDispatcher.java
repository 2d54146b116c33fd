/*
 * Sends change events from one source object to the ChangeListener2 objects added with
 * addListener. firePropertyChange builds a ChangeEvent2 holding the property name and old value,
 * then passes it to propertyChanged on each listener in turn. fireIndexedEvent walks the same
 * listeners but calls indexChanged with no arguments.
 */
package unnamed;

import java.io.Serializable;
import java.util.Enumeration;

public final class EventDispatcher implements Serializable
{
  private Object source;
  private ListenerList listeners;

  public EventDispatcher(final Object source)
  {
    listeners = new ListenerList();
    this.source = source;
  }

  public final void firePropertyChange(final String name, final String oldValue)
  {
    Enumeration enumeration = listeners.listenerElements();
    ChangeEvent2 event = new ChangeEvent2(source, name, oldValue);
    while (enumeration.hasMoreElements())
    {
      // addListener here only takes ChangeListener2, so the cast holds for listeners added through
      // this class.
      ChangeListener2 listener = (ChangeListener2)enumeration.nextElement();
      listener.propertyChanged(event);
    }
  }

  public final void fireIndexedEvent(final int index, final String changeMessage)
  {
    Enumeration enumeration = listeners.listenerElements();
    ChangeEvent2 event = new ChangeEvent2(source, index, changeMessage);
    while (enumeration.hasMoreElements())
    {
      ChangeListener2 listener = (ChangeListener2)enumeration.nextElement();
      listener.indexChanged();
    }
  }

  public final void addListener(final ChangeListener2 listener)
  {
    listeners.addListener(listener);
  }
  
  public final int getListenerCount()
  {
    return listeners.getListenerCount();
  }
}
