/*
 * Starts an embedded FTP server for each test and stops it afterwards, giving tests its port, home
 * folder and the command lines it saw. before() creates the temporary folder, picks a port, binds
 * a listener to loopback, registers the single user and an ftplet that appends each request line
 * to the shared list, then starts the server. commands(word) filters that list while session
 * threads may still be adding to it. after() stops the server before deleting the folder that
 * holds its home.
 */
package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * An Apache FtpServer on 127.0.0.1 with a free port, a temporary home and the user "web" with the
 * password "geheim"; it records every command it receives.
 */
final class FtpServerRule extends ExternalResource {

	static final String USER = "web";
	static final String PASSWORD = "geheim";

	final TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Synchronized because the ftplet adds from the server's session threads while the test thread
	 * reads.
	 */
	final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	File home;
	int port;
	private FtpServer server;

	protected void before() throws Throwable {
		folder.create();
		home = folder.newFolder("home");
		port = freePort();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		// Write permission lets the user store files, which the upload tests rely on.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("log", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
				commands.add(request.getRequestLine());
				// DEFAULT lets the server go on handling the command as usual, so logging never
				// changes a reply.
				return FtpletResult.DEFAULT;
			}
		});
		factory.setFtplets(ftplets);
		server = factory.createServer();
		server.start();
	}

	protected void after() {
		server.stop();
		folder.delete();
	}

	/** The recorded commands that start with the given word. */
	List<String> commands(String word) {
		List<String> found = new ArrayList<String>();
		// Iterating a synchronized list needs its lock held, or a concurrent add could break the
		// loop.
		synchronized (commands) {
			for (String c : commands) {
				// Only the recorded line is upper-cased, so the word must be given in capitals:
				// "STOR" matches "stor a.html". An empty word matches every line.
				if (c.toUpperCase().startsWith(word)) found.add(c);
			}
		}
		return found;
	}

	static int freePort() throws Exception {
		// Port 0 lets the operating system choose an unused port, read before the socket is
		// closed.
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}
}
