/*
 * Stand-in of the shop's server: its in-memory state.
 *
 * Seeded from stubs/server/data/*.json: each file is one named document (file name without
 * ".json"), normally an array of rows (JSON objects), e.g. users.json -> table("users").
 * Handlers read and change these rows directly; nothing is written back to the files.
 * Add a new kind of data by adding a seed file; a table nobody seeded starts empty.
 * It also holds the small helpers the handlers share (text, number, money, array, copy ...).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {

	/** Seed folder used when the system property store.data is not set. */
	public static final String DEFAULT_DATA_DIR = "stubs/server/data";

	private final File dataDir;

	/** Seeded and created documents by name. */
	private final Map<String, JsonElement> docs = new HashMap<String, JsonElement>();

	/** SMS check codes the server sent, by phone number. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();

	private Store(File dataDir) {
		this.dataDir = dataDir;
	}

	/** The seed folder: system property store.data, else stubs/server/data (relative to the working directory). */
	public static File defaultDataDir() {
		return new File(System.getProperty("store.data", DEFAULT_DATA_DIR));
	}

	/** A store holding every *.json document of the folder. */
	public static Store load(File dataDir) throws IOException {
		if (!dataDir.isDirectory()) {
			throw new IOException("seed folder not found: " + dataDir.getAbsolutePath());
		}
		Store store = new Store(dataDir);
		File[] files = dataDir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.endsWith(".json")) {
					Reader reader = new InputStreamReader(new FileInputStream(file),
							StandardCharsets.UTF_8);
					try {
						store.docs.put(name.substring(0, name.length() - 5),
								new JsonParser().parse(reader));
					} finally {
						reader.close();
					}
				}
			}
		}
		return store;
	}

	public File dataDir() {
		return dataDir;
	}

	/** The rows of a table (the array document of that name); an empty table when not seeded. */
	public synchronized JsonArray table(String name) {
		JsonElement doc = docs.get(name);
		if (doc == null) {
			doc = new JsonArray();
			docs.put(name, doc);
		}
		return doc.getAsJsonArray();
	}

	/** An object document (e.g. settings); an empty object when not seeded. */
	public synchronized JsonObject object(String name) {
		JsonElement doc = docs.get(name);
		if (doc == null) {
			doc = new JsonObject();
			docs.put(name, doc);
		}
		return doc.getAsJsonObject();
	}

	/** The first row whose field has the value (compared as text), or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		return findIn(table(table), field, value);
	}

	/** The rows of a table whose field has the value (compared as text). */
	public synchronized List<JsonObject> rows(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			if (value.equals(text(row.getAsJsonObject(), field))) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** Every row of a table with the given fields as strings (see copy). */
	public synchronized JsonArray copyAll(String table, String... fields) {
		JsonArray list = new JsonArray();
		for (JsonElement row : table(table)) {
			list.add(copy(row.getAsJsonObject(), fields));
		}
		return list;
	}

	/** The shop of that id and type ("1" store, "2" nearby-deal shop), or null. */
	public synchronized JsonObject shop(String id, String type) {
		JsonObject shop = find("shops", "id", id);
		return shop != null && type.equals(text(shop, "type")) ? shop : null;
	}

	/** The row of the table with the id when it is the user's (its user_id), else null. */
	public synchronized JsonObject owned(String table, String id, String userId) {
		JsonObject row = find(table, "id", id);
		return row != null && userId.equals(text(row, "user_id")) ? row : null;
	}

	/** Adds a row to a table, giving it the next id when it has none; returns the row. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (text(row, "id").length() == 0) {
			row.addProperty("id", nextId(table));
		}
		table(table).add(row);
		return row;
	}

	/** One more than the largest numeric id of the table ("1" for an empty table). */
	public synchronized String nextId(String table) {
		return nextId(table(table));
	}

	/** Remembers the SMS code sent to a phone (the last one counts). */
	public synchronized void putSmsCode(String phone, String code) {
		smsCodes.put(phone, code);
	}

	/** The last SMS code sent to a phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Forgets the SMS code of a phone once it has been used. */
	public synchronized void clearSmsCode(String phone) {
		smsCodes.remove(phone);
	}

	/** A field of a row as text; "" when missing or null. */
	public static String text(JsonObject row, String field) {
		JsonElement value = row == null ? null : row.get(field);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** A field as a whole number; 0 when missing or not a number. */
	public static int number(JsonObject row, String field) {
		return parseInt(text(row, field));
	}

	/** A text as a whole number; 0 when it is not one. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Adds delta to a whole-number field of the row, not below 0. */
	public static void count(JsonObject row, String field, int delta) {
		row.addProperty(field, Math.max(0, number(row, field) + delta));
	}

	/** An amount with 2 decimals; zero for an empty text, null when it is not a number. */
	public static BigDecimal money(String text) {
		if (text == null || text.trim().length() == 0) {
			return BigDecimal.ZERO.setScale(2);
		}
		try {
			return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The array field of a row, added empty when the row has none; an empty array for no row. */
	public static JsonArray array(JsonObject row, String field) {
		if (row == null) {
			return new JsonArray();
		}
		JsonElement value = row.get(field);
		if (value == null || !value.isJsonArray()) {
			JsonArray empty = new JsonArray();
			row.add(field, empty);
			return empty;
		}
		return value.getAsJsonArray();
	}

	/** The first of the rows whose field has the value (compared as text), or null. */
	public static JsonObject findIn(JsonArray rows, String field, String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		for (JsonElement row : rows) {
			if (value.equals(text(row.getAsJsonObject(), field))) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** The rows whose field has the value, the last added first. */
	public static JsonArray newestFirst(JsonArray rows, String field, String value) {
		JsonArray list = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject row = rows.get(i).getAsJsonObject();
			if (value.equals(text(row, field))) {
				list.add(row);
			}
		}
		return list;
	}

	/** One more than the largest numeric id of the rows ("1" when there are none). */
	public static String nextId(JsonArray rows) {
		long max = 0;
		for (JsonElement row : rows) {
			try {
				max = Math.max(max, Long.parseLong(text(row.getAsJsonObject(), "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** The given fields of a row as strings ("" when missing). */
	public static JsonObject copy(JsonObject row, String... fields) {
		JsonObject item = new JsonObject();
		for (String field : fields) {
			item.addProperty(field, text(row, field));
		}
		return item;
	}

	/** Rows ordered by a field, numerically when both values are numbers, else as text. */
	public static List<JsonObject> sorted(List<JsonObject> rows, final String field,
			final boolean descending) {
		List<JsonObject> list = new ArrayList<JsonObject>(rows);
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				String x = text(a, field);
				String y = text(b, field);
				int result;
				try {
					result = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					result = x.compareTo(y);
				}
				return descending ? -result : result;
			}
		});
		return list;
	}

	/** The values joined by commas. */
	public static String join(List<String> values) {
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(value);
		}
		return text.toString();
	}

	/** Bytes of Base64 text, or null when it is empty or not Base64. */
	public static byte[] base64(String text) {
		if (text.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(text);
			return bytes.length == 0 ? null : bytes;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Distance in km between two "lng,lat" positions, MAX_VALUE when either is unknown. */
	public static double km(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		if (a.length != 2 || b.length != 2) {
			return Double.MAX_VALUE;
		}
		try {
			double lng1 = Math.toRadians(Double.parseDouble(a[0].trim()));
			double lat1 = Math.toRadians(Double.parseDouble(a[1].trim()));
			double lng2 = Math.toRadians(Double.parseDouble(b[0].trim()));
			double lat2 = Math.toRadians(Double.parseDouble(b[1].trim()));
			double c = Math.sin(lat1) * Math.sin(lat2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng1 - lng2);
			return 6371.0 * Math.acos(Math.min(1.0, c));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** The distance as the lists show it ("0.3km"), "" when a position is unknown. */
	public static String distance(String from, String to) {
		double km = km(from, to);
		return km == Double.MAX_VALUE ? "" : String.format(Locale.US, "%.1fkm", km);
	}

	// ------------------------------------------------------------------ channel documents
	// (llhd, bmfw, wmsc, zbyh: "comments" {id, shop_id, user_id, username, content, create_time}
	// and "votes" {shop_id, user_id, dot} of their shops)

	/** Adds the user's comment on the shop to the document's comments. */
	public static void addComment(JsonObject doc, String shopId, JsonObject user, String message) {
		JsonArray comments = array(doc, "comments");
		JsonObject comment = new JsonObject();
		comment.addProperty("id", nextId(comments));
		comment.addProperty("shop_id", shopId);
		comment.addProperty("user_id", text(user, "id"));
		comment.addProperty("username", text(user, "username"));
		comment.addProperty("content", message);
		comment.addProperty("create_time", now());
		comments.add(comment);
	}

	/** The user's thumb on the shop (its dot: "1" up, "2" down), or null. */
	public static JsonObject vote(JsonObject doc, String shopId, String userId) {
		if (userId.length() == 0) {
			return null;
		}
		for (JsonElement element : array(doc, "votes")) {
			JsonObject vote = element.getAsJsonObject();
			if (shopId.equals(text(vote, "shop_id")) && userId.equals(text(vote, "user_id"))) {
				return vote;
			}
		}
		return null;
	}

	/**
	 * Gives the user's thumb (dot) to the shop, counted in the hand_on / hand_down of counts; a
	 * thumb the user gave before is moved. False, and nothing changes, when it is the same one.
	 */
	public static boolean thumb(JsonObject doc, String shopId, String userId, String dot,
			JsonObject counts) {
		JsonObject vote = vote(doc, shopId, userId);
		if (vote == null) {
			vote = new JsonObject();
			vote.addProperty("shop_id", shopId);
			vote.addProperty("user_id", userId);
			array(doc, "votes").add(vote);
		} else if (dot.equals(text(vote, "dot"))) {
			return false;
		} else {
			// the user changes his mind: his old thumb no longer counts
			count(counts, thumbField(text(vote, "dot")), -1);
		}
		vote.addProperty("dot", dot);
		count(counts, thumbField(dot), 1);
		return true;
	}

	private static String thumbField(String dot) {
		return "1".equals(dot) ? "hand_on" : "hand_down";
	}

	/** The current time as the app shows times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

}
