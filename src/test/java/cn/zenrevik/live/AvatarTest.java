/*
 * Drives an avatar change end to end against the replacement server. The test logs in, takes the
 * gallery request the profile's popup starts, and answers it with a generated one-colour PNG. It
 * then builds the crop screen from the intent the app starts next, confirms the crop and hands its
 * result back. Finally it checks the toast, the upload and review requests the server recorded,
 * and the colour of the avatar in the menu. Native graphics mode is used so the picture's pixels
 * are really encoded and decoded.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.setting.CropImageActivity;

/**
 * The profile's avatar: a picture from the gallery goes through the crop screen, is uploaded and sent for review;
 * the menu shows it. The host (this test) is the gallery: it hands the picked picture back as the activity result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
	@Test
	public void galleryPictureIsCroppedUploadedAndSentForReview() throws Exception {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		// head_icon opens the profile, and the profile's avatar opens the popup of picture
		// sources.
		AppHarness.tap(main, R.id.head_icon, R.id.iv_userinfo_usericon);
		ShadowActivity host = shadowOf(main);
		// The popup is not in the activity's view tree, so it is reached through the application's
		// latest popup window.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pic_loc).performClick();
		// The host plays the gallery: the request the app started for a result is taken here and
		// answered below.
		ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

		File picked = new File(main.getCacheDir(), "picked.png");
		// One solid colour, so any centre pixel of the cropped, scaled avatar still shows it if
		// the picked picture is what the menu shows.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(20, 160, 60));
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// One drawn frame lays out the crop screen's views before OK crops.
		AppHarness.frame(cropper);
		// The zoom-in button shows the zoom-in picture.
		assertEquals(R.drawable.btn_zoom_in_selector,
				shadowOf(((ImageButton) cropper.findViewById(R.id.btn_zoomin)).getDrawable()).getCreatedFromResId());
		cropper.findViewById(R.id.btn_ok).performClick();
		// OK finishes the crop screen asynchronously. Its result code and intent are read only
		// once it is finishing.
		assertTrue(AppHarness.runUntil(cropper::isFinishing, 10000));
		ShadowActivity cropped = shadowOf(cropper);
		assertEquals(Activity.RESULT_OK, cropped.getResultCode());
		// Handing the crop result back to MainActivity, as the system would, starts the upload.
		host.receiveResult(crop.intent, cropped.getResultCode(), cropped.getResultIntent());

		assertTrue(AppHarness.runUntil(() -> "您上传的头像已提交审核，审核通过后会自动更新".equals(ShadowToast.getTextOfLatestToast()), 10000));
		List<String> requests = AppHarness.server().requests();
		assertTrue(requests.stream().anyMatch(r -> r.endsWith("/UploadStream?id=0&cat=koowolive")));
		assertTrue(requests.stream().anyMatch(r -> r.contains("/AuditPiture?") && r.contains("userid=10001")
				&& r.contains("url=http%3A%2F%2Fimage.example%2Fupload%2F")));
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.head_icon)).getDrawable()).getBitmap();
		// The centre pixel matches the picked picture's colour, so the menu shows the uploaded
		// picture rather than a default one.
		assertEquals(Color.rgb(20, 160, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}
}
