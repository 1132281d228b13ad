// Replacement server: the in-memory state (users, rooms, gifts, records) loaded from stubs/server/data.txt, and small helpers.
package replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class State {
	static final byte[] KEY = "zenrevik".getBytes(StandardCharsets.US_ASCII);

	static final class User {
		String id, login, pwd, nick, pic = "", qq = "", weibo = "", online = "1", forbid = "0";
		long coin, shell;
		int rich, singer, identity, status, red, gold, flowers, goldFlowers;
		boolean anon;
		final Set<String> signDays = new LinkedHashSet<>();
		final Map<Integer, Integer> store = new LinkedHashMap<>();
		final Map<String, Long> follows = new LinkedHashMap<>();
	}

	static final class Room {
		String id, name, password = "", stream;
		User host;
		int price, live, baseCnt;
		final List<User> audience = new ArrayList<>();
		final List<User> admins = new ArrayList<>();
		final Set<String> granted = new LinkedHashSet<>();
		final List<Song> selected = new ArrayList<>();
	}

	static final class Gift {
		int id, type, coin;
		String name;
		long start, end;
	}

	/** One spend: a gift (or a ticket or song, gift == null) from one user to another. */
	static final class Spend {
		User from, to;
		Room room;
		Gift gift;
		String what;
		int cnt;
		long paid, value, tm;
	}

	static final class Recharge {
		User user;
		String amount, channel, kind, state, order;
		long tm;
	}

	static final class Song {
		String id, name, singer, fans = "", msg = "", status = "1";
		long tm;
	}

	static final class Session {
		String sid;
		User user;
		Room room;
		String chatid, loginSig, joinSig;
	}

	final Map<String, String> settings = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Room> rooms = new LinkedHashMap<>();
	final Map<Integer, Gift> gifts = new LinkedHashMap<>();
	final Map<Integer, String> giftTypes = new HashMap<>();
	final Map<String, List<Song>> songs = new HashMap<>();
	final List<String[]> focus = new ArrayList<>();
	final List<String> words = new ArrayList<>();
	final List<Spend> spends = new ArrayList<>();
	final List<Recharge> recharges = new ArrayList<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Session> chats = new HashMap<>();
	final Map<String, String> appUids = new HashMap<>();
	final Map<String, String> customers = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<String> feedback = new ArrayList<>();
	final List<String> logs = new ArrayList<>();
	final List<String> audits = new ArrayList<>();
	final StringBuilder config = new StringBuilder();
	String zhouxing = "", chaoxing = "";
	long seq = 1000;

	/** Reads the data file: "== section" lines start a section; rows are '|'-separated; '#' starts a comment line. */
	static State load(Path file) throws IOException {
		State s = new State();
		String section = "";
		long now = now();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.startsWith("== ")) {
				section = line.substring(3).trim();
				continue;
			}
			if (section.equals("config")) {
				s.config.append(line).append("\r\n");
				continue;
			}
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (section) {
			case "settings":
			case "hot":
				int eq = line.indexOf('=');
				s.settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				break;
			case "users": {
				User u = new User();
				u.id = f[0]; u.login = f[1]; u.pwd = f[2]; u.nick = f[3];
				u.coin = Long.parseLong(f[4]); u.shell = Long.parseLong(f[5]);
				u.rich = Integer.parseInt(f[6]); u.singer = Integer.parseInt(f[7]);
				u.identity = Integer.parseInt(f[8]); u.status = Integer.parseInt(f[9]);
				u.red = Integer.parseInt(f[10]); u.gold = Integer.parseInt(f[11]);
				u.qq = f[12]; u.weibo = f[13];
				u.pic = "http://image.example/avatar/" + u.id + ".png";
				s.users.put(u.id, u);
				break;
			}
			case "rooms": {
				Room r = new Room();
				r.id = f[0]; r.host = s.users.get(f[1]); r.name = f[2];
				r.live = Integer.parseInt(f[3]); r.password = f[4];
				r.price = f[5].isEmpty() ? 0 : Integer.parseInt(f[5]);
				r.stream = f[6]; r.baseCnt = Integer.parseInt(f[7]);
				s.userList(f[8], r.audience);
				s.userList(f[9], r.admins);
				s.rooms.put(r.id, r);
				break;
			}
			case "gifts": {
				Gift g = new Gift();
				g.id = Integer.parseInt(f[0]); g.type = Integer.parseInt(f[1]);
				g.coin = Integer.parseInt(f[2]); g.name = f[3];
				g.start = f[4].equals("-") ? 0 : Long.parseLong(f[4]);
				g.end = f[5].equals("-") ? 4102444800L : Long.parseLong(f[5]);
				s.gifts.put(g.id, g);
				break;
			}
			case "gifttypes":
				s.giftTypes.put(Integer.valueOf(f[0]), f[1]);
				break;
			case "store":
				s.users.get(f[0]).store.put(Integer.valueOf(f[1]), Integer.valueOf(f[2]));
				break;
			case "songs": {
				Song g = new Song();
				g.id = f[1]; g.name = f[2]; g.singer = f[3];
				s.songs.computeIfAbsent(f[0], k -> new ArrayList<>()).add(g);
				break;
			}
			case "follows":
				s.users.get(f[0]).follows.put(f[1], now - Long.parseLong(f[2]) * 86400);
				break;
			case "spends": {
				Spend p = new Spend();
				p.from = s.users.get(f[0]); p.to = s.users.get(f[1]);
				p.gift = s.gifts.get(Integer.valueOf(f[2]));
				p.what = p.gift.name; p.cnt = Integer.parseInt(f[3]);
				p.value = p.paid = (long) p.gift.coin * p.cnt;
				p.tm = now - Long.parseLong(f[4]) * 86400;
				for (Room r : s.rooms.values())
					if (r.host == p.to)
						p.room = r;
				s.spends.add(p);
				break;
			}
			case "recharges": {
				Recharge c = new Recharge();
				c.user = s.users.get(f[0]); c.amount = f[1]; c.channel = f[2]; c.kind = f[3];
				c.tm = now - Long.parseLong(f[4]) * 86400; c.state = f[5]; c.order = "seed" + s.recharges.size();
				s.recharges.add(c);
				break;
			}
			case "focus":
				s.focus.add(f);
				break;
			case "words":
				s.words.add(f[0]);
				break;
			default:
				throw new IOException("unknown section " + section + " in " + file);
			}
		}
		s.zhouxing = s.settings.getOrDefault("zhouxing", "");
		s.chaoxing = s.settings.getOrDefault("chaoxing", "");
		return s;
	}

	private void userList(String ids, List<User> into) {
		for (String id : ids.split(","))
			if (users.containsKey(id))
				into.add(users.get(id));
	}

	int setting(String key, int def) {
		return settings.containsKey(key) ? Integer.parseInt(settings.get(key)) : def;
	}

	String next() {
		return String.valueOf(++seq);
	}

	User byLogin(String login) {
		for (User u : users.values())
			if (!u.anon && login.equals(u.login))
				return u;
		return null;
	}

	Room roomOf(User host) {
		for (Room r : rooms.values())
			if (r.host == host)
				return r;
		return null;
	}

	/** A new session with a fresh token for the user. */
	Session open(User u) {
		Session s = new Session();
		s.user = u;
		s.sid = md5(u.id + ":" + System.nanoTime() + ":" + sessions.size()).substring(0, 20);
		sessions.put(s.sid, s);
		return s;
	}

	/** Updates a value in the INI config (a section header is added when missing). */
	void config(String section, String key, String value) {
		String[] lines = config.toString().split("\r\n", -1);
		StringBuilder out = new StringBuilder();
		boolean in = false, done = false;
		for (String l : lines) {
			if (l.startsWith("[")) {
				if (in && !done) {
					out.append(key).append('=').append(value).append("\r\n");
					done = true;
				}
				in = l.equals("[" + section + "]");
			} else if (in && !done && l.startsWith(key + "=")) {
				l = key + "=" + value;
				done = true;
			}
			if (!l.isEmpty())
				out.append(l).append("\r\n");
		}
		if (!done)
			out.append(in ? "" : "[" + section + "]\r\n").append(key).append('=').append(value).append("\r\n");
		config.setLength(0);
		config.append(out);
	}

	// ---- helpers ----

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String day(long tm, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(tm * 1000));
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The protocol cipher of DECISIONS.md: each byte XORed with the key, repeating (its own inverse). */
	static byte[] xor(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		return out;
	}

	static String unseal(String b64, byte[] key) {
		return new String(xor(Base64.getDecoder().decode(b64.trim()), key), StandardCharsets.UTF_8);
	}

	static String seal(String text) {
		return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), KEY));
	}

	/** A small solid-colour PNG; the colour comes from the name so pictures tell apart. */
	static byte[] png(String name, int w, int h) {
		int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		crc.update(t);
		crc.update(data);
		int n = data.length;
		out.writeBytes(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		out.writeBytes(t);
		out.writeBytes(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** A tiny JSON writer: J.o() objects with p(key, value), J.a() arrays with add(value). */
	static final class J {
		private final StringBuilder b = new StringBuilder();
		private final boolean arr;
		private boolean first = true;

		private J(boolean arr) {
			this.arr = arr;
			b.append(arr ? '[' : '{');
		}

		static J o() {
			return new J(false);
		}

		static J a() {
			return new J(true);
		}

		J p(String k, Object v) {
			sep();
			str(b, k);
			b.append(':');
			val(v);
			return this;
		}

		J add(Object v) {
			sep();
			val(v);
			return this;
		}

		private void sep() {
			if (!first)
				b.append(',');
			first = false;
		}

		private void val(Object v) {
			if (v == null)
				b.append("null");
			else if (v instanceof Number || v instanceof Boolean)
				b.append(v);
			else if (v instanceof J)
				b.append(v);
			else if (v instanceof Collection) {
				J a = a();
				for (Object o : (Collection<?>) v)
					a.add(o);
				b.append(a);
			} else
				str(b, v.toString());
		}

		private static void str(StringBuilder b, String s) {
			b.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}

		@Override
		public String toString() {
			return b + (arr ? "]" : "}");
		}
	}
}
