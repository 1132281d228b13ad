// Replacement server: stands in for the app's HTTP hosts (as an HTTP proxy, with CONNECT + TLS for pay.example) and its chat server.
package replacement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ReplacementServer {
	private static final String PASS = "replacement";
	private static SSLContext serverTls, clientTls;
	private static Path trustStore;

	final State state;
	private final Api api;
	private final ChatServer chat;
	private final ServerSocket http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "replacement-http");
		t.setDaemon(true);
		return t;
	});
	private final List<String> failures = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	private ReplacementServer(State state) throws IOException {
		this.state = state;
		tls();
		chat = new ChatServer(state);
		api = new Api(state, chat);
		http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "replacement-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Loads stubs/server/data.txt (from the working directory, the project root) and listens on 127.0.0.1. */
	public static ReplacementServer start() throws IOException {
		return new ReplacementServer(State.load(Path.of("stubs", "server", "data.txt")));
	}

	public int port() {
		return http.getLocalPort();
	}

	/** Points the JVM's HTTP and HTTPS proxy settings at this server and trusts its pay.example certificate. */
	public void useAsProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
	}

	public void stop() {
		try {
			http.close();
		} catch (IOException e) {
		}
		chat.close();
		pool.shutdownNow();
	}

	// ---- test hooks, each only for a test's own call ----

	/** The next request whose proxy cmd, last path segment or host equals key is answered with HTTP 500. */
	public void failNext(String key) {
		synchronized (state) {
			failures.add(key);
		}
	}

	/** Every request handled so far, as host + path + "?" + query. */
	public List<String> requests() {
		synchronized (state) {
			return new ArrayList<>(requests);
		}
	}

	/** A user's coin balance, by login name or id; -1 when there is no such user. */
	public long coins(String loginOrId) {
		synchronized (state) {
			State.User u = state.users.containsKey(loginOrId) ? state.users.get(loginOrId) : state.byLogin(loginOrId);
			return u == null ? -1 : u.coin;
		}
	}

	/** The feedback texts received (SaveUserOpinion). */
	public List<String> feedback() {
		synchronized (state) {
			return new ArrayList<>(state.feedback);
		}
	}

	/** Logs received, decoded, each prefixed with its kind: "ilog: ", "log: ", "upfile: " or "crash: ". */
	public List<String> logs() {
		synchronized (state) {
			return new ArrayList<>(state.logs);
		}
	}

	/** Chat lines the server passed on: "pub <room> <uid>: text" and "pri <uid> -> <uid>: text". */
	public List<String> chatLog() {
		synchronized (state) {
			return new ArrayList<>(chat.log);
		}
	}

	/** Sets a value of the INI config that getconfig serves (e.g. "update", "version", "9.9.9"). */
	public void config(String section, String key, String value) {
		synchronized (state) {
			state.config(section, key, value);
		}
	}

	/** Makes user fromUid say text in the room: to everyone when toUid is null, else privately to toUid. */
	public void say(String roomId, String fromUid, String toUid, String text) {
		synchronized (state) {
			chat.say(state.rooms.get(roomId), state.users.get(fromUid), toUid, text);
		}
	}

	/** Makes the room's chat announce a gift from one user to another: the notice only, no coins move. */
	public void giftNotice(String roomId, String fromUid, String toUid, int gid, int cnt) {
		synchronized (state) {
			chat.gift(state.rooms.get(roomId), state.users.get(fromUid), state.users.get(toUid), gid, cnt);
		}
	}

	// ---- transport ----

	private void accept() {
		while (!http.isClosed()) {
			try {
				Socket s = http.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket sock) {
		try (sock) {
			sock.setSoTimeout(60000);
			String ip = sock.getInetAddress().getHostAddress();
			Req r = Req.read(new BufferedInputStream(sock.getInputStream()), null, ip);
			if (r == null)
				return;
			if (!r.method.equals("CONNECT")) {
				write(sock.getOutputStream(), handle(r));
				return;
			}
			// A tunnel: say yes, then speak TLS as the named host and serve the one request inside.
			String host = r.host;
			OutputStream out = sock.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			try (SSLSocket ssl = (SSLSocket) serverTls.getSocketFactory().createSocket(sock, host, sock.getPort(), true)) {
				ssl.setUseClientMode(false);
				r = Req.read(new BufferedInputStream(ssl.getInputStream()), "https://" + host, ip);
				if (r != null)
					write(ssl.getOutputStream(), handle(r));
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private Resp handle(Req r) {
		synchronized (state) {
			requests.add(r.host + r.path + (r.rawQuery.isEmpty() ? "" : "?" + r.rawQuery));
			String last = r.path.substring(r.path.lastIndexOf('/') + 1);
			for (String key : new String[] {r.q("cmd"), last, r.host})
				if (!key.isEmpty() && failures.remove(key))
					return new Resp(500, "text/plain", "failure asked by a test");
			try {
				Resp p = api.handle(r);
				return p != null ? p : new Resp(404, "text/plain", "not found: " + r.path);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return new Resp(500, "text/plain", String.valueOf(e));
			}
		}
	}

	private static void write(OutputStream out, Resp p) throws IOException {
		String head = "HTTP/1.1 " + p.code + (p.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + p.type
				+ "\r\nContent-Length: " + p.body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(p.body);
		out.flush();
	}

	/**
	 * The pay.example certificate, made once per JVM with the JDK's keytool, and a trust store holding it. TLS comes from the
	 * first provider (Conscrypt under Robolectric, where the JDK's own TLS fails to start behind it).
	 */
	private static synchronized void tls() throws IOException {
		if (serverTls != null)
			return;
		try {
			Path dir = Files.createTempDirectory("replacement-tls");
			Path keys = dir.resolve("pay.p12");
			Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "pay", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=pay.example",
					"-ext", "SAN=dns:pay.example", "-validity", "3650", "-storetype", "PKCS12", "-keystore", keys.toString(),
					"-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
			String said = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				throw new IOException("keytool failed: " + said);
			KeyStore key = KeyStore.getInstance("PKCS12", "SUN");
			try (InputStream in = Files.newInputStream(keys)) {
				key.load(in, PASS.toCharArray());
			}
			KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
			trust.load(null, null);
			trust.setCertificateEntry("pay.example", key.getCertificate("pay"));
			Path store = dir.resolve("trust.p12");
			try (OutputStream out = Files.newOutputStream(store)) {
				trust.store(out, PASS.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(key, PASS.toCharArray());
			SSLContext server = SSLContext.getInstance("TLS");
			server.init(kmf.getKeyManagers(), null, null);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			serverTls = server;
			clientTls = client;
			trustStore = store;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** One HTTP request as the proxy sees it: absolute URL (or one made from the tunnel's host), headers, body. */
	static final class Req {
		String method, host = "", path = "/", rawQuery = "", ip;
		final Map<String, String> query = new HashMap<>();
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];

		static Req read(InputStream in, String base, String ip) throws IOException {
			String line = line(in);
			if (line == null || line.isEmpty())
				return null;
			Req r = new Req();
			r.ip = ip;
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			r.method = line.substring(0, a);
			String target = line.substring(a + 1, b);
			for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
				int c = h.indexOf(':');
				if (c > 0)
					r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			if (r.method.equals("CONNECT")) {
				r.host = target.substring(0, target.lastIndexOf(':'));
				return r;
			}
			if (target.startsWith("/"))
				target = (base != null ? base : "http://" + r.headers.getOrDefault("host", "")) + target;
			String rest = target.substring(target.indexOf("://") + 3);
			int slash = rest.indexOf('/'), mark = rest.indexOf('?');
			int end = slash >= 0 ? slash : mark >= 0 ? mark : rest.length();
			r.host = rest.substring(0, end).replaceFirst(":\\d+$", "");
			rest = rest.substring(end);
			mark = rest.indexOf('?');
			r.path = mark >= 0 ? rest.substring(0, mark) : rest;
			r.rawQuery = mark >= 0 ? rest.substring(mark + 1) : "";
			parse(r.rawQuery, r.query);
			r.body = body(in, r.headers);
			return r;
		}

		/** Splits a=b&c=d at '&' and the first '='; values stay raw (base64 keeps its '+'). */
		static Map<String, String> parse(String s, Map<String, String> into) {
			for (String part : s.split("&")) {
				int e = part.indexOf('=');
				if (!part.isEmpty())
					into.putIfAbsent(e >= 0 ? part.substring(0, e) : part, e >= 0 ? part.substring(e + 1) : "");
			}
			return into;
		}

		String q(String name) {
			return query.getOrDefault(name, "");
		}

		boolean has(String name) {
			return query.containsKey(name);
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		String cookie(String name) {
			for (String c : headers.getOrDefault("cookie", "").split(";")) {
				int e = c.indexOf('=');
				if (e > 0 && c.substring(0, e).trim().equals(name))
					return c.substring(e + 1).trim();
			}
			return "";
		}

		private static String line(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) >= 0 && c != '\n')
				if (c != '\r')
					b.write(c);
			return c < 0 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
		}

		private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in))
					b.write(in.readNBytes(n));
				line(in);
				return b.toByteArray();
			}
			String len = headers.get("content-length");
			return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
		}
	}

	static final class Resp {
		final int code;
		final String type;
		final byte[] body;

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		Resp(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}
}
