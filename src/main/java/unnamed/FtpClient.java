/*
 * An FTP client that opens the data connections for file transfers and directory listings. Each
 * transfer goes through openDataSocket. In active mode the client listens and the server connects
 * back after the command. In passive mode the client connects to the address in the server's reply
 * and then sends the command. Each data socket must come from the same host as the control
 * connection. For data type 0, the streams are wrapped in buffering filters. Listings go through a
 * parser chosen once per session. disconnect and reinitialize reset the per-session fields.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class FtpClient extends FtpBaseClient implements Handler
{
  private int connectMode;  // 0 for active, 2 for passive data connections
  private int timeout;      // Socket timeout value.
  private int passivePort;  // Port we're requested to connect to for passive mode.
  private String passiveHost; // Hostname we're requested to connect to for passive mode.
  private int dataType;     // Transfer type set with setDataType
  private boolean checkHost;  // To avoid 'bounce' attack we check the data connection host.
  /**
   * restartAt sets this back to 0 before sending, so a restart offset applies to one data
   * connection only.
   */
  private long restartOffset;     // Where to start on next data connection
  private ParserFactory parserFactory;
  private int bufferSize;   // Size of buffered reads and writes.
  private String systemType;  // So we don't have to recheck for each list.
  /**
   * The listing parser, built on the first listing and reused until resetState clears it.
   */
  private TextSource parserCache;
  private ParserConfig parserOverride;      // To override automatic parser selection

  /**
   * timeout -1 means no socket timeout is ever set, since both timeout checks require a value of 0
   * or more.
   */
  public FtpClient()
  {
    resetState();
    timeout = -1;
    checkHost = true;
    parserFactory = new ParserFactory();
    parserOverride = null;
  }

  /**
   * Resets only the per-session fields; timeout, checkHost, parserFactory and parserOverride keep
   * their values across disconnect and reinitialize.
   */
  private void resetState()
  {
    connectMode = 0;
    passiveHost = null;
    passivePort = -1;
    dataType = 0;
    restartOffset = 0;
    systemType = null;
    parserCache = null;
    bufferSize = 1024;
  }

  // Reads host and port from the "(h1,h2,h3,h4,p1,p2)" part of a passive reply.
  private void parsePassiveReply(String reply) throws FormatException
  {
    String hostField =
        reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).trim();
    StringBuffer host = new StringBuffer(24);

    // Keep track of where we are in the host argument string.
    int n = 0;
    int i = hostField.indexOf(',');

    // Assemble the host name and port number.
    host.append(hostField.substring(n, i));
    // The first octet is already appended; this loop adds the other three, each preceded by a dot.
    for (int j = 0; j < 3; j++)
    {
      host.append('.');
      n = i + 1;
      i = hostField.indexOf(',', n);
      host.append(hostField.substring(n, i));
    }

    n = i + 1;
    i = hostField.indexOf(',', n);
    String portHi = hostField.substring(n, i);
    String portLo = hostField.substring(i + 1);

    // Only non-numeric port fields become a FormatException; missing commas or parentheses end in
    // StringIndexOutOfBoundsException from substring instead. The host octets are copied as text
    // without being checked.
    try
    {
      int portHiInt = Integer.parseInt(portHi);
      int portLoInt = Integer.parseInt(portLo);
      int portNum = (portHiInt << 8) | portLoInt;
      passiveHost = host.toString();
      passivePort = portNum;
    }
    catch (NumberFormatException e)
    {
      throw new FormatException("Could not parse passive " +
                                "host information.\nServer Reply: " +
                                hostField);
    }
  }
  
  /**
   * Data type 0 gets a buffer of bufferSize bytes and a BufferedOutputFilter; the socket travels
   * with the stream in SocketOutputStream.
   */
  private OutputStream openDataOutput(int command, String arg) throws IOException
  {
    Socket socket = openDataSocket(command, arg);
    if (socket == null)
      return null;

    OutputStream output = socket.getOutputStream();
    if (dataType == 0)
    {
      BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, bufferSize);
      output = new BufferedOutputFilter(bufferedOutput);
    }
    return new SocketOutputStream(socket, output);
  }
  
  private Socket openDataSocket(int command, String arg) throws IOException
  {
    // Any mode other than 0 or 2 returns null without sending a command.
    if (connectMode != 0 && connectMode != 2)
      return null;

    Socket socket;

    if (connectMode == 0)
    {
      // Port 0 lets the system choose a free port, and a backlog of 1 is enough because only one
      // connection is accepted.
      ServerSocket serverSocket = socketFactory.createServerSocket(0, 1, getLocalAddress());

      // The listening port must be announced before the optional restart and the command, because
      // the server connects back only after the command.
      if (!HttpStatus.isSuccess(port(getLocalAddress(), serverSocket.getLocalPort())))
      {
        serverSocket.close();
        return null;
      }

      if ((restartOffset > 0) && !restartAt(restartOffset))
      {
        serverSocket.close();
        return null;
      }

      if (!HttpStatus.isInformational(sendCommand(command, arg)))
      {
        serverSocket.close();
        return null;
      }

      // The timeout also bounds accept, so a server that never connects back raises
      // SocketTimeoutException instead of blocking forever.
      if (timeout >= 0) serverSocket.setSoTimeout(timeout);

      try
      {
        socket = serverSocket.accept();
      }
      finally
      {
        // The listener is closed after one accept, whether it succeeded or not; only the accepted
        // socket stays open.
        serverSocket.close();
      }
    }
    else
    {
      // 227 is the FTP passive-mode reply; any other reply ends the attempt with null.
      if (pasv() != 227)
        return null;

      // The first reply line from pasv holds the parenthesised address.
      parsePassiveReply((String)replyLines.elementAt(0));
      socket = socketFactory.createSocket(passiveHost, passivePort);

      // In passive mode the connection is made before the restart and the command are sent, unlike
      // active mode.
      if ((restartOffset > 0) && !restartAt(restartOffset))
      {
        socket.close();
        return null;
      }

      if (!HttpStatus.isInformational(sendCommand(command, arg)))
      {
        socket.close();
        return null;
      }
    }

    // Make sure that data connection is to same host as command connection.
    if (checkHost && !isSameHost(socket))
    {
      // Both addresses are read before the socket is closed so the message can name them.
      InetAddress dataSocketAddress = socket.getInetAddress();
      InetAddress clientAddress = getRemoteAddress();
      socket.close();
      throw new IOException("Host attempting data connection " +
                            dataSocketAddress.getHostAddress() + " is not same as server " +
                            clientAddress.getHostAddress());
    }

    if (timeout >= 0)
      socket.setSoTimeout(timeout);

    return socket;
  }

  /**
   * Reset follows the base call, so the next session starts in active mode with no cached system
   * type or parser.
   */
  public final void reinitialize() throws IOException
  {
    super.reinitialize();
    resetState();
  }

  public final void disconnect() throws IOException
  {
    super.disconnect();
    resetState();
  }

  /**
   * 0 lets the server connect back for each transfer (PORT), 2 connects to the address the server
   * gives (PASV). Connecting or disconnecting sets 0 again.
   */
  public final void setConnectMode(int connectMode)
  {
    this.connectMode = connectMode;
  }

  /**
   * The local dataType only changes when the server accepts the type; type 0 turns on the
   * buffering filters in both directions.
   */
  public final boolean setDataType(int dataType) throws IOException
  {
    if (HttpStatus.isSuccess(type(dataType)))
    {
      this.dataType = dataType;
      return true;
    }
    return false;
  }

  public final boolean isCommandOk() throws IOException
  {
    return HttpStatus.isSuccess(getReply());
  }

  public final InputStream openInputStream(String path) throws IOException
  {
    Socket socket = openDataSocket(13, path);
    if (socket == null)
      return null;

    InputStream inputStream = socket.getInputStream();
    if (dataType == 0)
    {
      BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, bufferSize);
      inputStream = new BufferedInputFilter(bufferedStream);
    }
    return new SocketInputStream(socket, inputStream);
  }

  public final OutputStream openOutputStream(String path) throws IOException
  {
    return openDataOutput(14, path);
  }

  /**
   * The offset is cleared first, so a rejected restart is not retried on the next connection.
   */
  private boolean restartAt(long offset) throws IOException
  {
    restartOffset = 0;
    int reply = rest(Long.toString(offset));
    return HttpStatus.isRedirect(reply);
  }

  private String getSystemType() throws IOException
  {
    // Cached for the session. If syst fails, the value stays null and is asked for again on the
    // next listing. substring(4) drops the three-digit code and the space, e.g. "215 UNIX Type:
    // L8" gives "UNIX Type: L8".
    if (systemType == null)
    {
      if (HttpStatus.isSuccess(syst()))
        systemType = ((String)replyLines.elementAt(0)).substring(4);
    }
    return systemType;
  }

  public final FileEntry[] listFiles(String path) throws IOException
  {
    ListResult result = fetchParser(null, path);
    return result.getFiles();
  }

  public final FileEntry[] listCurrentDirectory() throws IOException
  {
    return listFiles(null);
  }

  private ListResult fetchParser(String fileFormat, String path) throws IOException
  {
    // Once a parser is cached, a later fileFormat or parserOverride is ignored until disconnect or
    // reinitialize clears the cache.
    if (parserCache == null)
    {
      if (fileFormat != null)
        parserCache = parserFactory.createParser(fileFormat);
      else if (parserOverride != null)
        parserCache = parserFactory.createParser(parserOverride);
      else
        parserCache = parserFactory.createParser(getSystemType());
    }

    return parseListing(parserCache, path);
  }

  private ListResult parseListing(TextSource parser, String arg) throws IOException
  {
    ListResult result = new ListResult(parser);
    Socket socket = openDataSocket(26, arg);
    // If no data connection opens, an empty result with the parser set is returned.
    if (socket == null)
      return result;

    try
    {
      result.readListing(socket.getInputStream(), encoding);
    }
    finally
    {
      socket.close();
    }
    // Reads the server's reply that follows the transfer; its outcome does not change the returned
    // entries.
    isCommandOk();

    return result;
  }

  public final void handle(ParserConfig config)
  {
    this.parserOverride = config;
  }
}
