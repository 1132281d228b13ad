/*
 * Drives EntryRoomHandler.parseResult with hand-built HTTP replies. It checks the single notice
 * sent to observers under OBSERVER_ROOM and, for a full reply, the room that RoomData's singleton
 * then holds. reply() clears the notices, parses, idles the main looper so notices posted there
 * arrive, and requires exactly one notice.
 */
package cn.zenrevik.mod.room;

import static org.junit.Assert.assertEquals;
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

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

/** The enter-room reply: a full one fills the room, 29 asks for a password or a ticket, and every other reply is a failure with its code. */
@RunWith(RobolectricTestRunner.class)
public class EntryRoomHandlerTest {
	/**
	 * Written by the observer and cleared by reply(), so it holds only the current parse's
	 * notices.
	 */
	private final List<String> notices = new ArrayList<>();
	private final RoomMgrObserver observer = new RoomMgrObserver() {
		@Override
		public void IRoomMgrObserver_onEnrySucces(boolean ok, String code, String value) {
			// Success lines read "in code value"; the boolean is not recorded. A full room gives
			// "in 0 null", and status 29 gives its type and value.
			notices.add("in " + code + " " + value);
		}

		@Override
		public void IRoomMgrObserver_onEnryFail(RequestStatus status, String message, int code) {
			// Failure lines read "status code message", for example "FAILED -3 null".
			notices.add(status + " " + code + " " + message);
		}
	};

	@Before
	public void attach() {
		// Attached per test and detached in detach(), so the shared MessageManager does not keep
		// this observer between tests.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM, observer);
	}

	@After
	public void detach() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM, observer);
	}

	private String reply(String json) {
		HttpResult r = new HttpResult();
		// A null json stands for a failed request: success is false and data is null, which the
		// tests expect as code -1. Any non-null body counts as success at this level, even
		// "<html>".
		r.success = json != null;
		r.data = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
		notices.clear();
		new EntryRoomHandler().parseResult(r);
		// Runs the main looper's queued work so any notice posted there is heard before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// On a wrong count, the message shows every notice that was heard.
		assertEquals(notices.toString(), 1, notices.size());
		return notices.get(0);
	}

	@Test
	public void aFullReplyFillsTheRoomWithItsIdAndTheContestRoundApart() {
		// The percent-encoded room name is read back decoded as the owner name. The contest round
		// comes from user.contest.curround, not from room.
		assertEquals("in 0 null", reply("{\"status\":1,\"systm\":1700000000,\"role\":\"30\",\"roomwhisper\":\"1\","
				+ "\"room\":{\"id\":\"301\",\"ownerid\":\"20001\",\"onlinecnt\":\"25\",\"livestatus\":\"2\",\"name\":\"%E6%9E%97\"},"
				+ "\"live\":{\"md5\":\"m\",\"op\":\"o\",\"tm\":\"1\",\"url\":\"rtmp://s/301\"},\"chatid\":\"77\","
				+ "\"chatroom\":{\"ip\":\"127.0.0.1\",\"port\":\"9\",\"tm\":\"1\",\"domain\":\"d\",\"channel\":{\"login\":{\"id\":\"1\","
				+ "\"sig\":\"ls\",\"chatname\":\"a b\"},\"join\":{\"id\":\"301\",\"sig\":\"js\"}}},"
				+ "\"user\":{\"id\":\"20001\",\"contest\":{\"curround\":\"5\",\"votegid\":\"0\"}}}"));
		RoomInfo room = RoomData.getInstance().getRoomInfo();
		assertEquals("301", room.getRoomId());
		assertEquals("5", room.getContestRound());
		assertEquals("2", room.getRoomLiveStatus());
		assertEquals("林", room.getOwnerName());
		// The live info's room id is the owner id 20001, not the room id 301.
		assertEquals("20001", room.getLiveInfo().getRoomId());
		assertEquals("rtmp://s/301", room.getLiveInfo().getStreamUrl());
		// The chat name "a b" is read back as "a+b", with the space form-encoded.
		assertEquals("a+b", room.getChatInfo().getChatText6());
		// systm becomes the duration base as a long.
		assertEquals(1700000000L, room.getDurationBase());
	}

	@Test
	public void status29AsksAndOtherRepliesFailWithTheirCode() {
		// Status 29 reports type as the code and value as the value; an empty value leaves a
		// trailing space.
		assertEquals("in 1 ", reply("{\"status\":29,\"systm\":1,\"type\":\"1\",\"value\":\"\"}"));
		assertEquals("in 2 50", reply("{\"status\":29,\"systm\":1,\"type\":\"2\",\"value\":\"50\"}"));
		// Any other status fails with the status as the code and the decoded statusdesc as the
		// message.
		assertEquals("FAILED 4 房间不存在", reply("{\"status\":4,\"systm\":1,\"statusdesc\":\"%E6%88%BF%E9%97%B4%E4%B8%8D%E5%AD%98%E5%9C%A8\"}"));
		// systm is required even on a refusal; a success missing a required part fails the same way.
		assertEquals("FAILED -3 null", reply("{\"status\":4,\"statusdesc\":\"x\"}"));
		// This success lacks live, chatroom and user, so it fails with -3.
		assertEquals("FAILED -3 null", reply("{\"status\":1,\"systm\":1,\"role\":\"30\",\"roomwhisper\":\"1\",\"room\":{\"id\":\"1\"}}"));
		assertEquals("FAILED -3 null", reply("<html>"));
		// A failed request gives -1 rather than -3.
		assertEquals("FAILED -1 null", reply(null));
	}
}
