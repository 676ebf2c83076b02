/*
 * Stand-in for the app's server (not the app's code): the in-memory store of the API stand-in.
 * Accounts, organisations and their members, public phone groups and entries, notices and news,
 * feedback and statistics, seeded from stubs/server/seed.json. Each change gets an update stamp
 * (Unix seconds, later than any stamp handed out before), so the incremental lists return what
 * changed after a client's last stamp; removed members, entries and groups stay as "quit" tombstones.
 * Its public methods are the server's back office, for tests that change data the app then syncs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Store {

	/** Member text fields as the client reads them (birthday "0000-00-00" = unset) and region ids (0 = unset, _n = native place). */
	static final String[] TEXT = { "name", "gender", "inner_position", "sign", "phone_1", "phone_2", "phone_3",
			"phone_4", "email", "qq", "weixin", "weibo", "company", "depart", "position", "address", "school", "major",
			"grade", "classes", "student_id", "birthday", "join_time", "home", "remark" };
	static final String[] REGION = { "province", "city", "province_n", "city_n" };

	/** An account; pw is the password as the client encodes it (null: none set yet). */
	static final class User {
		int uid;
		String phone = "", email = "", pw, cid = "";
		boolean valid, noBirthday;
		final Set<String> tokens = new HashSet<String>();
		/** registration: temp token, SMS code, mail link code; recovery: SMS code, temp token, mail link code */
		String temp, smsCode, mailCode, findCode, findTemp, resetCode;
		final Set<Integer> offGids = new HashSet<Integer>();
		/** mid -> the message's stamp when acknowledged */
		final Map<Integer, Long> acks = new HashMap<Integer, Long>();
	}

	final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	final TreeMap<Integer, JsonObject> groups = new TreeMap<Integer, JsonObject>(), members = new TreeMap<Integer, JsonObject>(),
			pgs = new TreeMap<Integer, JsonObject>(), pgFields = new TreeMap<Integer, JsonObject>(),
			messages = new TreeMap<Integer, JsonObject>();
	/** mid -> (uid -> postscript), in sign-up order */
	final Map<Integer, LinkedHashMap<Integer, String>> signups = new HashMap<Integer, LinkedHashMap<Integer, String>>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>(), stats = new ArrayList<JsonObject>(),
			groupRequests = new ArrayList<JsonObject>();
	/** SMS and mail sent: "SMS <phone>: <text>" / "MAIL <address>: <text>" */
	final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
	/** province id -> its city ids (0 = the province itself); null: no region file, ids not checked */
	private Map<Integer, Set<Integer>> regions;
	JsonObject release;
	private long last, lastRead;
	private final SecureRandom random = new SecureRandom();

	Store(File seedFile, File regionFile) throws IOException {
		if (regionFile.isFile()) {
			regions = new HashMap<Integer, Set<Integer>>();
			for (String line : Files.readAllLines(regionFile.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (!line.startsWith("#") && f.length == 3) {
					if (!regions.containsKey(Integer.valueOf(f[0])))
						regions.put(Integer.valueOf(f[0]), new HashSet<Integer>());
					regions.get(Integer.valueOf(f[0])).add(Integer.valueOf(f[1]));
				}
			}
		} else
			log("no region file at " + regionFile + ": region ids are not checked");
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		last = seed.get("update_time").getAsLong();
		release = seed.getAsJsonObject("release");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.uid = num(o, "uid");
			u.phone = text(o, "phone");
			u.email = text(o, "email");
			u.pw = o.has("password") ? encodePassword(text(o, "password")) : null;
			u.valid = true;
			users.put(u.uid, u);
		}
		for (String[] t : new String[][] { { "groups", "gid" }, { "members", "ufid" }, { "pg", "pgid" }, { "pgfield", "pgfid" }, { "messages", "mid" } })
			for (JsonElement e : seed.getAsJsonArray(t[0])) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("update_time", last);
				table(t[0]).put(num(o, t[1]), o);
			}
		for (JsonObject m : members.values()) {
			fill(m);
			m.addProperty("joined", last);
			if (!regionOk(m))
				throw new IllegalArgumentException("seed member " + num(m, "ufid") + ": no such region");
		}
		// A notice's dates are given from today: start_in_days (may be negative) and hours.
		long today = now() / 3600 * 3600;
		for (JsonObject m : messages.values()) {
			long start = today + (long) (m.remove("start_in_days").getAsDouble() * 86400);
			m.addProperty("start_time", start);
			m.addProperty("end_time", start + m.remove("hours").getAsLong() * 3600);
			signups.put(num(m, "mid"), new LinkedHashMap<Integer, String>());
			if (m.has("signed_up"))
				for (JsonElement s : (JsonArray) m.remove("signed_up"))
					signups.get(num(m, "mid")).put(num(s.getAsJsonObject(), "uid"), text(s.getAsJsonObject(), "ps"));
		}
	}

	private static void fill(JsonObject m) {
		for (String k : TEXT)
			if (!m.has(k))
				m.addProperty(k, k.equals("birthday") ? "0000-00-00" : "");
		for (String k : REGION)
			if (!m.has(k))
				m.addProperty(k, 0);
		if (!m.has("uid"))
			m.addProperty("uid", 0);
	}

	// ---- helpers ----

	/** A JSON object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add(k, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(k, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(k, (Boolean) v);
			else if (v != null)
				o.addProperty(k, v.toString());
		}
		return o;
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	static long time(JsonObject o) {
		return o.get("update_time").getAsLong();
	}

	static boolean live(JsonObject o) {
		return num(o, "quit") != 1;
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** The stamp of a change: later than every stamp handed out before. */
	synchronized long stamp() {
		last = Math.max(now(), Math.max(last, lastRead) + 1);
		return last;
	}

	/** The stamp a list reports: its reader has seen every change up to it. */
	synchronized long readStamp() {
		lastRead = Math.max(now(), last);
		return lastRead;
	}

	String secret() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return hex(b);
	}

	String smsCode() {
		return String.format("%04d", random.nextInt(10000));
	}

	void send(String how, String to, String text) {
		outbox.add(how + " " + to + ": " + text);
		log(how + " to " + to + ": " + text);
	}

	static void log(String line) {
		System.out.println("[api-stand-in] " + line);
	}

	/** The password as the client sends it: lowercase hex MD5 of "seeme" + password + "chy". */
	public static String encodePassword(String plain) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(("seeme" + plain + "chy").getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 255));
		return sb.toString();
	}

	private boolean regionOk(int pid, int cid) {
		return pid == 0 ? cid == 0 : regions == null || (regions.containsKey(pid) && regions.get(pid).contains(cid));
	}

	boolean regionOk(JsonObject m) {
		return regionOk(num(m, "province"), num(m, "city")) && regionOk(num(m, "province_n"), num(m, "city_n"));
	}

	// ---- accounts, organisations, members ----

	User userByName(String name) {
		for (User u : users.values())
			if ((!u.phone.isEmpty() && u.phone.equals(name)) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name)))
				return u;
		return null;
	}

	User newUser() {
		User u = new User();
		u.uid = users.isEmpty() ? 10001 : users.lastKey() + 1;
		users.put(u.uid, u);
		return u;
	}

	/** A validated account takes over the member records without an account that carry its phone or e-mail. */
	void linkMembers(User u) {
		for (JsonObject m : members.values())
			if (live(m) && num(m, "uid") == 0 && ((!u.phone.isEmpty() && u.phone.equals(text(m, "phone_1")))
					|| (!u.email.isEmpty() && u.email.equalsIgnoreCase(text(m, "email")))))
				join(m, u.uid);
	}

	void join(JsonObject member, int uid) {
		long t = stamp();
		member.addProperty("uid", uid);
		member.addProperty("update_time", t);
		member.addProperty("joined", t);
	}

	JsonObject memberOf(int uid, int gid) {
		for (JsonObject m : members.values())
			if (live(m) && num(m, "uid") == uid && num(m, "gid") == gid)
				return m;
		return null;
	}

	/** The gids of the organisations the user belongs to, ascending. */
	List<Integer> groupsOf(int uid) {
		List<Integer> gids = new ArrayList<Integer>();
		for (JsonObject g : groups.values())
			if (live(g) && memberOf(uid, num(g, "gid")) != null)
				gids.add(num(g, "gid"));
		return gids;
	}

	/** The name the user goes by in a group: their member record's, else any of theirs, else the account's. */
	String displayName(User u, int gid) {
		JsonObject m = memberOf(u.uid, gid);
		for (JsonObject any : members.values())
			if (m == null && live(any) && num(any, "uid") == u.uid)
				m = any;
		return m != null ? text(m, "name") : u.phone.isEmpty() ? u.email : u.phone;
	}

	JsonObject groupItem(int gid, int uid) {
		JsonObject g = groups.get(gid), m = memberOf(uid, gid);
		return obj("gid", gid, "name", text(g, "name"), "short_name", text(g, "short_name"), "tag", text(g, "tag"),
				"groupby_1", text(g, "groupby_1"), "groupby_2", text(g, "groupby_2"), "groupby_3", text(g, "groupby_3"),
				"hidden_flag", num(g, "hidden_flag"), "check_code", m == null ? "" : text(m, "check_code"));
	}

	JsonArray adminList(int uid) {
		JsonArray list = new JsonArray();
		for (int gid : groupsOf(uid))
			if (groups.get(gid).has("admins"))
				for (JsonElement ufid : groups.get(gid).getAsJsonArray("admins")) {
					JsonObject m = members.get(ufid.getAsInt());
					if (m != null && live(m))
						list.add(obj("ufid", num(m, "ufid"), "uid", num(m, "uid"), "gid", gid));
				}
		return list;
	}

	/** A member record as the client reads it (a removed one: ufid, uid, gid and quit=1). */
	static JsonObject memberItem(JsonObject m) {
		JsonObject item = obj("ufid", num(m, "ufid"), "uid", num(m, "uid"), "gid", num(m, "gid"), "quit", live(m) ? null : 1);
		for (String k : live(m) ? TEXT : new String[0])
			item.addProperty(k, text(m, k));
		for (String k : live(m) ? REGION : new String[0])
			item.addProperty(k, num(m, k));
		item.addProperty("update_time", String.valueOf(time(m)));
		return item;
	}

	static JsonObject pgItem(JsonObject p) {
		return obj("pgid", num(p, "pgid"), "quit", live(p) ? null : 1, "name", text(p, "name"), "short_name", text(p, "short_name"), "tag", text(p, "tag"));
	}

	static JsonObject pgFieldItem(JsonObject f) {
		if (!live(f))
			return obj("pgfid", num(f, "pgfid"), "pgid", num(f, "pgid"), "quit", 1);
		return obj("pgfid", num(f, "pgfid"), "pgid", num(f, "pgid"), "name", text(f, "name"), "phone", text(f, "phone"),
				"address", text(f, "address"), "remark", text(f, "remark"), "groupby", text(f, "groupby"));
	}

	// ---- notices and news ----

	/** Who signed up, the latest first. */
	JsonArray signupNames(int mid) {
		JsonArray names = new JsonArray();
		List<Integer> uids = new ArrayList<Integer>(signups.get(mid).keySet());
		Collections.reverse(uids);
		for (int uid : uids)
			names.add(displayName(users.get(uid), num(messages.get(mid), "gid")));
		return names;
	}

	/** A notice for a list (with the user's attend_flag and the sign-ups) or as detail (with the user's postscript). */
	JsonObject messageItem(JsonObject m, int uid, boolean detail) {
		int mid = num(m, "mid");
		String ps = signups.get(mid).get(uid);
		JsonObject item = obj("mid", mid, "gid", num(m, "gid"), "type", num(m, "type"), "from_uid", num(m, "from_uid"),
				"start_time", m.get("start_time").getAsLong(), "end_time", m.get("end_time").getAsLong(), "update_time", time(m),
				"ps", detail ? (ps == null ? "" : ps) : null, "attend_flag", detail ? null : ps != null ? 1 : 0,
				"name", detail ? null : signupNames(mid));
		for (String k : new String[] { "title", "organizer", "content", "url", "image", "location" })
			item.addProperty(k, text(m, k));
		return item;
	}

	// ---- back office ----

	/** Adds a member to a group (fields as in seed.json; ufid and check_code optional); returns its ufid. */
	public synchronized int addMember(int gid, JsonObject fields) {
		JsonObject m = fields.deepCopy();
		m.addProperty("ufid", m.has("ufid") ? num(m, "ufid") : members.lastKey() + 1);
		m.addProperty("gid", gid);
		if (!m.has("check_code"))
			m.addProperty("check_code", secret().substring(0, 8).toUpperCase());
		fill(m);
		members.put(num(m, "ufid"), m);
		join(m, num(m, "uid"));
		return num(m, "ufid");
	}

	/** Changes fields of a row of "members", "groups", "pg", "pgfield" or "messages" (by its id). */
	public synchronized void update(String table, int id, JsonObject fields) {
		JsonObject o = table(table).get(id);
		for (Map.Entry<String, JsonElement> e : fields.entrySet())
			o.add(e.getKey(), e.getValue().deepCopy());
		o.addProperty("update_time", stamp());
	}

	/** Adds a row to "pg" or "pgfield" (with pgid / pgfid) or "messages" (with mid and start_time / end_time). */
	public synchronized void insert(String table, JsonObject fields) {
		JsonObject o = fields.deepCopy();
		o.addProperty("update_time", stamp());
		table(table).put(num(o, table.equals("pg") ? "pgid" : table.equals("pgfield") ? "pgfid" : "mid"), o);
		if (table.equals("messages"))
			signups.put(num(o, "mid"), new LinkedHashMap<Integer, String>());
	}

	/** Removes a row: a member leaves its group, a group is dissolved, a public group, entry or notice is deleted. */
	public synchronized void delete(String table, int id) {
		update(table, id, obj("quit", 1));
	}

	/** Publishes a new app version (MMRRBBB, as the app's own "0207011"). */
	public synchronized void publishRelease(String version, String url, String feature) {
		release = obj("version", version, "url", url, "feature", feature);
	}

	/** A copy of a row of "members", "groups", "pg", "pgfield" or "messages" (by its id), or null. */
	public synchronized JsonObject row(String table, int id) {
		JsonObject o = table(table).get(id);
		return o == null ? null : o.deepCopy();
	}

	/** Copies of what was received: "feedback", "stats" (statistics rows) or "groupRequests". */
	public synchronized List<JsonObject> received(String what) {
		List<JsonObject> copy = new ArrayList<JsonObject>();
		for (JsonObject o : what.equals("feedback") ? feedback : what.equals("stats") ? stats : groupRequests)
			copy.add(o.deepCopy());
		return copy;
	}

	/** The client id the app last reported for that account. */
	public synchronized String clientId(int uid) {
		return users.containsKey(uid) ? users.get(uid).cid : null;
	}

	private TreeMap<Integer, JsonObject> table(String name) {
		switch (name) {
		case "members": return members;
		case "groups": return groups;
		case "pg": return pgs;
		case "pgfield": return pgFields;
		case "messages": return messages;
		default: throw new IllegalArgumentException(name);
		}
	}
}
