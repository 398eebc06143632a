/*
 * Stand-in of the shop's server: its in-memory state.
 *
 * Seeded from stubs/server/data/*.json: each file is one named document (file name without
 * ".json"), normally an array of rows (JSON objects), e.g. users.json -> table("users").
 * Handlers read and change these rows directly; nothing is written back to the files.
 * Add a new kind of data by adding a seed file; a table nobody seeded starts empty.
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
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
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
		if (value == null || value.length() == 0) {
			return null;
		}
		for (JsonElement row : table(table)) {
			if (value.equals(text(row.getAsJsonObject(), field))) {
				return row.getAsJsonObject();
			}
		}
		return null;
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
		long max = 0;
		for (JsonElement row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(text(row.getAsJsonObject(), "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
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

	/** The current time as the app shows times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

}
