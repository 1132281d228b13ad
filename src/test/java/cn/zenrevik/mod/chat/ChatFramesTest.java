package cn.zenrevik.mod.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IChatMgrObserver;

/** The chat stream: frames cut out of split and joined chunks and dispatched by kind, and the three text grammars. */
@RunWith(RobolectricTestRunner.class)
public class ChatFramesTest {
	@Test
	public void framesAreReassembledFromChunksAndDispatchedByKind() {
		final List<String> got = new ArrayList<>();
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CHAT, new IChatMgrObserver() {
			public void IChatMgrObserver_onChatSigUpdated() {
			}

			public void IChatMgrObserver_onSysMsg(JSONObject o) {
				got.add("sys " + o.optString("cmd") + " " + o.optString("cnt"));
			}

			public void IChatMgrObserver_onPubMsg(JSONObject o) {
				got.add("pub " + o.optString("fn") + ": " + o.optString("value"));
			}

			public void IChatMgrObserver_onPriMsg(JSONObject o) {
				got.add("pri " + o.optString("fn") + ": " + o.optString("value"));
			}

			public void IChatMgrObserver_onHFKeyWordLoad(boolean result, HashMap map) {
			}
		});
		ChatMgrImpl chat = new ChatMgrImpl();
		String pub = "<resp c=\"5\" t=\"1\" f=\"10003\" n=\"10003_8_10003_Carol\">#|%E4%BD%A0%E5%A5%BD</resp>\r\n";
		String pri = "<resp c=\"5\" t=\"2\" f=\"10003\" n=\"10003_8_10003_Carol\">hi%20there</resp>\r\n";
		String cnt = "<resp c=\"0\" t=\"0\" f=\"0\" n=\"system\">cmd=notifyusercnt\ncnt=26\n</resp>\r\n";
		// A channel line that carries a command is a system notice; text before "<resp" is not a frame.
		String cmd = "<resp c=\"0\" t=\"1\" f=\"0\" n=\"system\"><![CDATA[cmd=notifyaffiche\ncontent=a<b\n]]></resp>\r\n";
		String stream = pub + "noise</resp>\r\n" + pri + cnt + cnt.replace("26", "27") + cmd;
		chat.onMsgRecv(stream.substring(0, 20));
		chat.onMsgRecv(stream.substring(20, pub.length() + 30));
		chat.onMsgRecv(stream.substring(pub.length() + 30, stream.length() - 5));
		chat.onMsgRecv(stream.substring(stream.length() - 5));
		shadowOf(Looper.getMainLooper()).idle();
		// The audience count is passed on at most once a minute.
		assertEquals(List.of("pub Carol: 你好", "pri 10003_8_10003_Carol: hi there", "sys notifyusercnt 26", "sys notifyaffiche "), got);
	}

	@Test
	public void publicSenderAndRecipientAndSystemBodies() throws Exception {
		// The sender descriptor is URL-decoded, then its name part once more.
		JSONObject pub = ChatUtil.parsePubMsg("10001_5_301_Alice%252B", "10001", "10003_8_0_10003_Carol|a%20b");
		assertEquals("301 Alice+ 10003 10003 Carol a b", pub.getString("frid") + " " + pub.getString("fn") + " "
				+ pub.getString("tcid") + " " + pub.getString("trid") + " " + pub.getString("tn") + " " + pub.getString("value"));

		JSONObject gift = ChatUtil.parseSysMsg("system", "cmd=notifygift\ngiftlist{\ngift<gid|cnt|fid>{\n60|1|10003\n91|2|10001\n}\n}\n");
		assertEquals("[{\"gid\":\"60\",\"cnt\":\"1\",\"fid\":\"10003\"},{\"gid\":\"91\",\"cnt\":\"2\",\"fid\":\"10001\"}]",
				gift.getJSONArray("giftlist").toString());

		// Nested objects gather under their names; the text after the last line break is dropped.
		JSONObject enter = ChatUtil.parseSysMsg("system", "cmd=notifyenter\nuserlist{\nuser{\nid=1\nnickname=A\n}\nuser{\nid=2\n}\n}\nlast=x");
		assertEquals("{\"cmd\":\"notifyenter\",\"userlist\":[{\"user\":[{\"id\":\"1\",\"nickname\":\"A\"},{\"id\":\"2\"}]}]}", enter.toString());
	}
}
