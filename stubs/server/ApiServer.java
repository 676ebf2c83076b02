/*
 * Stand-in for the app's server (not the app's code): a small HTTP/1.1 server on loopback that
 * the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort). It routes on the path
 * (/apiV2/NAME.php, whatever the host), answers CONNECT host:443 and then serves TLS inside the
 * tunnel with a self-signed certificate made at first use for the app's host names (trust it
 * through trustStorePath() / trustItsCertificate()). Replies are JSON in UTF-8, gzip-compressed
 * when the request accepts gzip. One thread per connection, one request per connection.
 *
 *   new ApiServer(0).start(); ... server.port(); server.stop();
 *   java -cp target/classes:<gson jar> server.ApiServer [port]     (from the project folder)
 *
 * Seed data: stubs/server/seed.json (or -Dapistandin.seed=FILE); region ids are checked against
 * src/main/res/raw/regions (or -Dapistandin.regions=FILE). -Dapistandin.verbose=true logs requests.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ApiServer {

	/** The host names the app calls; the certificate names all of them. */
	static final String[] HOSTS = { "www.service.example", "www.app-server.example", "www.contacts-service.example",
			"www.contactsync.example", "www.phonebook.example", "www.app.example", "www.linkbook.example",
			"www.service-host.example", "www.server.example", "www.upload.example", "www.contactfinder.example",
			"www.directory.example", "api.contacts-app.example", "download.contacts-app.example" };
	private static final String PASSWORD = "changeit";
	private static final Pattern API = Pattern.compile("/apiV2/([A-Za-z_]+)\\.php");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final boolean VERBOSE = Boolean.getBoolean("apistandin.verbose");
	private static File keyStore;
	private static SSLContext tls;

	private final int requestedPort;
	private final Store store;
	private final Api api;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final List<String> cleartext = new ArrayList<String>();
	private ServerSocket server;

	public ApiServer(int port) throws IOException {
		this(port, new File(System.getProperty("apistandin.seed", "stubs/server/seed.json")));
	}

	public ApiServer(int port, File seed) throws IOException {
		requestedPort = port;
		store = new Store(seed, new File(System.getProperty("apistandin.regions", "src/main/res/raw/regions")));
		api = new Api(store);
	}

	/** Listens on 127.0.0.1 (port 0: a free port, see port()). */
	public synchronized ApiServer start() throws IOException {
		tls();
		server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		Thread accept = new Thread(this::acceptLoop, "api-stand-in");
		accept.setDaemon(true);
		accept.start();
		Store.log("listening on 127.0.0.1:" + port());
		return this;
	}

	public int port() {
		return server.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : open)
			close(s);
	}

	/** The server's data, including its back office (Store.addMember, update, publishRelease...). */
	public Store store() {
		return store;
	}

	/** The calls (NAME of /apiV2/NAME.php) that came in plain HTTP, not as TLS inside a CONNECT tunnel. */
	public List<String> cleartextCalls() {
		synchronized (cleartext) {
			return new ArrayList<String>(cleartext);
		}
	}

	/** Every SMS and mail sent so far: "SMS <phone>: <text>" / "MAIL <address>: <text>". */
	public List<String> outbox() {
		synchronized (store.outbox) {
			return new ArrayList<String>(store.outbox);
		}
	}

	/** The text of the latest SMS or mail to that phone number or address, or null. */
	public String lastMessageTo(String recipient) {
		List<String> sent = outbox();
		for (int i = sent.size() - 1; i >= 0; i--) {
			String s = sent.get(i), text = s.substring(s.indexOf(' ') + 1);
			if (text.startsWith(recipient + ": "))
				return text.substring(recipient.length() + 2);
		}
		return null;
	}

	// ---- TLS ----

	/** A PKCS12 store (password trustStorePassword()) holding the server's key and, as trusted, its certificate. */
	public static synchronized String trustStorePath() {
		if (keyStore == null) {
			try {
				File dir = Files.createTempDirectory("api-stand-in").toFile(), file = new File(dir, "api-stand-in.p12");
				StringBuilder san = new StringBuilder("san=dns:localhost,ip:127.0.0.1");
				for (String host : HOSTS)
					san.append(",dns:").append(host);
				Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
						"-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
						"-dname", "CN=API stand-in", "-ext", san.toString(), "-keystore", file.getPath(),
						"-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
				String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (keytool.waitFor() != 0)
					throw new IOException("keytool failed: " + output);
				KeyStore ks = load(file);
				ks.setCertificateEntry("trusted", ks.getCertificate("api"));
				FileOutputStream out = new FileOutputStream(file);
				try {
					ks.store(out, PASSWORD.toCharArray());
				} finally {
					out.close();
				}
				dir.deleteOnExit();
				file.deleteOnExit();
				keyStore = file;
			} catch (Exception e) {
				throw new IllegalStateException("cannot make the stand-in's certificate", e);
			}
		}
		return keyStore.getPath();
	}

	public static String trustStorePassword() {
		return PASSWORD;
	}

	/** Makes this JVM trust the stand-in's certificate (javax.net.ssl.trustStore*); call before the first https request. */
	public static void trustItsCertificate() {
		System.setProperty("javax.net.ssl.trustStore", trustStorePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private static KeyStore load(File file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(file);
		try {
			ks.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}

	private static synchronized SSLContext tls() {
		if (tls == null) {
			try {
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(load(new File(trustStorePath())), PASSWORD.toCharArray());
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return tls;
	}

	// ---- HTTP ----

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(() -> handle(s), "api-stand-in-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void handle(Socket s) {
		try {
			s.setSoTimeout(30000);
			Socket conn = s;
			List<String> head = readHead(s.getInputStream());
			if (head != null && head.get(0).startsWith("CONNECT ")) {
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String authority = head.get(0).split(" ")[1];
				SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, authority.split(":")[0], s.getPort(), true);
				ssl.setUseClientMode(false);
				conn = ssl;
				head = readHead(ssl.getInputStream());
			}
			if (head != null)
				respond(conn, head);
			conn.close();
		} catch (IOException e) {
			if (VERBOSE)
				Store.log("connection: " + e);
		} finally {
			close(s);
			open.remove(s);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The request line and header lines, read byte by byte so nothing of a following TLS handshake is taken; null at end of stream. */
	private static List<String> readHead(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			if (b == '\n') {
				String text = new String(line.toByteArray(), StandardCharsets.UTF_8).replaceAll("\r$", "");
				line.reset();
				if (text.isEmpty() && !lines.isEmpty())
					return lines;
				if (!text.isEmpty())
					lines.add(text);
				if (lines.size() > 200)
					throw new IOException("header too long");
			} else
				line.write(b);
		}
		return null;
	}

	private void respond(Socket conn, List<String> head) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (String h : head.subList(1, head.size()))
			if (h.indexOf(':') > 0)
				headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
		String[] requestLine = head.get(0).split(" ");
		String target = requestLine.length > 1 ? requestLine[1] : "/";
		if (target.contains("://")) {
			int slash = target.indexOf('/', target.indexOf("://") + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int mark = target.indexOf('?');
		String path = mark < 0 ? target : target.substring(0, mark);
		Api.Query query = new Api.Query(parseQuery(mark < 0 ? "" : target.substring(mark + 1)));

		int status = 200;
		String type = "application/json; charset=UTF-8", body;
		Matcher m = API.matcher(path);
		if (m.matches()) {
			if (!(conn instanceof SSLSocket))
				synchronized (cleartext) {
					cleartext.add(m.group(1));
				}
			JsonObject reply = api.call(m.group(1), query);
			if (reply == null) {
				status = 404;
				reply = Api.error("no such call: " + m.group(1));
			}
			body = GSON.toJson(reply);
		} else {
			body = api.page(path, query);
			type = "text/html; charset=UTF-8";
			if (body == null) {
				status = 404;
				body = "<html><body>not found</body></html>";
			}
		}
		if (VERBOSE)
			Store.log(requestLine[0] + " " + path + " -> " + status + " " + body);

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		boolean gzip = String.valueOf(headers.get("accept-encoding")).toLowerCase().contains("gzip");
		if (gzip) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(packed);
			zip.write(bytes);
			zip.close();
			bytes = packed.toByteArray();
		}
		String response = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + bytes.length + (gzip ? "\r\nContent-Encoding: gzip" : "")
				+ "\r\nConnection: close\r\n\r\n";
		OutputStream out = conn.getOutputStream();
		out.write(response.getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!map.containsKey(key))
				map.put(key, new ArrayList<String>());
			map.get(key).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8808).start();
		Store.log("use it as the HTTP proxy 127.0.0.1:" + server.port() + "; certificate store " + trustStorePath()
				+ " (PKCS12, password " + PASSWORD + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
