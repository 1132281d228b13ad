package cn.zenrevik.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.EntryActivity;
import cn.zenrevik.live.activities.MainActivity;
import replacement.ReplacementServer;

/**
 * Starts the app the way a phone does, against the replacement server: the launcher activity, then
 * whatever it starts. The main looper runs with its clock moving in step with real time while the
 * app's worker threads talk to the server.
 */
public final class AppHarness {
	private static ReplacementServer server;

	private AppHarness() {
	}

	public static ReplacementServer server() {
		if (server == null) {
			// The phone keeps the service's time (China, GMT+8), so the days the app shows and asks for are the server's.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
			try {
				server = ReplacementServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.useAsProxy();
		}
		return server;
	}

	/** Runs the main looper until the condition holds; false when the time runs out first. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Lets the app run for a while with nothing to wait for. */
	public static void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** The activity that the given one started last, created and shown by the host. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		if (!runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000)) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Draws the activity's window once, as the display does when it shows a frame; returns the picture. */
	public static Bitmap frame(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Launches the app from its launcher activity and follows it to MainActivity with the hall listed. */
	public static MainActivity startToHall() {
		server();
		warmNativeGraphics();
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		frame(entry);
		MainActivity main = follow(entry, MainActivity.class);
		if (!runUntil(() -> !hallRows(main).isEmpty(), 20000)) {
			throw new AssertionError("the hall showed no rooms");
		}
		return main;
	}

	/**
	 * Robolectric's native graphics build their JNI class table on first use. Built here on the main
	 * thread, it is not built later on an app worker thread whose picture stream has just failed, where
	 * the lookup aborts the JVM. (In the legacy graphics mode this decodes nothing.)
	 */
	private static void warmNativeGraphics() {
		try {
			File png = File.createTempFile("warm", ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			BitmapFactory.decodeFile(png.getPath());
			png.delete();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the views with these ids in turn, as the user does, letting the app run a moment after each. */
	public static void tap(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
			run(300);
		}
	}

	/** Logs in from the side menu's login row as the user types the account, and waits for the account's profile. */
	public static void logIn(MainActivity main, String name, String password) {
		tap(main, R.id.btn_left, R.id.lay_login);
		((EditText) main.findViewById(R.id.edtUserName)).setText(name);
		((EditText) main.findViewById(R.id.edtPassword)).setText(password);
		Object before = ModMgr.getUserMgr().getCurrentUser().getUserPage();
		main.findViewById(R.id.btn_login).performClick();
		if (!runUntil(() -> {
			LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
			return user.getLoginType() == LoginInfo.TYPE.ACCOUNT && user.getUserPage() != null && user.getUserPage() != before;
		}, 20000)) {
			throw new AssertionError("the login as " + name + " did not finish");
		}
	}

	/** Logs out on the profile screen (the menu's avatar opens it) and waits for the anonymous user. */
	public static void logOut(MainActivity main) {
		tap(main, R.id.head_icon, R.id.tv_exit);
		if (!runUntil(() -> ModMgr.getUserMgr().getCurrentUser().getLoginType() == LoginInfo.TYPE.ANONY, 20000)) {
			throw new AssertionError("the logout did not finish");
		}
	}

	/** The hall list in MainActivity's window. */
	public static ListView hallList(Activity main) {
		return (ListView) main.findViewById(R.id.list_content);
	}

	/** The texts each row of the hall list shows, built by the list's own adapter. */
	public static List<List<String>> hallRows(Activity main) {
		List<List<String>> rows = new ArrayList<>();
		ListView list = hallList(main);
		if (list == null || list.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row on screen is read as shown: building it again would make a second banner that asks for pictures too.
			int shown = i - list.getFirstVisiblePosition();
			View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			texts(row, texts);
			if (!texts.isEmpty()) {
				rows.add(texts);
			}
		}
		return rows;
	}

	/** The visible texts under a view, in layout order. */
	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
