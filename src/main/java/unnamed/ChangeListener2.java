package unnamed;

import java.util.EventListener;

/**
 * Told by EventDispatcher of each command sent and each reply received.
 */
public interface ChangeListener2 extends EventListener {

    public void propertyChanged(ChangeEvent2 event);

    public void indexChanged();
}
