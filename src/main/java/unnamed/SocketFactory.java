package unnamed;

/**
 * Plain socket factory of SocketConnection: sockets and server sockets come from commons-net's
 * DefaultSocketFactory.
 */
public final class SocketFactory extends org.apache.commons.net.DefaultSocketFactory {

    public SocketFactory() {
        super();
    }
}
