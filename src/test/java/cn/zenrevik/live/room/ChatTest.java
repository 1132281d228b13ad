package cn.zenrevik.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import replacement.ReplacementServer;

/** A public line comes back into the chat list, emoticon keys fill the box, a private line reaches its target and one to us shows in the private tab, a gift notice is a chat line. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Test
	public void publicAndPrivateLinesAndAGiftNotice() {
		MainActivity main = AppHarness.startToHall();
		ReplacementServer server = AppHarness.server();
		Rooms.login("alice", "alice123");
		Rooms.enter(main, "301");
		ListView pub = Rooms.chat(main, 0);

		Rooms.say(main, "大家好");
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(pub, "大家好"), 10000));
		assertTrue(server.chatLog().contains("pub 301 10001: 大家好"));

		// The emoticon panel: a face puts its code into the box, shown as its picture; the page's last key takes away what was typed last.
		View in = Rooms.input(main);
		EditText box = Rooms.find(in, R.id.liveroom_sendmsg_editview);
		box.setText("hi");
		box.setSelection(2);
		in.findViewById(R.id.liveroom_input_emoticon).performClick();
		AppHarness.run(300);
		GridView faces = Rooms.find(in, R.id.gv_emotion);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		assertEquals("hi[/0亲亲]", box.getText().toString());
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
		int del = faces.getAdapter().getCount() - 1;
		faces.performItemClick(faces.getChildAt(del), del, del);
		assertEquals("hi", box.getText().toString());
		faces.performItemClick(faces.getChildAt(del), del, del);
		faces.performItemClick(faces.getChildAt(1), 1, 1);
		in.findViewById(R.id.liveroom_input_message).performClick();
		assertTrue(AppHarness.runUntil(() -> server.chatLog().contains("pub 301 10001: h[/0伤不起]"), 10000));

		// Whisper to Carol, chosen in the audience list: the line goes to her alone, and our own copy shows in the private tab.
		Rooms.room().getView().findViewById(R.id.main_tabaudience_layout).performClick();
		ListView audience = (ListView) Rooms.tab(main, 2).getView().findViewById(R.id.h_audience_list);
		Rooms.row(audience, "Carol").findViewById(R.id.h_audience_normal_layout_status_img_back).performClick();
		Rooms.row(audience, "Carol").findViewById(R.id.h_audience_item_music_req).performClick();
		AppHarness.run(500);
		assertEquals("Carol", Rooms.text(Rooms.input(main), R.id.liveroom_gift_input_select));
		assertTrue(((CheckBox) Rooms.input(main).findViewById(R.id.cb_liveroom_whisper)).isChecked());
		Rooms.say(main, "悄悄话");
		assertTrue(AppHarness.runUntil(() -> server.chatLog().contains("pri 10001 -> 10003: 悄悄话"), 10000));
		ListView pri = Rooms.chat(main, 1);
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(pri, "悄悄话"), 5000));
		assertTrue(server.chatLog().stream().noneMatch(l -> l.startsWith("pub") && l.contains("悄悄话")));

		// Carol answers privately while the public tab is shown: the private tab marks it unread and lists it.
		Rooms.room().getView().findViewById(R.id.main_tabpubchat).performClick();
		server.say("301", "10003", "10001", "收到了");
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(pri, "收到了"), 10000));
		assertEquals(View.VISIBLE, Rooms.room().getView().findViewById(R.id.main_tabprichat_hint).getVisibility());
		assertTrue(!Rooms.anyLine(pub, "收到了"));

		server.giftNotice("301", "10003", "20001", 3, 2);
		assertTrue(AppHarness.runUntil(() -> Rooms.anyLine(pub, "送给 主播 2个香槟"), 10000));
	}
}
