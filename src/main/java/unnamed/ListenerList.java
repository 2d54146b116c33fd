package unnamed;

import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

/**
 * Thread-safe list of listeners, kept by commons-net's ListenerList.
 */
public final class ListenerList extends org.apache.commons.net.util.ListenerList<EventListener> {

    public ListenerList() {
        super();
    }

    /** The listeners in the order they were added. */
    public final Enumeration listenerElements() {
        Vector v = new Vector();
        for (EventListener l : this) {
            v.add(l);
        }
        return Collections.enumeration(v);
    }
}
