/*
 * Stand-in for the servers the app calls, which can't be had here: the offers server
 * (service.example: offers, categories, questions, PDFs, answers), the sign-in pages
 * (login.example) and the account pages (portal.example). It listens on loopback only and is
 * reached as an HTTP proxy: the app's java.net requests, with http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, arrive in absolute form and are answered by host, path and query.
 * startTls() adds the HTTPS side: https.proxyPort=<its port> tunnels to it, with a key made for
 * the three hosts at start, which clients trust through context(). Answers are taken over HTTPS
 * only.
 * Every answer is computed from stubs/catalogue.txt and from what each uid did (signed in,
 * registered, answered).
 *
 * Run: java stubs/OffersServer.java [port]   (default port 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OffersServer {

	static class Offer {
		String[] f; // code, name, publisher, start date, size, popularity, categories, lists, short, description
		List<String[]> questions = new ArrayList<String[]>();

		/** Whether the comma-separated field holds the value. */
		boolean lists(int field, String value) {
			return (',' + f[field] + ',').contains(',' + value + ',');
		}
	}

	private final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();
	private final List<String[]> categories = new ArrayList<String[]>();
	private final Set<String> signedIn = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Set<String> registered = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Map<String, List<String>> answers = new ConcurrentHashMap<String, List<String>>();
	private HttpServer server;
	private SSLContext context;
	private volatile long delay;

	public OffersServer(File catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
			if (f[0].equals("category")) {
				categories.add(rest);
			} else if (f[0].equals("offer")) {
				Offer offer = new Offer();
				offer.f = rest;
				offers.put(rest[0], offer);
			} else if (f[0].equals("question")) {
				offers.get(rest[0]).questions.add(rest);
			}
		}
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Starts the HTTPS side on 127.0.0.1 and a proxy port there that tunnels CONNECT requests to
	 * it; port 0 takes a free one. Returns the proxy port.
	 */
	public int startTls(int port) throws Exception {
		File store = File.createTempFile("offers", ".p12");
		store.delete();
		char[] password = "offers".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				store.getPath(), "-storetype", "PKCS12", "-storepass", "offers", "-alias", "offers", "-keyalg", "RSA",
				"-dname", "CN=service.example", "-ext", "SAN=dns:service.example,dns:login.example,dns:portal.example",
				"-validity", "30").inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trustManagers.init(keys);
		context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(context));
		tls.createContext("/", this::handle);
		tls.start();
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client, tls.getAddress()));
			}
		});
		return proxy.getLocalPort();
	}

	/** Makes every later answer wait this long, as a slow network does. */
	public void delay(long millis) {
		delay = millis;
	}

	/** The TLS context of the HTTPS side; it also trusts that side's key. */
	public SSLContext context() {
		return context;
	}

	/** Answers the CONNECT request on the socket, then copies bytes both ways to the HTTPS side. */
	private static void tunnel(Socket client, InetSocketAddress target) throws IOException {
		InputStream in = client.getInputStream();
		for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c)
			if ((c = in.read()) < 0)
				return;
		Socket server = new Socket(target.getAddress(), target.getPort());
		client.getOutputStream().write(bytes("HTTP/1.1 200 Connection established\r\n\r\n"));
		daemon(() -> copy(server.getInputStream(), client));
		copy(in, server);
	}

	private static void copy(InputStream in, Socket to) throws IOException {
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;)
				to.getOutputStream().write(buffer, 0, n);
		} finally {
			to.close();
		}
	}

	interface Work {
		void run() throws Exception;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// the connection is gone
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** The answer strings recorded for the uid, in the order they came. */
	public List<String> answersOf(String uid) {
		List<String> list = answers.get(uid);
		return list == null ? Collections.<String>emptyList() : list;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new OffersServer(new File("stubs/catalogue.txt")).start(port);
		System.out.println("Offers server on 127.0.0.1:" + port
				+ " (use it as the proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null)
			host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		Map<String, String> params = parse(uri.getRawQuery());
		params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		String path = uri.getPath();
		try {
			if (host.equals("service.example") && path.startsWith("/apiform1")) {
				answer(exchange, params);
			} else if (host.equals("service.example") && path.startsWith("/api1")) {
				api(exchange, params);
			} else if (host.equals("login.example") && path.startsWith("/form0014")) {
				send(exchange, 200, "text/html", bytes(page(login(params))));
			} else if (host.equals("portal.example") && path.startsWith("/page0014")) {
				send(exchange, 200, "text/html", bytes(page(account(params.get("uid")))));
			} else {
				send(exchange, 404, "text/plain", bytes("Not found: " + uri));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", bytes("Bad request: " + e));
		}
	}

	private void api(HttpExchange exchange, Map<String, String> params) throws IOException {
		String pt = params.get("pt");
		String page = params.containsKey("page") ? params.get("page") : "";
		String uid = params.get("uid");
		List<Offer> list = new ArrayList<Offer>();
		if ("catlist".equals(pt)) {
			send(exchange, 200, "text/xml", bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Categories>"
					+ categoryXml("") + "</Categories>"));
			return;
		} else if ("form".equals(pt)) {
			send(exchange, 200, "text/xml", bytes(formXml(find(page))));
			return;
		} else if ("down".equals(pt)) {
			send(exchange, 200, "application/pdf", pdf(find(page).f[1]));
			return;
		} else if ("cat".equals(pt) && page.equals("top100")) {
			list.addAll(offers.values());
			Collections.sort(list, (a, b) -> Integer.parseInt(b.f[5]) - Integer.parseInt(a.f[5]));
			list = list.subList(0, Math.min(100, list.size()));
		} else if ("rec".equals(pt) || "cat".equals(pt) && page.equals("spl")) {
			for (Offer offer : offers.values())
				if (offer.lists(7, "rec".equals(pt) ? "rec" : "lib"))
					list.add(offer);
		} else if ("cat".equals(pt)) {
			for (Offer offer : offers.values())
				if (offer.lists(6, page))
					list.add(offer);
		} else if ("search".equals(pt)) {
			String query = page.toLowerCase(Locale.ROOT);
			for (Offer offer : offers.values()) {
				String text = (offer.f[1] + '\n' + offer.f[2] + '\n' + offer.f[8] + '\n' + offer.f[9]).toLowerCase(Locale.ROOT);
				if (!query.isEmpty() && text.contains(query))
					list.add(offer);
			}
		} else if ("offer".equals(pt)) {
			list.add(find(page));
		} else {
			send(exchange, 400, "text/plain", bytes("Unknown pt: " + pt));
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Publications>");
		for (Offer offer : list)
			xml.append(offerXml(offer, uid));
		send(exchange, 200, "text/xml", bytes(xml.append("</Publications>").toString()));
	}

	private Offer find(String code) {
		Offer offer = offers.get(code);
		if (offer == null)
			throw new IllegalArgumentException("no offer " + code);
		return offer;
	}

	/** "0" for a uid that has not signed in, "1" for one registered but not confirmed, else the PDF's URL. */
	private String downloadUrl(Offer offer, String uid) {
		if (uid != null && signedIn.contains(uid))
			return "http://service.example/api1/?pt=down&page=" + offer.f[0] + "&uid=" + uid;
		return uid != null && registered.contains(uid) ? "1" : "0";
	}

	private String offerXml(Offer offer, String uid) {
		String[] f = offer.f;
		String image = "http://service.example/img/" + f[0];
		return "<Publication>" + element("PubCode", f[0]) + element("PubName", f[1])
				+ element("PubShortDescription", f[8]) + element("PubDescription", f[9])
				+ element("DownloadURL", downloadUrl(offer, uid)) + element("ImageURL", image + ".png")
				+ element("ImageSmallURL", image + "-small.png") + element("ImageLargeURL", image + "-large.png")
				+ element("PublisherLogoURL", "http://service.example/img/logo-" + f[2].replace(' ', '-') + ".png")
				+ element("Publisher", f[2]) + element("StartDate", f[3]) + element("FileSize", f[4])
				+ element("Popularity", f[5]) + "</Publication>";
	}

	private String categoryXml(String parent) {
		StringBuilder xml = new StringBuilder();
		for (String[] c : categories)
			if (c[2].equals(parent))
				xml.append("<Category>").append(element("ID", c[0])).append(element("Name", c[1]))
						.append(categoryXml(c[0])).append("</Category>");
		return xml.toString();
	}

	/** The offer's questions; a text question has no Answers element, and no question has validations. */
	private String formXml(Offer offer) {
		int index = new ArrayList<String>(offers.keySet()).indexOf(offer.f[0]);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Form>"
				+ element("FormID", String.valueOf(1000 + index)) + element("OfferCode", offer.f[0])
				+ element("OfferVersion", "1") + element("IsCurrentVersion", "1"));
		if (!offer.questions.isEmpty()) {
			xml.append("<FormQuestions>");
			for (String[] q : offer.questions) {
				xml.append("<FormQuestion>").append(element("Position", q[2])).append(element("UIFieldName", "q" + q[1]))
						.append("<Question>").append(element("QuestionID", q[1])).append(element("QuestionType", "Custom"))
						.append(element("AnswerType", q[3])).append(element("Text", q[4])).append(element("Validations", ""));
				if (!q[5].isEmpty()) {
					xml.append("<Answers>");
					String[] choices = q[5].split(";");
					for (int i = 0; i < choices.length; i++) {
						boolean prompt = choices[i].startsWith("?");
						String text = prompt ? choices[i].substring(1) : choices[i];
						xml.append("<Answer>").append(element("Position", String.valueOf(i))).append(element("Text", text))
								.append(prompt ? "" : element("Value", text)).append("</Answer>");
					}
					xml.append("</Answers>");
				}
				xml.append("</Question></FormQuestion>");
			}
			xml.append("</FormQuestions>");
		}
		return xml.append("</Form>").toString();
	}

	/**
	 * Records the uid's answers, one "qID=answer" each. They come as one form-encoded string of
	 * q... params in the first q param. A request without any, or over plain HTTP, is refused.
	 */
	private void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
		if (!(exchange instanceof HttpsExchange)) {
			send(exchange, 403, "text/plain", bytes("Answers are taken over HTTPS only"));
			return;
		}
		List<String> given = new ArrayList<String>();
		for (Map.Entry<String, String> param : params.entrySet())
			if (param.getKey().matches("q\\w+"))
				for (Map.Entry<String, String> answer : parse(param.getKey() + "=" + param.getValue()).entrySet())
					if (answer.getKey().matches("q\\w+"))
						given.add(answer.getKey() + "=" + answer.getValue());
		if (given.isEmpty()) {
			send(exchange, 400, "text/plain", bytes("No answer given"));
			return;
		}
		String uid = String.valueOf(params.get("uid"));
		answers.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String>())).addAll(given);
		send(exchange, 200, "text/plain", bytes("OK"));
	}

	private String login(Map<String, String> params) {
		String uid = params.get("uid");
		if ("signin".equals(params.get("action"))) {
			signedIn.add(uid);
			registered.remove(uid);
			return "<p>Successful Login. You can now download offers.</p>";
		} else if ("register".equals(params.get("action"))) {
			if (!signedIn.contains(uid))
				registered.add(uid);
			return "<p>Thank you for registering. Please confirm the address from the mail we sent.</p>";
		} else if (signedIn.contains(uid)) {
			return "<p>You are registered and verified.</p>";
		}
		String hidden = "<input type=\"hidden\" name=\"uid\" value=\"" + escape(uid) + "\">";
		return "<h1>Sign in</h1><form method=\"post\">" + hidden
				+ "<input type=\"hidden\" name=\"action\" value=\"signin\">"
				+ "<input name=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>"
				+ "<h1>New here?</h1><form method=\"post\">" + hidden
				+ "<input type=\"hidden\" name=\"action\" value=\"register\">"
				+ "<input name=\"email\"><button>Create an account</button></form>";
	}

	private String account(String uid) {
		if (uid != null && (signedIn.contains(uid) || registered.contains(uid)))
			return "<h1>My account</h1><p>You are registered" + (signedIn.contains(uid) ? "." : ", awaiting confirmation.") + "</p>";
		return "<h1>My account</h1><p>No account yet. Sign in from an offer's Download button.</p>";
	}

	/** A one-page PDF showing the title. */
	static byte[] pdf(String title) {
		String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String page(String body) {
		return "<html><head><title>Offers</title></head><body>" + body + "</body></html>";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") ? "; charset=UTF-8" : ""));
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
