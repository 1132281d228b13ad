// Replacement server: the HTTP endpoints of the app's hosts, each reply computed from the request and the State.
package replacement;

import static replacement.State.dec;
import static replacement.State.enc;
import static replacement.State.md5;
import static replacement.State.now;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer.Req;
import replacement.ReplacementServer.Resp;
import replacement.State.Gift;
import replacement.State.J;
import replacement.State.Recharge;
import replacement.State.Room;
import replacement.State.Session;
import replacement.State.Song;
import replacement.State.Spend;
import replacement.State.User;

/**
 * Dispatches each request to a handler chosen by the last path segment; the handlers read and
 * change the shared State (users, sessions, rooms, spends, recharges, uploads) and push live
 * events such as gifts, songs and balance updates through ChatServer.
 */
final class Api {
	private final State st;
	private final ChatServer chat;

	Api(State st, ChatServer chat) {
		this.st = st;
		this.chat = chat;
	}

	/**
	 * Routing order matters: fixed segment names win over the host check, so a "/pay/u.s" path
	 * still goes to login. The pay host wins over the picture and page rules, so a "/pay/x.png"
	 * path on pay.example reaches pay. Only segments matching none of these fall through to
	 * servlet, e.g. "/live/proxy.p" gives "proxy.p" and is matched in the switch.
	 */
	Resp handle(Req r) {
		String last = r.path.substring(r.path.lastIndexOf('/') + 1);
		switch (last) {
		case "proxy.p":
			return proxy(r, r.q("cmd"));
		case "mobi.s":
			return mobi(r);
		case "u.s":
			return login(r);
		case "sign_uname.jsp":
			return register(r);
		case "login_by_qq.jsp":
		case "login_by_weibo.jsp":
			return thirdLogin(r, last.contains("qq"));
		case "regsvr.auth":
			return appUid(r);
		case "pic.web":
			return startupPictures(r);
		case "music.yl":
			// The music.yl body is unsealed with State.KEY before it is logged, while the upfile
			// and crash bodies below are logged as sent.
			st.logs.add("log: " + State.unseal(r.text(), State.KEY));
			return text("ok");
		case "upfile.lct":
		case "uparcrash.lct":
			st.logs.add((last.startsWith("upfile") ? "upfile: " : "crash: ") + r.text());
			return text("ok");
		}
		if (r.host.equals("pay.example") && r.path.startsWith("/pay/"))
			return pay(r);
		if (last.matches("(?i).*\\.(png|gif|jpe?g)")) {
			String url = "http://" + r.host + r.path;
			byte[] up = st.uploads.get(url);
			int h = r.path.contains("startup") ? 64 : 32;
			return new Resp(200, "image/png", up != null ? up : State.png(r.path, 32, h));
		}
		if (last.endsWith(".html"))
			return page(r);
		return servlet(r, last);
	}

	// ---- sessions ----

	private Session session(Req r) {
		// The session id is looked up in the query as sid, then websid, then in the websid cookie.
		// A query uid counts only when sid is in the query too; otherwise userid from the query or
		// cookie is used. A non-empty uid naming someone else rejects the session: sid=abc with
		// uid=7 on a session of user 8 gives null. An empty uid accepts the session.
		String sid = r.has("sid") ? r.q("sid") : r.has("websid") ? r.q("websid") : r.cookie("websid");
		Session s = st.sessions.get(sid);
		String uid = r.has("uid") && r.has("sid") ? r.q("uid") : r.has("userid") ? r.q("userid") : r.cookie("userid");
		return s == null || (!uid.isEmpty() && !uid.equals(s.user.id)) ? null : s;
	}

	private User account(Req r) {
		// Like session, but a guest made by getanonyuser counts as not signed in.
		Session s = session(r);
		return s == null || s.user.anon ? null : s.user;
	}

	// ---- replies ----

	private static Resp json(J j) {
		return new Resp(200, "application/json; charset=utf-8", j.toString());
	}

	private static Resp text(String s) {
		return new Resp(200, "text/plain; charset=utf-8", s);
	}

	private static Resp status(int status, String desc) {
		// The description goes through enc here; some handlers below put a plain statusdesc into
		// their JSON instead.
		return json(J.o().p("status", status).p("statusdesc", enc(desc)));
	}

	/**
	 * Trims and parses; any text that is not an int, such as "" or "12a", gives def.
	 */
	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The id of the room the user hosts, or the user's own id when State.roomOf finds none.
	 */
	static String rid(State st, User u) {
		Room mine = st.roomOf(u);
		return mine != null ? mine.id : u.id;
	}

	/**
	 * 11 for the host, 12 for an admin, 30 for anyone else; the host test comes first, so a host
	 * also listed as admin still gets 11.
	 */
	static int role(Room room, User u) {
		return room.host == u ? 11 : room.admins.contains(u) ? 12 : 30;
	}

	/** The UserInfo object the client parses; a profile (no room: getmyinfo, getuserinfo) has the experience to the next levels, own adds the balance and the account's private fields. */
	private J user(User u, Room room, boolean own) {
		J j = J.o().p("id", u.id).p("name", enc(u.login)).p("nickname", enc(u.nick)).p("pic", u.pic)
				.p("singerlvl", "" + u.singer).p("richlvl", "" + u.rich).p("starlvl", "0").p("rid", rid(st, u))
				.p("identity", "" + u.identity).p("onlinestatus", u.online)
				.p("flowergiftcnt", "" + u.flowers).p("goldflowergiftcnt", "" + u.goldFlowers);
		if (room != null) {
			j.p("role", "" + role(room, u));
			// Adds the chatid of a chat session this user holds in this room, so the client can
			// match the user to a chat participant.
			for (Session s : st.chats.values())
				if (s.user == u && s.room == room)
					j.p("chatid", s.chatid);
		}
		if (room == null) {
			// Scans every spend: spent adds the coins u actually paid (store gifts and feathers
			// pay 0), got adds the value u received. These feed toNext for the rich and singer
			// levels.
			long spent = 0, got = 0;
			for (Spend p : st.spends) {
				spent += p.from == u ? p.paid : 0;
				got += p.to == u ? p.value : 0;
			}
			j.p("richexp", "" + toNext(u.rich, spent)).p("singerexp", "" + toNext(u.singer, got));
		}
		if (own)
			j.p("coin", "" + u.coin).p("shell", "" + u.shell).p("status", "" + u.status).p("forbidchat", u.forbid)
					.p("redplumes", "" + u.red).p("goldplumes", "" + u.gold).p("signtoken", "" + now())
					.p("signdates", String.join(",", u.signDays));
		return j;
	}

	/** The experience still missing to the next level: level n + 1 takes 1000 * (n + 1) more than level n (the app's UserInfoUtil). */
	private static long toNext(int level, long exp) {
		// Example: rich level 2 with 1500 spent gives 1000 * 3 - 1500 = 1500 still missing;
		// experience beyond 3000 gives 0, never a negative number.
		return Math.max(0, 1000L * (level + 1) - exp);
	}

	private int online(Room room) {
		// The shown count is the room's baseCnt plus the users currently connected to its chat.
		return room.baseCnt + chat.members(room).size();
	}

	/**
	 * paid is what left the giver's coins and value is what counts for the receiver and the
	 * rankings: tickets and songs have both equal to the price, store gifts pay 0 with full value,
	 * feathers have 0 for both.
	 */
	private void spend(User from, User to, Room room, Gift g, String what, int cnt, long paid, long value) {
		Spend p = new Spend();
		p.from = from; p.to = to; p.room = room; p.gift = g; p.what = what;
		p.cnt = cnt; p.paid = paid; p.value = value; p.tm = now();
		st.spends.add(p);
	}

	/** Sums by giver the value of the spends that match, largest first. */
	private List<Map.Entry<User, Long>> rank(java.util.function.Predicate<Spend> which) {
		// Spends with value 0 (feathers) are skipped, so they never rank. LinkedHashMap keeps
		// givers in order of their first spend and List.sort is stable, so givers with equal sums
		// stay in that order.
		Map<User, Long> sum = new LinkedHashMap<>();
		for (Spend p : st.spends)
			if (p.value > 0 && which.test(p))
				sum.merge(p.from, p.value, Long::sum);
		List<Map.Entry<User, Long>> list = new ArrayList<>(sum.entrySet());
		list.sort(Map.Entry.<User, Long>comparingByValue().reversed());
		return list;
	}

	// ---- proxy.p ----

	private Resp proxy(Req r, String cmd) {
		// s and me stay null without a valid session; acct is also null for guests. Each case
		// below checks whichever of the two it needs before using it.
		Session s = session(r);
		User me = s == null ? null : s.user;
		User acct = me == null || me.anon ? null : me;
		long now = now();
		switch (cmd) {
		case "getanonyuser": {
			// Every call makes a new guest user and session; nothing is reused, and the nickname
			// is "游客" followed by the new id.
			User u = new User();
			u.anon = true;
			u.id = st.next();
			u.login = "";
			u.nick = "游客" + u.id;
			st.users.put(u.id, u);
			Session ns = st.open(u);
			return json(J.o().p("status", 1).p("user", J.o().p("id", u.id).p("sid", ns.sid)));
		}
		case "gethall": {
			J list = J.a();
			List<Room> rooms = new ArrayList<>(st.rooms.values());
			// Rooms with a higher live value come first, ties broken by more online users; e.g.
			// live 2 rooms precede live 0 rooms.
			rooms.sort(Comparator.comparingInt((Room x) -> -x.live).thenComparingInt(x -> -online(x)));
			for (Room room : rooms) {
				// The current song is the one selected last; an empty list gives "".
				String song = room.selected.isEmpty() ? "" : room.selected.get(room.selected.size() - 1).name;
				// Room ids are parsed as long here, so a room id that is not a number throws
				// NumberFormatException.
				list.add(J.o().p("id", Long.parseLong(room.id)).p("ownerid", room.host.id).p("name", enc(room.name))
						.p("onlinecnt", "" + online(room)).p("logo", room.host.pic).p("pic", "http://image.example/room/" + room.id + ".png")
						.p("singerlvl", "" + room.host.singer).p("livestatus", "" + room.live).p("livemethod", "1")
						.p("cursong", J.o().p("song", enc(song))));
			}
			return json(J.o().p("status", 1).p("systm", now).p("roomlist", list));
		}
		case "enterroom":
			return enterRoom(r, s);
		case "preenterroom": {
			Room room = st.rooms.get(r.q("rid"));
			if (s == null || room == null)
				return status(0, "房间不存在");
			// A password room only checks the password and never charges its price. A paid room
			// charges on every successful call: price 50 with 120 coins leaves 70 and adds 50 to
			// the host's shell. The grant is keyed by sid, so it holds only for this session.
			if (!room.password.isEmpty()) {
				if (!room.password.equals(r.q("password")))
					return status(2, "房间密码错误");
			} else if (room.price > 0) {
				if (acct == null)
					return status(3, "请先登录");
				if (acct.coin < room.price)
					return status(4, "秀币不足，请充值");
				acct.coin -= room.price;
				room.host.shell += room.price;
				spend(acct, room.host, room, null, "门票", 1, room.price, room.price);
			}
			room.granted.add(s.sid);
			return status(1, "");
		}
		case "getchatsig":
			// The chatid sent must be the one enterroom issued to this session; sign then replaces
			// both signatures, so older ones stop matching.
			if (s == null || s.room == null || !r.q("chatid").equals(s.chatid))
				return status(0, "会话已失效");
			sign(s);
			return json(J.o().p("status", 1).p("chatroom", chatroom(s)));
		case "heartbeat":
			if (s == null)
				return status(0, "会话已失效");
			// me is non-null here because s is; gid 60 reports red feathers and 91 gold feathers,
			// as in feather.
			return json(J.o().p("status", 1).p("systm", now).p("giftlist", J.a()
					.add(J.o().p("gid", 60).p("cnt", me.red)).add(J.o().p("gid", 91).p("cnt", me.gold))));
		case "sendgift":
			return feather(r, s, acct);
		case "signin": {
			// acct is tested first, so s is non-null when its sid is used; the md5 must be that of
			// tm followed by the sid.
			if (acct == null || !md5(r.q("tm") + s.sid).equals(r.q("md5")))
				return status(0, "请先登录");
			String today = State.day(now, "yyyy-MM-dd");
			// Relies on add returning false for a day already recorded, which answers status 2
			// without a reward.
			if (!acct.signDays.add(today))
				return json(J.o().p("status", 2).p("statusdesc", "今天已经签到过了").p("date", today));
			// The reward comes from the signreward setting (10 when unset); chat.account then
			// pushes the new balance.
			int reward = st.setting("signreward", 10);
			acct.coin += reward;
			chat.account(acct);
			return json(J.o().p("status", 1).p("date", today).p("reward", "" + reward).p("msg", "签到成功，获得" + reward + "秀币"));
		}
		case "getmyinfo":
			return acct == null ? status(0, "请先登录") : json(J.o().p("status", 1).p("user", user(acct, null, true)));
		case "getuserinfo": {
			User u = st.users.get(r.q("tid"));
			return u == null ? status(0, "用户不存在") : json(J.o().p("status", 1).p("user", user(u, null, false)));
		}
		case "updatemyinfo":
			return updateMyInfo(r, acct);
		case "logout":
			// Removes the session from st.sessions; a missing session still answers status 1.
			if (s != null)
				st.sessions.remove(s.sid);
			return status(1, "");
		case "getgiftstorehouselist": {
			if (acct == null)
				return json(J.o().p("code", 0).p("message", enc("请先登录")));
			J gifts = J.a();
			int i = 0;
			// position is the index in the store map's iteration order, starting at 0.
			for (Map.Entry<Integer, Integer> e : acct.store.entrySet())
				gifts.add(J.o().p("giftId", e.getKey()).p("position", i++).p("quantity", e.getValue()));
			return json(J.o().p("code", 1).p("gifts", gifts));
		}
		case "getfansrank": {
			Room room = st.rooms.get(r.q("rid"));
			String today = State.day(now, "yyyyMMdd");
			J list = J.a();
			if (room != null)
				for (Map.Entry<User, Long> e : rank(p -> p.room == room && State.day(p.tm, "yyyyMMdd").equals(today)))
					list.add(user(e.getKey(), room, false).p("consume", "" + e.getValue()));
			return json(J.o().p("status", 1).p("userlist", list));
		}
		case "getroomuser": {
			Room room = st.rooms.get(r.q("rid"));
			if (room == null)
				return status(0, "房间不存在");
			List<User> all = new ArrayList<>();
			// The host is listed first only while live is 2, then the room's audience, then
			// signed-in chat members; contains keeps each user once.
			if (room.live == 2)
				all.add(room.host);
			for (User u : room.audience)
				if (!all.contains(u))
					all.add(u);
			for (User u : chat.members(room))
				if (!u.anon && !all.contains(u))
					all.add(u);
			J list = J.a();
			for (User u : all)
				list.add(user(u, room, false));
			return json(J.o().p("status", 1).p("userlist", list));
		}
		case "opfav": {
			User host = st.users.get(r.q("tid"));
			if (acct == null)
				return json(J.o().p("status", 0).p("statusdesc", "请先登录"));
			if (host == null || host == acct)
				return json(J.o().p("status", 0).p("statusdesc", "不能关注该用户"));
			// type "2" unfollows; any other type follows, and putIfAbsent keeps the time of the
			// first follow.
			if (r.q("type").equals("2"))
				acct.follows.remove(host.id);
			else
				acct.follows.putIfAbsent(host.id, now);
			return json(J.o().p("status", 1).p("statusdesc", ""));
		}
		case "getroomadminlist": {
			// This command answers status as a string ("0" or "1"), unlike the int status
			// elsewhere.
			if (acct == null)
				return json(J.o().p("status", "0"));
			J list = J.a();
			for (Room room : st.rooms.values())
				if (room.admins.contains(acct))
					list.add(J.o().p("id", room.host.id).p("rid", room.id));
			return json(J.o().p("status", "1").p("userlist", list));
		}
		case "getusersinfobyids": {
			J list = J.a();
			for (String id : r.q("idlist").split(",")) {
				// Each id is tried as a room id first, then as a user id mapped to that user's
				// room; ids matching neither are left out. starttm is simply the current time.
				Room room = st.rooms.containsKey(id) ? st.rooms.get(id) : st.users.containsKey(id) ? st.roomOf(st.users.get(id)) : null;
				if (room != null)
					list.add(J.o().p("rid", room.id).p("nickname", enc(room.host.nick)).p("pic", room.host.pic)
							.p("richlvl", "" + room.host.rich).p("singerlvl", "" + room.host.singer)
							.p("starttm", "" + now).p("livestatus", "" + room.live));
			}
			return json(J.o().p("status", "1").p("userliststr", list));
		}
		}
		return status(0, "unknown cmd " + cmd);
	}

	private void sign(Session s) {
		// Both signatures are the first 16 hex digits of an md5 that includes System.nanoTime, so
		// each call gives new values.
		s.loginSig = md5("login" + s.chatid + s.sid + System.nanoTime()).substring(0, 16);
		s.joinSig = md5("join" + s.chatid + s.sid + System.nanoTime()).substring(0, 16);
	}

	private J chatroom(Session s) {
		J channel = J.o().p("login", J.o().p("id", s.user.id).p("sig", s.loginSig).p("chatname", s.user.nick))
				.p("join", J.o().p("id", s.room.id).p("sig", s.joinSig));
		return J.o().p("ip", "127.0.0.1").p("port", "" + chat.port()).p("tm", "" + now()).p("domain", "127.0.0.1").p("channel", channel);
	}

	private Resp enterRoom(Req r, Session s) {
		long now = now();
		if (s == null)
			return json(J.o().p("status", 3).p("systm", now).p("statusdesc", enc("登录已失效，请重新登录")));
		Room room = st.rooms.get(r.q("rid"));
		if (room == null)
			return json(J.o().p("status", 4).p("systm", now).p("statusdesc", enc("房间不存在")));
		User me = s.user;
		// The host, admins and sessions granted by preenterroom enter directly. Anyone else gets
		// status 29: type 1 for a password room, or type 2 with the price. A room with both
		// reports only the password.
		if (room.host != me && !room.admins.contains(me) && !room.granted.contains(s.sid)) {
			if (!room.password.isEmpty())
				return json(J.o().p("status", 29).p("systm", now).p("type", "1").p("value", ""));
			if (room.price > 0)
				return json(J.o().p("status", 29).p("systm", now).p("type", "2").p("value", "" + room.price));
		}
		// Re-entering drops the previous chat id from st.chats before a new one from st.next() is
		// registered with fresh signatures.
		if (s.chatid != null)
			st.chats.remove(s.chatid);
		s.room = room;
		s.chatid = st.next();
		sign(s);
		st.chats.put(s.chatid, s);
		// hasfav is "2" when the entering user follows the host, "1" otherwise.
		J host = user(room.host, room, false).p("hasfav", me.follows.containsKey(room.host.id) ? "2" : "1")
				.p("contest", J.o().p("curround", room.id).p("votegid", "0").p("votecoin", "0"));
		// roomtype uses the same codes as the status 29 type: 1 password, 2 paid, 0 open.
		String type = !room.password.isEmpty() ? "1" : room.price > 0 ? "2" : "0";
		return json(J.o().p("status", 1).p("systm", now).p("role", "" + role(room, me)).p("roomwhisper", "1")
				.p("room", J.o().p("id", room.id).p("ownerid", room.host.id).p("onlinecnt", "" + online(room))
						.p("livestatus", "" + room.live).p("name", enc(room.name)).p("logo", room.host.pic).p("roomtype", type))
				.p("live", J.o().p("url", room.stream).p("op", md5(room.id + me.id).substring(0, 8)).p("tm", "" + now)
						.p("md5", md5(room.stream + now + me.id)))
				.p("chatroom", chatroom(s)).p("chatid", s.chatid).p("user", host));
	}

	/**
	 * gid 60 moves one red feather into the receiver's flowers, and gid 91 one gold feather into
	 * goldFlowers. An unknown rid falls back to the session's room, which is null before
	 * enterroom.
	 */
	private Resp feather(Req r, Session s, User me) {
		if (me == null || !md5(r.q("tm") + s.sid).equals(r.q("md5")))
			return status(0, "请先登录");
		int gid = num(r.q("gid"), 0);
		User to = st.users.get(r.q("tid"));
		Room room = st.rooms.containsKey(r.q("rid")) ? st.rooms.get(r.q("rid")) : s.room;
		if (to == null || (gid != 60 && gid != 91))
			return status(0, "参数错误");
		if ((gid == 60 ? me.red : me.gold) < 1)
			return status(0, "羽毛不足");
		if (gid == 60) {
			me.red--;
			to.flowers++;
		} else {
			me.gold--;
			to.goldFlowers++;
		}
		Gift g = st.gifts.get(gid);
		// The spend is logged with paid and value 0, so feathers show in histories but not in
		// rankings; the name comes from st.gifts, or "羽毛" when gid is not listed there.
		spend(me, to, room, g, g == null ? "羽毛" : g.name, 1, 0, 0);
		chat.gift(room, me, to, gid, 1);
		return status(1, "");
	}

	private Resp updateMyInfo(Req r, User me) {
		// tid must be the caller's own id. A request carrying onlinestatus changes only that ("0"
		// stays 0, anything else becomes 1) and returns before the nickname is touched.
		if (me == null || !r.q("tid").equals(me.id))
			return status(0, "请先登录");
		if (r.has("onlinestatus")) {
			me.online = r.q("onlinestatus").equals("0") ? "0" : "1";
			return status(1, "");
		}
		// After dec and trim the nickname must be 1 to 16 chars. It is refused when another user
		// already has it (keeping one's own is allowed) or when it contains any entry of st.words
		// as a substring.
		String nick = dec(r.q("nickname")).trim();
		if (nick.isEmpty() || nick.length() > 16)
			return json(J.o().p("status", 9).p("statusdesc", "昵称长度不符合要求"));
		for (User u : st.users.values())
			if (u != me && nick.equals(u.nick))
				return json(J.o().p("status", 26).p("statusdesc", "昵称已被使用"));
		for (String w : st.words)
			if (nick.contains(w))
				return json(J.o().p("status", 27).p("statusdesc", "昵称含有不允许的词"));
		me.nick = nick;
		return json(J.o().p("status", 1).p("statusdesc", "").p("nickname", enc(nick)));
	}

	// ---- live servlets ----

	private Resp servlet(Req r, String last) {
		// me is null for guests and for requests without a valid session; each case decides
		// whether it needs it.
		User me = account(r);
		long now = now();
		switch (last) {
		case "GetGiftListForAndroid": {
			J data = J.a();
			for (Gift g : st.gifts.values())
				data.add(J.o().p("id", g.id).p("type", g.type).p("typedesc", st.giftTypes.getOrDefault(g.type, ""))
						.p("coin", g.coin).p("name", g.name).p("starttm", g.start).p("endtm", g.end));
			return json(J.o().p("data", data).p("zhouxing", st.zhouxing).p("chaoxing", st.chaoxing));
		}
		case "SendGift":
			return sendGift(r, me);
		case "GetTopFans7DaysList":
		case "GetTopFans30DaysList": {
			User host = st.users.get(r.q("uid"));
			// now() counts seconds here, since a day is subtracted as 86400. A name containing "7"
			// takes 7 days, otherwise 30, and only spends received by the uid user since then are
			// ranked.
			long since = now - (last.contains("7") ? 7 : 30) * 86400L;
			J data = J.a();
			for (Map.Entry<User, Long> e : rank(p -> p.to == host && p.tm >= since)) {
				User u = e.getKey();
				data.add(J.o().p("id", u.id).p("fid", u.id).p("pic", u.pic).p("nickName", enc(u.nick))
						.p("richLevel", "" + u.rich).p("cnt", "" + e.getValue()).p("onlinestatus", u.online));
			}
			return json(J.o().p("stat", "1").p("data", data));
		}
		case "StarBattleSeason2": {
			// Every room host starts at 0 and adds the value received in the last 7 days. After
			// sorting, rank is 1-based and gap is the distance to the one above: sums 500 and 300
			// give the second host rank 2 and gap 200. A uid that hosts no room answers stat 0.
			Map<User, Long> got = new HashMap<>();
			for (Room room : st.rooms.values())
				got.put(room.host, 0L);
			for (Spend p : st.spends)
				if (got.containsKey(p.to) && p.tm >= now - 7 * 86400L)
					got.merge(p.to, p.value, Long::sum);
			List<Map.Entry<User, Long>> list = new ArrayList<>(got.entrySet());
			list.sort(Map.Entry.<User, Long>comparingByValue().reversed());
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getKey().id.equals(r.q("uid")))
					return json(J.o().p("stat", 1).p("rank", "" + (i + 1)).p("zhf", "" + list.get(i).getValue())
							.p("gap", "" + (i == 0 ? 0 : list.get(i - 1).getValue() - list.get(i).getValue())));
			return json(J.o().p("stat", 0));
		}
		case "GetMyFocus": {
			if (me == null)
				return json(J.o().p("stat", "11").p("statdesc", enc("未登录")));
			J data = J.a();
			for (Map.Entry<String, Long> f : me.follows.entrySet()) {
				User host = st.users.get(f.getKey());
				Room room = host == null ? null : st.roomOf(host);
				if (room != null)
					data.add(J.o().p("tm", "" + f.getValue()).p("tuser", J.o().p("id", host.id).p("pic", host.pic)
							.p("singerLevel", "" + host.singer).p("richLevel", "" + host.rich).p("nickName", host.nick)
							.p("actPic", "http://image.example/room/" + room.id + ".png").p("liveLogo", enc(host.pic))
							.p("roomId", Long.parseLong(room.id)).p("onlinecnt", "" + online(room)).p("status", "" + room.live)));
			}
			// stat is "2" when no followed user has a room, "1" otherwise.
			return json(J.o().p("stat", data.toString().equals("[]") ? "2" : "1").p("jsdata", data));
		}
		case "GetMyConsume": {
			if (me == null)
				return json(J.o().p("stat", "11").p("statdesc", enc("未登录")));
			// Only spends with coins paid; no valid year and month lists all of them. The unit
			// price is paid / cnt, and cnt is at least 1 for every recorded spend.
			String month = period(r.q("year"), r.q("month"), null);
			J data = J.a();
			for (Spend p : st.spends)
				if (p.from == me && p.paid > 0 && (month == null || State.day(p.tm, "yyyyMM").equals(month)))
					data.add(J.o().p("tuser", J.o().p("nickName", p.to.nick)).p("gift", J.o().p("name", p.what).p("coin", p.paid / p.cnt))
							.p("cnt", p.cnt).p("time", p.tm));
			return json(J.o().p("stat", "1").p("statdesc", "").p("jsdata", data));
		}
		case "GetSingerGiftRec": {
			if (me == null)
				return json(J.o().p("stat", "11").p("statdesc", enc("未登录")));
			String day = period(r.q("year"), r.q("month"), r.q("day"));
			J data = J.a();
			for (Spend p : st.spends)
				if (p.to == me && (day == null || State.day(p.tm, "yyyyMMdd").equals(day)))
					data.add(J.o().p("fname", p.from.nick).p("gname", p.what).p("cnt", p.cnt).p("gain", p.value).p("tm", p.tm));
			return json(J.o().p("stat", "1").p("statdesc", "").p("jsdata", data));
		}
		case "RechargeForPhone": {
			if (me == null)
				return json(J.o().p("stat", "11").p("statdesc", enc("未登录")));
			List<Recharge> mine = new ArrayList<>();
			for (Recharge c : st.recharges)
				if (c.user == me)
					mine.add(c);
			mine.sort((a, b) -> Long.compare(b.tm, a.tm));
			// Ten per page, newest first, page at least 1. With 23 recharges, pages is 3 and page
			// 3 holds entries 20 to 22; a page past the end clamps both bounds to the size and
			// gives an empty list.
			int size = 10, page = Math.max(1, num(r.q("page"), 1)), pages = (mine.size() + size - 1) / size;
			J data = J.a();
			for (Recharge c : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)))
				data.add(J.o().p("czje", c.amount).p("cztd", enc(c.channel)).p("czxb", c.kind).p("jysj", c.tm).p("czzt", enc(c.state)));
			return json(J.o().p("stat", "1").p("totalPage", "" + pages).p("data", data));
		}
		case "ExchangeShell": {
			// Shell turns into coins one for one: exshell must be positive, equal excoin and not
			// exceed the shell balance.
			int n = num(r.q("exshell"), 0);
			if (me == null)
				return json(J.o().p("success", "0").p("message", "请先登录"));
			if (n <= 0 || n != num(r.q("excoin"), -1))
				return json(J.o().p("success", "0").p("message", "兑换数量不正确"));
			if (n > me.shell)
				return json(J.o().p("success", "0").p("message", "酷豆余额不足"));
			me.shell -= n;
			me.coin += n;
			chat.account(me);
			return json(J.o().p("success", "1").p("message", "").p("coin", "" + me.coin).p("shell", "" + me.shell));
		}
		case "UploadStream": {
			byte[] img = image(r);
			// An empty body or a multipart body that image cannot cut answers 400; otherwise the
			// bytes get a new URL that handle serves back.
			if (img.length == 0)
				return json(J.o().p("stat", "400").p("info", "没有图片"));
			String url = "http://image.example/upload/" + st.next() + ".png";
			st.uploads.put(url, img);
			return json(J.o().p("stat", "200").p("pic", url));
		}
		case "AuditPiture": {
			// The URL must be one stored by UploadStream; the picture becomes the user's at once
			// and is also appended to st.audits.
			String url = dec(r.q("url"));
			if (me == null)
				return status(0, "请先登录");
			if (!st.uploads.containsKey(url))
				return status(0, "图片不存在");
			me.pic = url;
			st.audits.add(me.id + " " + url);
			return json(J.o().p("status", 1).p("statusdesc", "").p("pic", url));
		}
		case "SaveUserOpinion":
			if (r.body.length == 0)
				return new Resp(400, "text/plain", "empty");
			st.feedback.add(r.text());
			return json(J.o().p("status", 1));
		case "InitPayInfo": {
			// Only channels 10 to 13 get an id: "C", the channel and 10 hex digits of md5(channel
			// + token). The same channel and token always give the same id, which pay later
			// requires to be in st.customers.
			int channel = num(r.q("channelid"), 0);
			if (channel < 10 || channel > 13)
				return json(J.o().p("customerid", ""));
			String id = "C" + channel + md5(channel + dec(r.q("token"))).substring(0, 10);
			st.customers.put(id, "" + channel);
			return json(J.o().p("customerid", id));
		}
		case "getSelectedSong": {
			Room room = st.rooms.get(r.q("rid"));
			J data = J.a();
			if (room != null)
				for (Song g : room.selected)
					data.add(song(g));
			return json(J.o().p("stat", "1").p("data", data));
		}
		case "GetMySongsServlet": {
			List<Song> all = st.songs.getOrDefault(r.q("uid"), List.of());
			// pageNo is 1-based, and 0 or a missing value also means the first page; pageSize is
			// at least 1 and defaults to 20. pageNo 3 with size 20 starts at 40, and bounds past
			// the end give an empty list.
			int size = Math.max(1, num(r.q("pageSize"), 20)), from = Math.max(0, num(r.q("pageNo"), 0) - 1) * size;
			J data = J.a();
			for (Song g : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))
				data.add(J.o().p("id", g.id).p("songName", enc(g.name)).p("singer", enc(g.singer)).p("uid", r.q("uid")));
			return json(J.o().p("stat", "1").p("total", all.size()).p("data", data));
		}
		case "selectSong":
			return selectSong(r, me);
		case "HFServlet": {
			J list = J.a();
			for (String w : st.words)
				list.add(J.o().p("name", enc(w)).p("type", "0"));
			return json(J.o().p("blackWordsList", list));
		}
		case "getMobileFocus": {
			J data = J.a();
			for (int i = 0; i < st.focus.size(); i++) {
				// Each focus entry holds a title at [0] and an address at [1]; the picture URL
				// comes from the entry's index.
				String pic = "http://image.example/focus/" + i + ".png";
				data.add(J.o().p("addr", st.focus.get(i)[1]).p("pic", enc(pic)).p("smallPic", enc(pic)));
			}
			return json(J.o().p("stat", "1").p("jsdata", data));
		}
		}
		// Any segment name no case matches gives null instead of a Resp.
		return null;
	}

	/** "yyyyMM" or "yyyyMMdd" for the asked period; null (everything) when the request names none. */
	private static String period(String year, String month, String day) {
		// With no day asked, d is set to 1 so only year and month are checked. Zero, negative or
		// non-numeric fields give null; month 3 and day 5 are padded as "03" and "05" after the
		// four-digit year.
		int y = num(year, 0), m = num(month, 0), d = day == null ? 1 : num(day, 0);
		if (y <= 0 || m <= 0 || d <= 0)
			return null;
		return day == null ? String.format("%04d%02d", y, m) : String.format("%04d%02d%02d", y, m, d);
	}

	private static J song(Song g) {
		return J.o().p("id", g.id).p("singer", enc(g.singer)).p("songname", enc(g.name)).p("fansname", enc(g.fans))
				.p("status", g.status).p("tm", "" + g.tm).p("msg", enc(g.msg));
	}

	/** The picture in an upload: the first part of a multipart body, or the body itself. */
	private static byte[] image(Req r) {
		// The header is looked up under the lower-case name. Without a boundary the whole body is
		// the picture. ISO-8859-1 maps each byte to one char and back, so binary data survives the
		// string search. The part starts after the first blank line following the first boundary
		// mark and ends before CRLF plus the next mark; start < 4 means no blank line was found.
		String type = r.headers.getOrDefault("content-type", "");
		int b = type.indexOf("boundary=");
		if (b < 0)
			return r.body;
		String body = new String(r.body, StandardCharsets.ISO_8859_1), mark = "--" + type.substring(b + 9).replace("\"", "");
		int start = body.indexOf("\r\n\r\n", body.indexOf(mark)) + 4, end = body.indexOf("\r\n" + mark, start);
		return start < 4 || end < 0 ? new byte[0] : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private Resp sendGift(Req r, User me) {
		if (me == null)
			return json(J.o().p("stat", "11").p("info", "请先登录"));
		Room room = st.rooms.get(r.q("rid"));
		Gift g = st.gifts.get(num(r.q("gid"), -1));
		int cnt = num(r.q("cnt"), 0);
		// An empty tid sends the gift to the room's host; otherwise tid names the receiver.
		User to = room != null && r.q("tid").isEmpty() ? room.host : st.users.get(r.q("tid"));
		long now = now();
		if (room == null || g == null || to == null || cnt < 1)
			return json(J.o().p("stat", "400").p("info", "参数错误"));
		// A gift can be sent only while now lies between its start and end, both inclusive.
		if (now < g.start || now > g.end)
			return json(J.o().p("stat", "401").p("info", "该礼物已下架"));
		// value is the gift's coin price times cnt, computed in long: coin 1000 with cnt 5 gives
		// 5000. type 1 takes the gifts from the store, paid stays 0 and no coins are charged;
		// otherwise value is charged in coins.
		long value = (long) g.coin * cnt, paid = 0;
		boolean fromStore = r.q("type").equals("1");
		if (fromStore) {
			int have = me.store.getOrDefault(g.id, 0);
			if (have < cnt)
				return json(J.o().p("stat", "402").p("info", "库存数量不够"));
			me.store.put(g.id, have - cnt);
		} else {
			if (me.coin < value)
				return json(J.o().p("stat", "403").p("info", "秀币不够，请充值"));
			me.coin -= paid = value;
		}
		// The receiver's shell gains the full value either way.
		to.shell += value;
		spend(me, to, room, g, g.name, cnt, paid, value);
		chat.gift(room, me, to, g.id, cnt);
		chat.account(me);
		// The store count is pushed only after a store gift, as the new remaining quantity.
		if (fromStore)
			chat.store(me, g.id, me.store.get(g.id));
		return json(J.o().p("stat", "200").p("info", "").p("coin", J.o().p("value", "" + me.coin)));
	}

	private Resp selectSong(Req r, User me) {
		Room room = st.rooms.get(r.q("rid"));
		if (room == null)
			return json(J.o().p("stat", "0").p("statdesc", enc("房间不存在")));
		// The price comes from the songprice setting (100 when unset) and goes straight to the
		// host's shell.
		int price = st.setting("songprice", 100);
		if (me == null)
			return json(J.o().p("stat", "11").p("statdesc", enc("请先登录")));
		if (me.coin < price)
			return json(J.o().p("stat", "2").p("statdesc", enc("秀币不够，请充值")));
		me.coin -= price;
		room.host.shell += price;
		Song g = new Song();
		g.id = st.next();
		g.name = dec(r.q("song"));
		g.singer = dec(r.q("singer"));
		g.msg = dec(r.q("msg"));
		g.fans = me.nick;
		g.tm = now();
		room.selected.add(g);
		spend(me, room.host, room, null, "点歌", 1, price, price);
		chat.song(room, g);
		chat.account(me);
		return json(J.o().p("stat", "1").p("statdesc", "").p("coin", "" + me.coin).p("song", song(g)));
	}

	// ---- other hosts ----

	private Resp login(Req r) {
		String name, pwd;
		try {
			// Both fields arrive as Base64 of UTF-8 text; the reply is key=value lines ending in
			// CRLF.
			name = new String(Base64.getDecoder().decode(r.q("uname")), StandardCharsets.UTF_8);
			pwd = new String(Base64.getDecoder().decode(r.q("pwd")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text("result=fail\r\nreason=bad request\r\n");
		}
		User u = st.byLogin(name);
		if (u == null)
			return text("result=fail\r\nreason=user not exist\r\n");
		// Accounts with an empty password, such as those made by thirdLogin, cannot sign in here.
		if (u.pwd.isEmpty() || !u.pwd.equals(pwd))
			return text("result=fail\r\nreason=pwd error\r\n");
		Session s = st.open(u);
		return text("result=ok\r\nuid=" + u.id + "\r\nsid=" + s.sid + "\r\nnickname=" + enc(u.nick) + "\r\n");
	}

	private Resp register(Req r) {
		// Each field goes through dec twice. An empty nickname falls back to the login name.
		String name = dec(dec(r.q("username"))).trim(), pwd = dec(dec(r.q("password"))), nick = dec(dec(r.q("nick"))).trim();
		if (name.isEmpty() || pwd.isEmpty())
			return json(J.o().p("result", "fail").p("enum", "1").p("msg", "用户名和密码不能为空"));
		if (st.byLogin(name) != null)
			return json(J.o().p("result", "fail").p("enum", "2").p("msg", "该用户名已被注册"));
		User u = newUser(name, pwd, nick.isEmpty() ? name : nick);
		Session s = st.open(u);
		return json(J.o().p("result", "succ").p("msg", s.sid).p("uid", u.id).p("sid", s.sid));
	}

	private User newUser(String login, String pwd, String nick) {
		User u = new User();
		u.id = st.next();
		u.login = login;
		u.pwd = pwd;
		u.nick = nick;
		// New accounts get the newusercoin setting (0 when unset); the avatar URL ends in .png, so
		// handle serves it as a generated picture until something is uploaded there.
		u.coin = st.setting("newusercoin", 0);
		u.pic = "http://image.example/avatar/" + u.id + ".png";
		st.users.put(u.id, u);
		return u;
	}

	/**
	 * QQ and Weibo logins: the access_token is "<third-party user id>.<serial>.<check>" as the sign-in stand-ins issue it; the
	 * user id maps to an account, made on first use.
	 */
	private Resp thirdLogin(Req r, boolean qq) {
		// The third-party id is the text before the first '.'; an empty id or a missing expires_in
		// fails.
		String third = r.q("access_token").split("\\.")[0];
		if (third.isEmpty() || r.q("expires_in").isEmpty())
			return json(J.o().p("result", "fail").p("msg", "授权失败"));
		User u = null;
		// Linear search over all users; the last match in iteration order wins.
		for (User x : st.users.values())
			if (third.equals(qq ? x.qq : x.weibo))
				u = x;
		if (u == null) {
			// QQ users are named "QQ用户" plus the last four chars of the id; Weibo users take the
			// decoded uname, or "微博用户" when it is empty.
			String nick = qq ? "QQ用户" + third.substring(Math.max(0, third.length() - 4)) : dec(r.q("uname"));
			u = newUser((qq ? "qq_" : "weibo_") + third, "", nick.isEmpty() ? "微博用户" : nick);
			if (qq)
				u.qq = third;
			else
				u.weibo = third;
			// The raw pic must start with "http" before it is decoded and used as the avatar.
			if (!qq && r.q("pic").startsWith("http"))
				u.pic = dec(r.q("pic"));
		}
		Session s = st.open(u);
		return json(J.o().p("result", "succ").p("msg", "").p("uid", u.id).p("sid", s.sid).p("uname", u.login)
				.p("nickname", u.nick).p("pic", u.pic));
	}

	/** mobi.s: q is Base64 of the keyed cipher of "user=..&prod=..&...&type=X" (DECISIONS.md). */
	private Resp mobi(Req r) {
		Map<String, String> p;
		try {
			// An IllegalArgumentException from unsealing or parsing answers 400.
			p = Req.parse(State.unseal(r.q("q"), State.KEY), new HashMap<>());
		} catch (IllegalArgumentException e) {
			return new Resp(400, "text/plain", "bad q");
		}
		switch (p.getOrDefault("type", "")) {
		case "getconfig":
			// The config text is encoded in GBK before the Base64.
			return text(Base64.getEncoder().encodeToString(st.config.toString().getBytes(Charset.forName("GBK"))));
		case "ilog":
			st.logs.add("ilog: " + State.unseal(r.text(), State.KEY));
			return text("ok");
		case "ipdomain":
			// IP is the caller's address as the server saw it; DOMAIN comes from the domain
			// setting, "local" when unset.
			return text("RESULT=1\r\nIP=" + r.ip + "\r\nDOMAIN=" + st.settings.getOrDefault("domain", "local") + "\r\n");
		}
		return new Resp(400, "text/plain", "unknown type");
	}

	/** regsvr.auth?<length>&<Base64 of the params XORed with the key the app names>: answers ID=<app uid>. */
	private Resp appUid(Req r) {
		// Text before '&' is a length that cuts the decoded text when shorter: "12&..." decoding
		// to 20 bytes keeps the first 12. Without '&' the whole query is decoded and no cut is
		// made; a length that is not a number keeps everything.
		String q = r.rawQuery;
		int amp = q.indexOf('&');
		String params;
		try {
			byte[] plain = State.xor(Base64.getDecoder().decode(q.substring(amp + 1)), "KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII));
			params = new String(plain, 0, Math.min(plain.length, num(q.substring(0, Math.max(0, amp)), plain.length)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return new Resp(400, "text/plain", "bad request");
		}
		Map<String, String> p = Req.parse(params, new HashMap<>());
		String uid = p.getOrDefault("uid", "");
		// With no usable uid one id is kept per mac through computeIfAbsent, so the same mac
		// always gets the same id; requests without a mac share one id.
		if (uid.isEmpty() || uid.equals("0"))
			uid = st.appUids.computeIfAbsent(p.getOrDefault("mac", ""), k -> st.next());
		return text("ID=" + uid);
	}

	/** pic.web: one startup picture line a day for the asked days: date, url, index, position. */
	private Resp startupPictures(Req r) {
		// A date that does not parse starts from the current time. duration defaults to 7 and is
		// held between 1 and 31, so 40 gives 31 lines. Days are added as 86400000 ms and formatted
		// in the default time zone; each line is tab-separated and ends with "OT".
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		long from;
		try {
			from = f.parse(r.q("date")).getTime();
		} catch (ParseException e) {
			from = System.currentTimeMillis();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < Math.min(31, Math.max(1, num(r.q("duration"), 7))); i++) {
			String day = f.format(new java.util.Date(from + i * 86400000L));
			b.append(day).append("\thttp://artistpic.example/startup/").append(day).append(".png\t").append(i).append("\tOT\r\n");
		}
		return text(b.toString());
	}

	private Resp page(Req r) {
		// The title is that of the focus entry whose address equals this URL, the last such entry
		// winning; otherwise the path.
		String url = "http://" + r.host + r.path, title = r.path;
		for (String[] f : st.focus)
			if (f[1].equals(url))
				title = f[0];
		return new Resp(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
	}

	/** pay.example orders: Alipay (102) and WeChat (111) answer the order sealed with the protocol cipher; card pays (104-106) answer a page. */
	private Resp pay(Req r) {
		// Query parameters are copied first and the body's form fields are parsed into the same
		// map, so a body field replaces a query field of the same name.
		Map<String, String> p = new HashMap<>(r.query);
		Req.parse(r.text(), p);
		String type = p.getOrDefault("payType", "");
		int cash = num(p.getOrDefault("cash", ""), 0);
		User u = st.users.get(p.getOrDefault("userId", ""));
		Session s = st.sessions.get(p.getOrDefault("sessionId", ""));
		// Checks in order: a session belonging to the named non-guest user, a positive cash
		// amount, a supported payType, a customerid issued by InitPayInfo. The first failure is
		// reported as a page for 104 to 106 or as sealed JSON otherwise.
		String fail = s == null || s.user != u || u.anon ? "请先登录" : cash <= 0 ? "充值金额不正确"
				: !type.matches("10[2456]|111") ? "不支持的支付方式"
				: !st.customers.containsKey(p.getOrDefault("customerid", "")) ? "商户信息无效" : null;
		boolean page = type.matches("10[456]");
		if (fail != null)
			return page ? new Resp(200, "text/html; charset=utf-8", "<html><body><h1>" + fail + "</h1></body></html>")
					: text(State.seal(J.o().p("result", "0").p("reqParas", "").p("failReason", fail).p("callBackUrl", "").toString()));
		Recharge c = new Recharge();
		c.user = u;
		c.order = "P" + st.next();
		c.amount = "" + cash;
		// Coins are cash times the coinsperyuan setting (100 when unset): 5 gives 500. The order
		// is stored as "未支付" and no coins are credited here.
		c.kind = "" + cash * st.setting("coinsperyuan", 100);
		// 102 is Alipay, 111 WeChat, 106 神州付, and 104 and 105 易宝.
		c.channel = type.equals("102") ? "支付宝" : type.equals("111") ? "微信支付" : type.equals("106") ? "神州付" : "易宝";
		c.state = "未支付";
		c.tm = now();
		st.recharges.add(c);
		if (page)
			return new Resp(200, "text/html; charset=utf-8", "<html><body><h1>" + c.channel + "</h1><p>订单 " + c.order
					+ "：充值 " + cash + " 元，得 " + c.kind + " 秀币</p></body></html>");
		// Alipay gets a quoted key=value string and WeChat a JSON object with prepay fields;
		// either becomes reqParas of the reply sealed with State.seal.
		String req = type.equals("102")
				? "partner=\"" + p.get("customerid") + "\"&out_trade_no=\"" + c.order + "\"&subject=\"" + c.kind + "\"&total_fee=\"" + cash + "\""
				: J.o().p("appId", "replacement").p("partnerId", p.get("customerid")).p("prepayId", c.order)
						.p("nonceStr", md5(c.order).substring(0, 16)).p("timeStamp", "" + c.tm).p("packageValue", "Sign=WXPay")
						.p("sign", md5(c.order + p.get("customerid") + c.tm)).toString();
		return text(State.seal(J.o().p("result", "1").p("reqParas", req).p("failReason", "")
				.p("callBackUrl", "http://live.example/live/PayResult?order=" + c.order).toString()));
	}
}
