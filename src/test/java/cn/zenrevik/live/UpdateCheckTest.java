/*
 * Sets the harness server's update version above the app's, starts to the hall and waits for the
 * update prompt. The prompt's texts are compared as a whole list, in view order, and then its
 * update button is tapped. The result is checked through Robolectric's DownloadManager shadow:
 * exactly one request, with the configured package URL and a destination file in the downloads
 * directory named after the new version.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import cn.zenrevik.live.activities.MainActivity;

/** The server's config names a newer version; the prompt shows and accepting queues the download with the system. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Test
	public void newerVersionIsPromptedAndDownloaded() {
		// The app is 1.0.0.0 (manifest); the config's [update] section names the package and the hint.
		AppHarness.server().config("update", "version", "1.0.0.1");
		MainActivity main = AppHarness.startToHall();
		// Waits for any dialog to appear and takes the latest one as the prompt.
		assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog prompt = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		AppHarness.texts(prompt.getWindow().getDecorView(), texts);
		assertEquals(List.of("发现新版本", "新版本修复了若干问题", "更新", "取消"), texts);

		prompt.findViewById(R.id.button1).performClick();
		AppHarness.run(300);
		// Accepting must close the prompt as well as queue the download.
		assertTrue(!prompt.isShowing());
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals("http://download.example/app/live-latest.apk", request.getUri().toString());
		assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/kwlive_1.0.0.1.apk"));
	}
}
