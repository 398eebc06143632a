/*
 * Stand-in of the shop's server: a small working replacement of the server the app talks to,
 * used to run the app's jobs locally and in tests. Not part of the app.
 *
 * It answers every POST form request with HTTP 200 and a JSON object
 * {code, msg, data?, pageinfo?}; code 200 means success, anything else is an error whose msg
 * the app shows. Paths are those of src/main/res/values/urls.xml (host_url + "/group/name").
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreServer {

	/** Port of host_url in urls.xml. */
	public static final int DEFAULT_PORT = 18089;

	/** The app shows lists 10 items a page. */
	public static final int PAGE_SIZE = 10;

	/** One API call: reads the request, works on the store, returns the whole answer. */
	public interface Handler {
		JsonObject handle(Request request);
	}

	/** One request for a file (an image, a download): its bytes, or null when there is none (404). */
	public interface FileHandler {
		byte[] handle(Request request);
	}

	/** A POST request: path and form fields (URL-decoded once, UTF-8). */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		public Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		/**
		 * Value of the first of the given field names that is present and not empty or "null"
		 * (the app spells some fields several ways, e.g. userId / userid / user_id); "" when none.
		 */
		public String get(String... names) {
			for (String name : names) {
				String value = params.get(name);
				if (value != null && value.length() > 0 && !"null".equals(value)) {
					return value;
				}
			}
			return "";
		}

		/** The user id, whichever of the app's spellings was posted. */
		public String userId() {
			return get("userId", "userid", "user_id");
		}

		/** The 1-based page number (field "page"), 1 when absent. */
		public int page() {
			int page = Store.parseInt(get("page"));
			return page < 1 ? 1 : page;
		}
	}

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, FileHandler> fileRoutes = new HashMap<String, FileHandler>();

	private StoreServer(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		registerHandlers();
	}

	/** Every API group's handlers; each group class adds its routes here. */
	private void registerHandlers() {
		UserHandlers.register(this);
		HomeHandlers.register(this);
		CommunityHandlers.register(this);
		TigerHandlers.register(this);
		CardHandlers.register(this);
		ShopHandlers.register(this);
		PlaceHandlers.register(this);
		BillHandlers.register(this);
	}

	/** Starts a server on the port with the seed data of Store.defaultDataDir(). */
	public static StoreServer start(int port) throws IOException {
		return start(port, Store.load(Store.defaultDataDir()));
	}

	/** Starts a server on the port that works on the given store. */
	public static StoreServer start(int port, Store store) throws IOException {
		StoreServer server = new StoreServer(port, store);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	/** Routes a path (e.g. "/user/login") to a handler. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Routes a path (e.g. "/files/x.apk") to a handler that answers raw bytes instead of JSON. */
	public void routeFile(String path, FileHandler handler) {
		fileRoutes.put(path, handler);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		FileHandler fileHandler = fileRoutes.get(exchange.getRequestURI().getPath());
		if (fileHandler != null) {
			sendFile(exchange, fileHandler);
			return;
		}
		JsonObject answer;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(readBody(exchange.getRequestBody()), params);
			Handler handler = routes.get(path);
			if (handler == null) {
				answer = fail(404, "接口不存在: " + path);
			} else {
				synchronized (store) {
					answer = handler.handle(new Request(path, params));
				}
			}
			System.out.println("[store-server] " + exchange.getRequestMethod() + " " + path
					+ " " + params + " -> " + answer.get("code"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = fail(500, "服务器内部错误: " + e);
		}
		send(exchange, "application/json; charset=UTF-8",
				answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sendFile(HttpExchange exchange, FileHandler handler) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] bytes;
		synchronized (store) {
			bytes = handler.handle(new Request(path, params));
		}
		System.out.println("[store-server] " + exchange.getRequestMethod() + " " + path + " "
				+ params + " -> " + (bytes == null ? "404" : bytes.length + " bytes"));
		if (bytes == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, "application/octet-stream", bytes);
	}

	/** Answers 200 with the bytes. */
	private static void send(HttpExchange exchange, String contentType, byte[] bytes)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		return new String(baos.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseForm(String form, Map<String, String> into)
			throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** The text URL-decoded (UTF-8); the text itself when it is not valid URL encoding. */
	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** An image path of this server ("/img/x.png") as an absolute URL; other values unchanged. */
	public String image(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + port() + path : path;
	}

	/** Copies of the rows with the fields (paths on this server) as absolute URLs. */
	public JsonArray withImages(JsonArray rows, String... fields) {
		JsonArray copies = new JsonArray();
		for (JsonElement element : rows) {
			JsonObject copy = element.getAsJsonObject().deepCopy();
			for (String field : fields) {
				copy.addProperty(field, image(Store.text(copy, field)));
			}
			copies.add(copy);
		}
		return copies;
	}

	// ------------------------------------------------------------------ answers

	/** {code:200, msg} */
	public static JsonObject ok(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 200);
		answer.addProperty("msg", msg);
		return answer;
	}

	/** {code:200, msg, data} */
	public static JsonObject ok(String msg, JsonElement data) {
		JsonObject answer = ok(msg);
		answer.add("data", data);
		return answer;
	}

	/** {code:200, msg, data:"text"} */
	public static JsonObject ok(String msg, String data) {
		return ok(msg, new JsonPrimitive(data));
	}

	/**
	 * One page of items: {code:200, msg, pageinfo:{page, tatol_nums}, data:[at most 10 items]}
	 * (the app spells the total "tatol_nums").
	 */
	public static JsonObject page(String msg, JsonArray items, int page) {
		JsonObject answer = ok(msg, pageOf(items, page));
		answer.add("pageinfo", pageinfo(page, items.size()));
		return answer;
	}

	/** The items of a 1-based page, PAGE_SIZE a page. */
	public static JsonArray pageOf(JsonArray items, int page) {
		JsonArray slice = new JsonArray();
		int from = (page - 1) * PAGE_SIZE;
		for (int i = from; i < items.size() && i < from + PAGE_SIZE; i++) {
			slice.add(items.get(i));
		}
		return slice;
	}

	/** {page, tatol_nums} */
	public static JsonObject pageinfo(int page, int total) {
		JsonObject info = new JsonObject();
		info.addProperty("page", page);
		info.addProperty("tatol_nums", total);
		return info;
	}

	/** {code, msg} with a code other than 200. */
	public static JsonObject fail(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer;
	}

	/** Starts the server on port 18089 (or the first argument) until the process ends. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StoreServer server = start(port);
		System.out.println("[store-server] listening on http://127.0.0.1:" + server.port()
				+ " with data from " + server.store().dataDir());
	}

}
