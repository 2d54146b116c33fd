/*
 * A thread that starts up to two background daemon threads. In single-instance mode, a listener
 * serves each connection that SocketFilter accepts: it answers with the handshake string and opens
 * any existing .XPG path it was sent as a project. handOver is the matching sender, so a later
 * launch can pass its file to the running one. When scanOnStart is set, a second thread waits for
 * resources to load and then checks for updates every 15 minutes. Because both threads are
 * daemons, neither keeps the program alive.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import updater.Start;

public final class StartupService extends Thread {

    public final void run() {

        // first instance listens for documents handed over by later instances
        if (AppDebug.isSingleInstance()) {
            new Thread() {

                {
                    // Daemon status must be set before start, which is why it is set in the
                    // initializer.
                    setDaemon(true);
                }

                public final void run() {
                    try {
                        // The port depends on the mode, so both modes can listen at once. An
                        // exception on the port, such as it being taken, silently ends the listener.
                        ServerSocket serverSocket = new ServerSocket(
                                StartupService.getPort());

                        while (true) {
                            Socket socket;
                            if (SocketFilter.accepts((socket = serverSocket
                                    .accept()))) {
                                try {
                                DataInputStream dataInputStream = new DataInputStream(
                                        socket.getInputStream());
                                DataOutputStream dataOutputStream = new DataOutputStream(
                                        socket.getOutputStream());
                                // One UTF string is read and the reply is sent before acting on
                                // it. That lets the sender's handOver return true before the
                                // project opens.
                                String value = dataInputStream
                                        .readUTF();
                                dataOutputStream
                                        .writeUTF("XIS_INSTANCE_HANDSHAKE");
                                dataOutputStream.close();
                                dataInputStream.close();
                                socket.close();

                                // The bare handshake only checks that an instance is running. Any
                                // other text is treated as a path. Example: an existing file named
                                // demo.xpg is opened, because the upper-cased name ends with .XPG,
                                // while notes.txt is ignored.
                                if (!value
                                        .equals("XIS_INSTANCE_HANDSHAKE")) {
                                    File file;
                                    if ((file = new File(value))
                                            .exists()
                                            && file
                                                    .getName()
                                                    .toUpperCase()
                                                    .endsWith(".XPG")) {
                                        App.documentManager.openProject(file,
                                                true, false);
                                    }
                                }
                                } catch (Exception e) {
                                    // The socket is closed after any failure, and the loop goes on
                                    // to accept the next connection.
                                    try {
                                        socket.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }.start();
        }

        if (App.settings.scanOnStart)
            new Thread() {

                // Set only in the initializer, so the loop runs for the life of the program.
                private boolean running;
                {
                    running = true;
                    setDaemon(true);
                }

                public final void run() {
                    while (running)
                        try {
                            // wait until the icons are loaded before checking
                            while (!ResourceLoader.isLoaded())
                                Thread.sleep(1000L);

                            // The call is made for its effect; its result is not used here.
                            Start.isUpdateAvailable();

                            // 900000 ms is 15 minutes. Any exception, including an interrupted
                            // sleep, skips straight to the next pass, which checks the resources
                            // again.
                            Thread.sleep(900000L);
                        } catch (Exception e) {

                        }
                }
            }.start();
    }

    /**
     * Sends text to the instance listening on this machine: a project path to open, or the bare
     * handshake. Returns true when an instance answered, false when none runs.
     */
    public static final boolean handOver(String text) {
        // Connects to the loopback address on the same port the listener uses. try-with-resources
        // closes the socket on every path.
        try (Socket socket = new Socket(java.net.InetAddress.getLoopbackAddress(), getPort())) {
            // A 5000 ms read timeout, so a listener that never answers makes this return false
            // after 5 seconds. Any other failure, such as a refused connection, also returns
            // false.
            socket.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.writeUTF(text);
            out.flush();
            boolean answered = in.readUTF().equals("XIS_INSTANCE_HANDSHAKE");
            socket.close();
            return answered;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Development builds use 9197 and all other builds use 9196.
     */
    public static final int getPort() {
        if (ProductInfo.isDevBuildMarker()) {
            return 9197;
        }
        return 9196;
    }
}
