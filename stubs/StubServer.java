/*
 * Stand-in for the any123 API server and its file store: one HTTP server on a loopback port.
 * - POST /api/v1/{identity,product,question,estimate,standard}: the five Thrift services
 *   (binary protocol in the POST body, as THttpClient speaks it), answered by StubServices.
 * - POST /fs/api/upload: the file store's upload (multipart form: bizKey, id, owner and one file
 *   part), answering {"id": n, "bizKey": "...", "name": "..."}.
 * - GET /fs/<bizKey>/<id> and /fs/<bizKey>/ai-z0/<id> (runs of slashes count as one, so
 *   MSKCBaoActivity's "//fs/..." works): the stored bytes; dl=true adds a download file name.
 *   Videos need a live token of an account whose purchase of that product has not expired.
 * The caller's token comes in the any123_ut cookie, or the any123_ut query parameter.
 * It speaks plain HTTP/1.1 on a socket (one request per connection) rather than through the
 * JDK's HttpServer, which refuses a request target that starts with "//".
 * Run alone: java stubs.StubServer [port]  (0 or none: a free port); it prints the URLs.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import selverel.any123.openapi.estimate.OEstimateService;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.product.OProductService;
import selverel.any123.openapi.question.OQuestionService;
import selverel.any123.openapi.standard.OStandardService;

public class StubServer {
	public static final String IDENTITY_PATH = "api/v1/identity";
	public static final String PRODUCT_PATH = "api/v1/product";
	public static final String QUESTION_PATH = "api/v1/question";
	public static final String ESTIMATE_PATH = "api/v1/estimate";
	public static final String STANDARD_PATH = "api/v1/standard";
	public static final String ATTACHMENTS_PATH = "fs/";
	public static final String UPLOAD_PATH = "fs/api/upload";
	static final String COOKIE = "any123_ut";

	public final StubState state = new StubState();
	private final Map<String, TProcessor> processors = new HashMap<>();
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-http");
		t.setDaemon(true);
		return t;
	});

	/** An answer: status, content type, body and, for a download, the Content-Disposition. */
	static class Reply {
		final int code;
		final String type, disposition;
		final byte[] body;

		Reply(int code, String type, byte[] body, String disposition) {
			this.code = code;
			this.type = type;
			this.body = body;
			this.disposition = disposition;
		}
	}

	/** Starts the stand-in on 127.0.0.1:port (0: a free port) with a freshly seeded state. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	private StubServer(int port) throws IOException {
		processors.put("/" + IDENTITY_PATH, new OIdentityService.Processor<>(new StubServices.Identity(state)));
		processors.put("/" + PRODUCT_PATH, new OProductService.Processor<>(new StubServices.Products(state)));
		processors.put("/" + QUESTION_PATH, new OQuestionService.Processor<>(new StubServices.Questions(state)));
		processors.put("/" + ESTIMATE_PATH, new OEstimateService.Processor<>(new StubServices.Estimates(state)));
		processors.put("/" + STANDARD_PATH, new OStandardService.Processor<>(new StubServices.Standard(state)));
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket c = socket.accept();
					pool.execute(() -> serve(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** "http://127.0.0.1:<port>/": Constant.DOWNLOAD_URL; the other settings are this plus a *_PATH. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] line = String.valueOf(readLine(in)).split(" ");
			Map<String, List<String>> headers = new HashMap<>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int i = h.indexOf(':');
				if (i > 0)
					headers.computeIfAbsent(h.substring(0, i).trim().toLowerCase(), k -> new ArrayList<String>())
							.add(h.substring(i + 1).trim());
			}
			Reply r;
			if (line.length != 3) {
				r = text(400, "bad request line");
			} else {
				if ("100-continue".equalsIgnoreCase(first(headers, "expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				try {
					r = handle(line[0], line[1], headers, readBody(in, headers));
				} catch (Exception e) {
					e.printStackTrace();
					r = text(500, String.valueOf(e));
				}
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + r.code + " " + reason(r.code) + "\r\n");
			head.append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length);
			if (r.disposition != null)
				head.append("\r\nContent-Disposition: ").append(r.disposition);
			head.append("\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(r.body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	static String reason(int code) {
		switch (code) {
		case 200: return "OK";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		default: return "Error";
		}
	}

	static String first(Map<String, List<String>> headers, String name) {
		List<String> v = headers.get(name);
		return v == null ? null : v.get(0);
	}

	/** A line up to LF without its CR, or null at the end of the stream. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1 && ch != '\n')
			if (ch != '\r')
				b.write(ch);
		return ch == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
	}

	static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
					n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				b.write(in.readNBytes(n));
				readLine(in);
			}
			for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in))
				;
			return b.toByteArray();
		}
		String len = first(headers, "content-length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
	}

	private Reply handle(String method, String target, Map<String, List<String>> headers, byte[] body) throws Exception {
		if (target.startsWith("http://"))
			target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
		Map<String, String> query = query(q < 0 ? "" : target.substring(q + 1));
		String token = query.containsKey(COOKIE) ? query.get(COOKIE) : cookie(headers);
		TProcessor p = processors.get(path);
		if (p != null && "POST".equals(method)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TBinaryProtocol prot = new TBinaryProtocol(new TIOStreamTransport(new ByteArrayInputStream(body), out));
			synchronized (state) {
				state.setToken(token);
				p.process(prot, prot);
			}
			return new Reply(200, "application/x-thrift", out.toByteArray(), null);
		}
		if (path.equals("/" + UPLOAD_PATH) && "POST".equals(method))
			return upload(first(headers, "content-type"), token, body);
		if (path.startsWith("/fs/") && "GET".equals(method))
			return download(token, path, "true".equals(query.get("dl")));
		return text(404, "not found");
	}

	/** Query parameters; '?' also separates them, as the app's video URLs carry the token twice. */
	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		for (String kv : q.split("[&?]")) {
			int e = kv.indexOf('=');
			if (e > 0)
				m.putIfAbsent(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String cookie(Map<String, List<String>> headers) {
		for (String h : headers.getOrDefault("cookie", new ArrayList<String>()))
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE))
					return kv[1].replace("\"", "");
			}
		return null;
	}

	private Reply upload(String type, String token, byte[] body) {
		if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary="))
			return text(400, "multipart/form-data expected");
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String fileName = null;
		for (int at = indexOf(data, delim, 0), next; at >= 0; at = next) {
			int start = at + delim.length + 2;
			next = indexOf(data, delim, start);
			int headEnd = next < 0 ? -1 : indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
			String name = param(head, "name"), fname = param(head, "filename");
			if (fname != null && file == null) {
				file = content;
				fileName = fname.substring(Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\')) + 1);
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
		String bizKey = fields.getOrDefault("bizKey", "FILESTORE_QUESTION");
		synchronized (state) {
			StubState.Account a = state.accountOf(token);
			if (a == null)
				return text(401, "not logged in or token expired");
			if (fields.containsKey("id") && !fields.get("id").equals(String.valueOf(a.id)) || bizKey.startsWith("PRODUCT_"))
				return text(403, "not allowed");
			if (file == null)
				return text(400, "no file part");
			String n = fileName.isEmpty() ? "upload" : fileName;
			StubState.StoredFile f = state.addFile(bizKey, n, file, a.id);
			String json = "{\"id\":" + f.id + ",\"bizKey\":\"" + esc(bizKey) + "\",\"name\":\"" + esc(n) + "\"}";
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private Reply download(String token, String path, boolean dl) {
		String[] parts = path.substring(4).split("/");
		boolean thumb = parts.length == 3 && parts[1].equals("ai-z0");
		StubState.StoredFile f = null;
		synchronized (state) {
			if ((parts.length == 2 || thumb) && parts[parts.length - 1].matches("\\d{1,18}"))
				f = state.files.get(Long.parseLong(parts[parts.length - 1]));
			if (f == null || !f.bizKey.equals(parts[0]) || thumb && !f.name.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)"))
				return text(404, "no such file");
			StubState.Account a = state.accountOf(token);
			if (f.bizKey.equals(StubState.BIZ_VIDEO) && a == null)
				return text(401, "not logged in or token expired");
			if (f.bizKey.equals(StubState.BIZ_VIDEO) && !state.hasValidPurchase(a.id, f.productId))
				return text(403, "product not bought or expired");
		}
		String n = f.name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4"
				: n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
		return new Reply(200, type, f.bytes, dl ? "attachment; filename*=UTF-8''"
				+ URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20") : null);
	}

	static String param(String head, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static Reply text(int code, String msg) {
		return new Reply(code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8), null);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		String b = s.baseUrl();
		System.out.println("any123 stand-in on " + b);
		for (String p : new String[] { IDENTITY_PATH, PRODUCT_PATH, QUESTION_PATH, ESTIMATE_PATH, STANDARD_PATH })
			System.out.println("  " + b + p);
		System.out.println("  ATTACHMENTS_URL " + b + ATTACHMENTS_PATH + "  DOWNLOAD_URL " + b + "  UPLOAD_URL " + b + UPLOAD_PATH);
		System.out.println("  student: " + StubState.STUDENT_MOBILE + " / " + StubState.STUDENT_PASSWORD
				+ ", without a mobile: " + StubState.EMAIL_STUDENT + " / " + StubState.STUDENT_PASSWORD);
		Thread.currentThread().join();
	}
}
