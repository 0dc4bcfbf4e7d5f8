// Stand-in for the app's server: a plain JDK HTTP server answering the app's /@api/ requests from in-memory state.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	interface Handler { Object handle(Req r) throws Exception; }

	/** An envelope error: code and Chinese message go back with HTTP 200. */
	static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String message) { super(message); this.code = code; }
	}

	/** One request: its form params, uploaded files and the store. */
	static class Req {
		final Store s;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String message = "成功";
		Req(Store s) { this.s = s; }
		String str(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		/** An id parameter that may be left out: "0" reads as none, like "". */
		String ref(String k) { String v = str(k); return "0".equals(v) ? "" : v; }
		String need(String k, String msg) { String v = str(k); if (v.isEmpty()) throw new Fail("400", msg); return v; }
		int num(String k, int def) { try { return Integer.parseInt(str(k)); } catch (NumberFormatException e) { return def; } }
		double dbl(String k, double def) { try { return Double.parseDouble(str(k)); } catch (NumberFormatException e) { return def; } }
		boolean flag(String k) { return "1".equals(str(k)) || "true".equalsIgnoreCase(str(k)); }
		JSONObject opt() { String uid = s.tokens.get(str("pp_token")); return uid == null ? null : s.users.get(uid); }
		JSONObject me() { JSONObject u = opt(); if (u == null) throw new Fail("401", "请先登录"); return u; }
	}

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		File dir = Files.createTempDirectory("stub-server-files").toFile();
		dir.deleteOnExit();
		store = new Store(dir, "http://127.0.0.1:" + http.getAddress().getPort() + "/files/");
		store.load(new File(System.getProperty("lannonor.seed", "stubs/server/seed.json")));
		new Accounts(store).register(this);
		new Feeds(store).register(this);
		new Trade(store).register(this);
		new Wallet(store).register(this);
		new Games(store).register(this);
		new Misc(store).register(this);
		http.createContext("/@api/", this::api);
		http.createContext("/files/", this::file);
	}

	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("stub server could not start", e);
		}
	}

	public int port() { return http.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + port() + "/@api/"; }
	public Store store() { return store; }
	public String lastCode(String mobile) { synchronized (store) { return store.lastCodes.get(mobile); } }
	public void stop() { http.stop(0); }

	void on(String path, Handler h) { routes.put(path, h); }

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + server.baseUrl());
	}

	/** Pages a list: page counts from 1 (0 reads as 1), size defaults to 10. */
	static <T> JSONObject page(Req r, List<T> all, Function<T, Object> view) {
		int page = Math.max(1, r.num("page", 1)), size = r.num("size", 10);
		if (size <= 0) size = 10;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(view.apply(all.get(i)));
		JSONObject o = new JSONObject();
		o.put("list", list);
		o.put("page", page);
		o.put("size", size);
		o.put("total", all.size());
		return o;
	}

	private void api(HttpExchange ex) throws IOException {
		String code = "200", message;
		Object data = null;
		try {
			Req r = new Req(store);
			parse(ex, r);
			String path = ex.getRequestURI().getPath().substring("/@api".length()).replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
			Handler h = routes.get(path);
			if (h == null) throw new Fail("404", "接口不存在");
			synchronized (store) { data = h.handle(r); }
			message = r.message;
		} catch (Fail f) {
			code = f.code;
			message = f.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			code = "500";
			message = "服务器错误";
		}
		byte[] body = ("{\"code\":\"" + code + "\",\"message\":" + JSON.toJSONString(message) + ",\"data\":"
				+ JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect) + "}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		send(ex, 200, body);
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		String query = ex.getRequestURI().getQuery();
		File f = new File(store.dir, name);
		byte[] body;
		if (query != null && query.startsWith("vframe") || !f.isFile() && (name.startsWith("seed/") || name.equals(Store.DEFAULT_AVATAR))) {
			body = png(name);
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else if (f.isFile() && !name.contains("..")) {
			body = Files.readAllBytes(f.toPath());
			String type = java.net.URLConnection.guessContentTypeFromName(name);
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		} else {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, body);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void parse(HttpExchange ex, Req r) throws IOException {
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		else form(new String(body, StandardCharsets.UTF_8), r);
	}

	private static void form(String s, Req r) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) r.p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
		int at = all.indexOf(sep);
		while (at >= 0) {
			int start = at + sep.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf("\r\n" + sep, start);
			if (next < 0) break;
			String part = all.substring(start + 2, next);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null) {
				r.files.put(name, data);
				r.fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else if (name != null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** A 120x120 one-colour PNG whose colour follows the name: the picture for seed art and video frames. */
	static byte[] png(String name) {
		int size = 120, rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				int o = y * (1 + size * 3) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int len = data.length;
		out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
	}
}
