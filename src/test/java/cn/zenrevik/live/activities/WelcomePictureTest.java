package cn.zenrevik.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;

/**
 * The welcome picture of the day. On Wi-Fi with storage mounted, the welcome manager that the startup work starts
 * fetches the picture list and the pictures a minute after start; the next start's welcome page shows today's.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomePictureTest {
	@Test
	public void todaysPictureIsFetchedAndShownAtTheNextStart() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		AppHarness.startToHall();
		String today = DateTime.todayYyyymmdd();
		File picture = new File(StoragePaths.getDirectory(15), today + "-OT.png");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// The file is opened before its request goes out: wait for the request and the bytes.
		assertTrue(AppHarness.runUntil(() -> AppHarness.server().requests().contains("artistpic.example/startup/" + today + ".png")
				&& picture.length() > 0, 20000));
		AppHarness.run(500);

		// The next start, in a new process: the welcome page has not been passed yet.
		EntryActivity.isInited = false;
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) entry.findViewById(R.id.iv_entry)).getDrawable()).getBitmap();
		// The server's picture of the day, cut to the screen's shape.
		assertEquals(32, shown.getWidth());
		assertEquals(32 * entry.getResources().getDisplayMetrics().heightPixels / entry.getResources().getDisplayMetrics().widthPixels,
				shown.getHeight());
	}
}
