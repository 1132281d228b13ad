// Replacement server: the chat socket (login, join, public and private lines, room notices) in the frame format ChatMgrImpl parses.
package replacement;

import static replacement.State.enc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.ReplacementServer.Req;
import replacement.State.Room;
import replacement.State.Session;
import replacement.State.Song;
import replacement.State.User;

final class ChatServer {
	private final State st;
	private final ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	final List<String> log = new ArrayList<>();
	private int storeVersion;

	private static final class Conn {
		Socket sock;
		OutputStream out;
		Session s;
		Room room;
		String chatid, joinSig;
		boolean joined;
	}

	ChatServer(State st) throws IOException {
		this.st = st;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "replacement-chat");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : conns)
			drop(c);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn();
				c.sock = server.accept();
				c.out = c.sock.getOutputStream();
				conns.add(c);
				Thread t = new Thread(() -> read(c), "replacement-chat-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Lines end with \r\n; the message lines are GB2312 (login and join are plain ASCII). No idle timeout. */
	private void read(Conn c) {
		try (InputStream in = new BufferedInputStream(c.sock.getInputStream())) {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0; ) {
				if (b != '\n') {
					line.write(b);
					continue;
				}
				String l = line.toString(Charset.forName("GB2312"));
				line.reset();
				synchronized (st) {
					onLine(c, l.endsWith("\r") ? l.substring(0, l.length() - 1) : l);
				}
			}
		} catch (IOException e) {
			// closed
		}
		synchronized (st) {
			leave(c);
		}
	}

	private void onLine(Conn c, String l) {
		int at = l.indexOf("&content=");
		if (at < 0)
			return;
		Map<String, String> h = Req.parse(l.substring(0, at), new HashMap<>());
		String content = l.substring(at + 9), type = h.getOrDefault("type", ""), sig = h.getOrDefault("sig", "");
		int colon = content.indexOf(':');
		String head = colon < 0 ? content : content.substring(0, colon), text = colon < 0 ? "" : content.substring(colon + 1);
		if (type.equals("0") && head.equals("login")) {
			String[] p = content.split(":", 3);
			Session s = p.length > 1 ? st.chats.get(p[1]) : null;
			boolean ok = s != null && s.loginSig.equals(sig);
			if (ok) {
				c.s = s;
				c.room = s.room;
				c.chatid = s.chatid;
				c.joinSig = s.joinSig;
			}
			send(c, "<resp t=\"1\"><result status=\"" + (ok ? "ok" : "fail") + "\"/></resp>\r\n");
		} else if (type.equals("0") && head.equals("join")) {
			boolean ok = c.s != null && text.equals(c.chatid) && c.joinSig.equals(sig) && c.room.id.equals(h.get("channel"));
			send(c, "<resp t=\"0\"><result status=\"" + (ok ? "ok" : "fail") + "\"/></resp>\r\n");
			if (ok && !c.joined)
				join(c);
		} else if (type.equals("1") && c.joined && c.joinSig.equals(sig)) {
			publicLine(c.room, c.s.user, head, text);
		} else if (type.equals("2") && c.joined) {
			privateLine(c.room, c.s.user, head, text);
		}
	}

	private void join(Conn c) {
		boolean here = members(c.room).contains(c.s.user);
		c.joined = true;
		User u = c.s.user;
		if (!u.anon && !here) {
			toRoom(c.room, c, sys("cmd=notifyenter\nuserlist{\nuser{\n" + fields("id", u.id, "nickname", enc(u.nick),
					"richlvl", u.rich, "rid", Api.rid(st, u), "guardid", 0, "identity", u.identity,
					"onlinestatus", u.online, "platform", 1, "chatid", c.chatid) + "}\n}\n"));
			toRoom(c.room, c, audience("1", u, c.room, c.chatid));
		}
		// The balance reaches the account once it is in the room's chat, after a ticket paid on entering.
		if (!u.anon)
			account(u);
		count(c.room);
	}

	private void leave(Conn c) {
		conns.remove(c);
		drop(c);
		if (!c.joined)
			return;
		c.joined = false;
		if (!c.s.user.anon && !members(c.room).contains(c.s.user))
			toRoom(c.room, null, audience("2", c.s.user, c.room, c.chatid));
		count(c.room);
	}

	private void drop(Conn c) {
		try {
			c.sock.close();
		} catch (IOException e) {
		}
	}

	/** The distinct users with a joined connection in the room. */
	List<User> members(Room room) {
		List<User> list = new ArrayList<>();
		for (Conn c : conns)
			if (c.joined && c.room == room && !list.contains(c.s.user))
				list.add(c.s.user);
		return list;
	}

	/** type 1 adds to the audience, 2 removes; the client skips entries not online, so a removal always says online. */
	private String audience(String type, User u, Room room, String chatid) {
		return sys("cmd=notifyaudience\nuserlist{\ntype=" + type + "\nuser{\n" + fields("id", u.id, "name", enc(u.login),
				"nickname", enc(u.nick), "pic", u.pic, "richlvl", u.rich, "singerlvl", u.singer, "identity", u.identity,
				"role", Api.role(room, u), "rid", Api.rid(st, u), "onlinestatus", type.equals("2") ? "1" : u.online, "chatid", chatid) + "}\n}\n");
	}

	private void count(Room room) {
		toRoom(room, null, sys("cmd=notifyusercnt\ncnt=" + (room.baseCnt + members(room).size()) + "\n"));
	}

	/** Sender descriptor uid_richlvl_rid_name, as parsePubMsg/parsePriMsg split it. */
	private String who(User u, boolean pub) {
		return enc(u.id + "_" + u.rich + "_" + Api.rid(st, u) + "_" + (pub ? enc(u.nick) : u.nick));
	}

	private String chatid(User u, Room room) {
		for (Conn c : conns)
			if (c.joined && c.s.user == u && c.room == room)
				return c.chatid;
		return u.id;
	}

	/** A public line goes to everyone in the room, the sender included; to names the addressed user's id, or is empty. */
	private void publicLine(Room room, User from, String to, String text) {
		User target = st.users.get(to);
		String recipient = target == null ? "#" : enc(target.id + "_" + target.rich + "_0_" + Api.rid(st, target) + "_" + enc(target.nick));
		log.add("pub " + room.id + " " + from.id + ": " + text);
		toRoom(room, null, frame(chatid(from, room), "1", from.id, who(from, true), recipient + "|" + enc(text)));
	}

	/** A private line goes only to its target, named by chat id or user id; the sender shows its own copy. */
	private void privateLine(Room room, User from, String to, String text) {
		List<Conn> targets = new ArrayList<>();
		for (int pass = 0; pass < 2 && targets.isEmpty(); pass++)
			for (Conn c : conns)
				if (c.joined && c.s.user != from && (pass == 1 || c.room == room) && (to.equals(c.chatid) || to.equals(c.s.user.id)))
					targets.add(c);
		String f = frame(chatid(from, room), "2", from.id, who(from, false), enc(text));
		for (Conn c : targets)
			send(c, f);
		log.add("pri " + from.id + " -> " + (targets.isEmpty() ? to : targets.get(0).s.user.id) + ": " + text);
	}

	/** Test hook: the user says text in the room, publicly or to one user. */
	void say(Room room, User from, String toUid, String text) {
		if (room == null || from == null)
			throw new IllegalArgumentException("no such room or user");
		if (toUid == null)
			publicLine(room, from, "", text);
		else
			privateLine(room, from, toUid, text);
	}

	void gift(Room room, User from, User to, int gid, int cnt) {
		if (room == null)
			return;
		String row = gid + "|" + cnt + "|" + from.id + "|" + enc(from.nick) + "|" + to.id + "|" + enc(to.nick) + "|"
				+ chatid(from, room) + "|" + chatid(to, room) + "|" + from.online + "|" + Api.rid(st, from) + "|" + Api.rid(st, to);
		toRoom(room, null, sys("cmd=notifygift\ngiftlist{\ngift<gid|cnt|fid|fn|tid|tn|fchatid|tchatid|fonlinestatus|frid|trid>{\n" + row + "\n}\n}\n"));
	}

	void account(User u) {
		toUser(u, sys("cmd=notifyaccount\ncoin=" + u.coin + "\nshell=" + u.shell + "\n"));
	}

	void store(User u, int gid, int cnt) {
		toUser(u, sys("cmd=notifystorehouse\ngid=" + gid + "\ncnt=" + cnt + "\nversion=" + ++storeVersion + "\n"));
	}

	void song(Room room, Song g) {
		toRoom(room, null, sys("cmd=notifyselectedsong\nsong{\n" + fields("id", g.id, "singer", enc(g.singer), "songname", enc(g.name),
				"fansname", enc(g.fans), "status", g.status, "tm", g.tm, "msg", enc(g.msg)) + "}\n"));
	}

	/** key=value lines (values are numbers, ids or URL-encoded, so they hold no braces or line breaks). */
	private static String fields(Object... kv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(kv[i]).append('=').append(kv[i + 1]).append('\n');
		return b.toString();
	}

	private static String sys(String body) {
		return frame("0", "0", "0", "system", body);
	}

	/** A frame: attributes are ASCII (URL-encoded); a body with markup characters goes in one CDATA section. */
	private static String frame(String c, String t, String f, String n, String text) {
		boolean markup = text.indexOf('<') >= 0 || text.indexOf('>') >= 0 || text.indexOf('&') >= 0;
		return "<resp c=\"" + c + "\" t=\"" + t + "\" f=\"" + f + "\" n=\"" + n + "\">"
				+ (markup ? "<![CDATA[" + text + "]]>" : text) + "</resp>\r\n";
	}

	private void toRoom(Room room, Conn except, String frame) {
		for (Conn c : conns)
			if (c.joined && c.room == room && c != except)
				send(c, frame);
	}

	private void toUser(User u, String frame) {
		for (Conn c : conns)
			if (c.joined && c.s.user == u)
				send(c, frame);
	}

	private void send(Conn c, String frame) {
		try {
			synchronized (c) {
				c.out.write(frame.getBytes(StandardCharsets.US_ASCII));
				c.out.flush();
			}
		} catch (IOException e) {
			drop(c);
		}
	}
}
