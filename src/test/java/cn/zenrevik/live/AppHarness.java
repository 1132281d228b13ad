package cn.zenrevik.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		frame(entry);
		MainActivity main = follow(entry, MainActivity.class);
		if (!runUntil(() -> !hallRows(main).isEmpty(), 20000)) {
			throw new AssertionError("the hall showed no rooms");
		}
		return main;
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
