package unnamed;

import org.apache.commons.net.ProtocolCommandEvent;

/**
 * A command sent to the server (name and text) or a reply received from it (code and text).
 */
public final class ChangeEvent2 extends ProtocolCommandEvent {

    /** A command and the full line sent. */
    public ChangeEvent2(Object source, String name, String message) {
        super(source, name, message);
    }

    /** A reply code and the full reply text. */
    public ChangeEvent2(Object source, int code, String message) {
        super(source, code, message);
    }
}
