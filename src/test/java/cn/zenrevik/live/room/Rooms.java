package cn.zenrevik.live.room;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.RoomFragment;

/** The room tests' steps: log in through the manager the login screen calls, tap a room in the hall, read the room's lists. */
public final class Rooms {
	private Rooms() {
	}

	/** Logs in as the login screen does and waits for the profile (balance, feathers) to arrive. */
	public static void login(String name, String pwd) {
		ModMgr.getUserMgr().loginPN(name, pwd);
		assertTrue(AppHarness.runUntil(() -> ModMgr.getUserMgr().getCurrentUser().getLoginType() == LoginInfo.TYPE.ACCOUNT
				&& ModMgr.getUserMgr().getCurrentUser().getPageInfo() != null, 20000));
	}

	/** Taps the hall's picture of the room (two rooms a row: the row's first singer, or the one after it). */
	static void tap(MainActivity main, String roomId) {
		ListView list = AppHarness.hallList(main);
		List<?> all = ModMgr.getHallMgr().getAllSinger();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The row on screen, as the user taps it (building the banner row again would ask for its pictures again).
			int shown = i - list.getFirstVisiblePosition();
			View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.item1) == null)
				continue;
			int first = all.indexOf(list.getAdapter().getItem(i));
			for (int k = 0; k < 2 && first + k < all.size(); k++)
				if (String.valueOf(((Singer) all.get(first + k)).getId()).equals(roomId)) {
					row.findViewById(k == 0 ? R.id.item1 : R.id.item2).performClick();
					return;
				}
		}
		throw new AssertionError("room " + roomId + " is not in the hall");
	}

	/** Taps the room in the hall and waits until the room has joined its chat (the first heartbeat goes out). */
	public static RoomFragment enter(MainActivity main, String roomId) {
		long beats = heartbeats();
		tap(main, roomId);
		assertTrue(AppHarness.runUntil(() -> heartbeats() > beats, 20000));
		return room();
	}

	static RoomFragment room() {
		return (RoomFragment) FragmentControl.getInstance().getTopFragment();
	}

	private static long heartbeats() {
		return AppHarness.server().requests().stream().filter(r -> r.contains("cmd=heartbeat")).count();
	}

	/** The texts of a list's rows, each row's texts joined by spaces, as its adapter builds them. */
	static List<String> lines(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<>();
			AppHarness.texts(list.getAdapter().getView(i, null, list), t);
			out.add(String.join(" ", t));
		}
		return out;
	}

	/** The room tab's fragment at a pager position (0 public chat, 1 private chat, 2 audience, 3 more). */
	static Fragment tab(MainActivity main, int position) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
	}

	/** The list of the chat tab at a position: 0 public, 1 private. */
	static ListView chat(MainActivity main, int position) {
		return (ListView) tab(main, position).getView().findViewById(R.id.list_view_pub);
	}

	/** The row the list shows (laid out) whose texts contain part. */
	static View row(ListView list, String part) {
		assertTrue(AppHarness.runUntil(() -> shown(list, part) != null, 10000));
		return shown(list, part);
	}

	private static View shown(ListView list, String part) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> t = new ArrayList<>();
			AppHarness.texts(list.getChildAt(i), t);
			if (String.join(" ", t).contains(part))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The input bar (LiveRoomInputFragment's view) under the room. */
	static View input(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_input).getView();
	}

	/** Types a message into the input bar and taps send. */
	static void say(MainActivity main, String text) {
		View in = input(main);
		((EditText) in.findViewById(R.id.liveroom_sendmsg_editview)).setText(text);
		in.findViewById(R.id.liveroom_input_message).performClick();
	}

	static boolean anyLine(ListView list, String part) {
		return lines(list).stream().anyMatch(l -> l.contains(part));
	}

	/** The text of the last toast, plain or with the app's own toast view. */
	static String toast() {
		if (ShadowToast.getLatestToast() == null)
			return "";
		View v = ShadowToast.getLatestToast().getView();
		if (v == null || ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty())
			return ShadowToast.getTextOfLatestToast();
		List<String> t = new ArrayList<>();
		AppHarness.texts(v, t);
		return String.join(" ", t);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static <T extends View> T find(View root, int id) {
		@SuppressWarnings("unchecked")
		T v = (T) root.findViewById(id);
		return v;
	}
}
