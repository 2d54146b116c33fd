package regserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's registration, licence and order server, which can't be had. It
 * refuses every registration and answers every order as unpaid. It listens on this machine only.
 *
 * Start by hand: java -cp target/classes regserver.RegistrationServer [port] (default 8088); the
 * program finds it through the registration.url system property, which defaults to
 * http://localhost:8088.
 *
 * Answers, gzip-compressed as the program reads them: the online registration scripts
 * (/xpage_reg/reg2_com_*.php) "#ERROR#1", the old and Special Edition ones (/xpage_reg/reg.php,
 * /xpage_reg/reg_se.php) "failed"; the usage upload is taken and dropped; /shop/ shows a page
 * saying that nothing is paid.
 */
public final class RegistrationServer implements HttpHandler {

	private final HttpServer server;
	/** Number of requests answered, for whoever started the server. */
	public volatile int requests;

	public RegistrationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public RegistrationServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[4096];
		while (in.read(buf) >= 0) {
			// the form data is read and dropped
		}
		in.close();
		String path = exchange.getRequestURI().getPath();
		requests++;
		if (path.startsWith("/shop")) {
			byte[] page = "<html><body><h1>Bestellung</h1><p>Nicht bezahlt. Es wurde keine Zahlung erfasst.</p></body></html>".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			send(exchange, page);
		} else if (path.startsWith("/xpage_reg/reg2_com_")) {
			send(exchange, gzip("#ERROR#1"));
		} else if (path.equals("/xpage_reg/reg.php") || path.equals("/xpage_reg/reg_se.php")) {
			send(exchange, gzip("failed"));
		} else if (path.equals("/xpage_reg/usp.php")) {
			send(exchange, new byte[0]);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static byte[] gzip(String line) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write((line + "\n").getBytes("UTF-8"));
		out.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		RegistrationServer server = new RegistrationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088).start();
		System.out.println("Registrierungs-Server auf localhost:" + server.getPort());
	}
}
