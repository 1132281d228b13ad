/*
 * Serves an update config, starts the app to the hall and waits until the version is stored. It
 * then checks that no dialog appeared, asks for an update check from the menu and reads the texts
 * of the dialog that follows.
 */
package cn.zenrevik.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.live.AppHarness;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

/** A config naming the running version prompts nothing at start; the menu's check then says the app is the latest. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Test
	public void sameVersionIsNotPrompted() {
		AppHarness.server().config("update", "version", "1.0.0.0");
		MainActivity main = AppHarness.startToHall();
		assertTrue(AppHarness.runUntil(() -> "1.0.0.0".equals(ConfigStore.getString("update", "version", "")), 10000));
		// Waits a further 3 seconds so that any prompt following the stored config would already
		// be showing.
		AppHarness.run(3000);
		assertNull(ShadowDialog.getLatestDialog());

		main.findViewById(R.id.btn_left).performClick();
		AppHarness.run(500);
		main.findViewById(R.id.menu_update_btn).performClick();
		AppHarness.run(300);
		Dialog said = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		// Gathers the texts from the dialog's whole view tree, so the message is found wherever it
		// sits.
		AppHarness.texts(said.getWindow().getDecorView(), texts);
		assertTrue(texts.contains("你当前使用的是最新版本"));
	}
}
