/*
 * Feeds hand-built replies to five account handlers: account login, QQ/Weibo login, sign-in, kudou
 * exchange and rename. It checks the one notice each sends to observers under OBSERVER_USERINFO.
 * The observer flattens each callback into one line in heard. parse() clears that list, hands the
 * handler the reply, idles the main looper so posted notices arrive, and requires exactly one
 * line. A null body stands for a failed request, and the observer is attached and detached around
 * each test.
 */
package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

/** The account replies' parsing: login text, QQ/Weibo login, daily sign-in, kudou exchange and rename, each branch's notice. */
@RunWith(RobolectricTestRunner.class)
public class UserinfoHandlersTest {
	/** The notices heard, one line each: kind, outcome and what the screens read. */
	private final List<String> heard = new ArrayList<>();
	private final UserInfoObserver observer = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onLoginFinish(boolean ok, LoginInfo info) {
			// The field order is id, token, name, avatar, login status and ticket. The ticket slot
			// also carries the failure reason in these tests.
			heard.add("login " + ok + " " + info.getUserId() + " " + info.getUserToken() + " " + info.getUserName() + " "
					+ info.getAvatarUrl() + " " + info.getLoginStatus() + " " + info.getTicket());
		}

		@Override
		public void onSignDataLoadFinish(RequestStatus status, SignInfo info) {
			// Date and reward are added only when info is non-null; every failure here passes
			// none.
			heard.add("sign " + status + (info == null ? "" : " " + info.getDate() + " " + info.getReward()));
		}

		@Override
		public void IUserInfoObserver_onChangeKDFinish(boolean ok, ChangeInfo info, String message) {
			// Coin and shell are added only when info is non-null; the message comes last either
			// way.
			heard.add("kudou " + ok + (info == null ? "" : " " + info.getCoin() + " " + info.getShell()) + " " + message);
		}

		@Override
		public void IUserInfoObserver_onUpdateNickNameFinish(boolean ok, String nickOrStatus, String message) {
			// The second argument carries the nickname on success and the status on a refusal.
			heard.add("nick " + ok + " " + nickOrStatus + " " + message);
		}
	};

	@Before
	public void listen() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
	}

	@After
	public void stop() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
	}

	private static HttpResult reply(String body) {
		HttpResult r = new HttpResult();
		// A null body gives success false and no data.
		r.success = body != null;
		r.data = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** Parses each body (null: the request failed) and returns the one notice each sent. */
	private List<String> parse(BaseUserMgrHandle handle, String body) {
		// The shared list is returned, so callers read get(0) before the next parse clears it.
		heard.clear();
		handle.parseResult(reply(body));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(heard.toString(), 1, heard.size());
		return heard;
	}

	private String login(String body) {
		LoginInfo info = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
		// The preset avatar appears unchanged in every expected line here, on success and failure
		// alike.
		info.setAvatarUrl("alice");
		return parse(new PNUserinfoHandle(info), body).get(0);
	}

	@Test
	public void accountLoginTextReply() {
		// The CRLF key=value text maps uid, sid and nickname to id, token and name, with login
		// status 0.
		assertEquals("login true 10001 s1d Alice alice 0 null", login("result=ok\r\nuid=10001\r\nsid=s1d\r\nnickname=Alice\r\n"));
		// The reason "pwd error" gives status 11 and "user not exist" gives 1; the reason lands in
		// the ticket slot.
		assertEquals("login false null null null alice 11 pwd error", login("result=fail\r\nreason=pwd error\r\n"));
		assertEquals("login false null null null alice 1 user not exist", login("result=fail\r\nreason=user not exist\r\n"));
		// a failed request is a network failure
		assertEquals("login false null null null alice 0 网络", login(null));
	}

	@Test
	public void thirdPartyLoginReply() {
		String ok = "{\"result\":\"succ\",\"uid\":\"1005\",\"sid\":\"t0k\",\"uname\":\"qq_ABC\",\"nickname\":\"QQ%E7%94%A8%E6%88%B7\"}";
		// The percent-encoded nickname is decoded into the name, and uname lands in the avatar
		// slot.
		assertEquals("login true 1005 t0k QQ用户 qq_ABC 0 null", parse(new ThirdPrtUserinfoHandle(new LoginInfo(LoginInfo.TYPE.THIRD_QQ)), ok).get(0));
		// A fail result gives status 1 and puts msg in the ticket slot as sent.
		assertEquals("login false null null null null 1 授权失败",
				parse(new ThirdPrtUserinfoHandle(new LoginInfo(LoginInfo.TYPE.THIRD_SINA)), "{\"result\":\"fail\",\"msg\":\"授权失败\"}").get(0));
		// A body that is not JSON gives status 0 and the network text, as a failed request does
		// for account login.
		assertEquals("login false null null null null 0 网络", parse(new ThirdPrtUserinfoHandle(new LoginInfo(LoginInfo.TYPE.THIRD_QQ)), "<html>").get(0));
	}

	@Test
	public void dailySignInReply() {
		assertEquals("sign SUCCESS 2026-05-04 10", parse(new SignHandler(), "{\"status\":1,\"date\":\"2026-05-04\",\"reward\":\"10\"}").get(0));
		// A refusal and a failed request both give FAILED with no info, and the statusdesc is not
		// passed on.
		assertEquals("sign FAILED", parse(new SignHandler(), "{\"status\":2,\"statusdesc\":\"今天已经签到过了\"}").get(0));
		assertEquals("sign FAILED", parse(new SignHandler(), null).get(0));
	}

	@Test
	public void kudouExchangeReplyAndRefusals() {
		assertEquals("kudou true 5100 200 null", parse(new ChangeKDHandler(), "{\"success\":\"1\",\"coin\":\"5100\",\"shell\":\"200\"}").get(0));
		// A refusal passes the reply's message; a body that is not JSON and a failed request get
		// the same fixed fallback text.
		assertEquals("kudou false 酷豆余额不足", parse(new ChangeKDHandler(), "{\"success\":\"0\",\"message\":\"酷豆余额不足\"}").get(0));
		assertEquals("kudou false 兑换失败", parse(new ChangeKDHandler(), "not json").get(0));
		assertEquals("kudou false 兑换失败", parse(new ChangeKDHandler(), null).get(0));
	}

	@Test
	public void renameReplyGivesTheNameOrTheStatusTheScreenSwitchesOn() {
		// Success hands back the requested name URL-encoded, with a null message.
		assertEquals("nick true %E7%88%B1 null", parse(new UpdateNickNameHandler("爱"), "{\"status\":1,\"statusdesc\":\"\"}").get(0));
		// A refusal passes status 26 and the decoded statusdesc.
		assertEquals("nick false 26 昵称已被使用", parse(new UpdateNickNameHandler("Bob"), "{\"status\":26,\"statusdesc\":\"%E6%98%B5%E7%A7%B0%E5%B7%B2%E8%A2%AB%E4%BD%BF%E7%94%A8\"}").get(0));
		// A failed request gives an empty status and a null message.
		assertEquals("nick false  null", parse(new UpdateNickNameHandler("x"), null).get(0));
	}
}
