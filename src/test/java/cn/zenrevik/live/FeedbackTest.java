/*
 * Logs in and opens feedback from the side menu. It submits with only a contact number and expects
 * the error toast, then adds content and expects the success toast. It then checks that the hall
 * is back on top and that the replacement server stored exactly one entry holding both fields.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.user.FeedbackFragment;

/** Feedback from the side menu is sent and stored by the server; empty content is refused by the screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Test
	public void feedbackIsSentAndStored() {
		MainActivity main = AppHarness.startToHall();
		AppHarness.logIn(main, "alice", "alice123");
		AppHarness.tap(main, R.id.btn_left, R.id.menu_history_btn);
		assertEquals(FeedbackFragment.class, FragmentControl.getInstance().getTopFragment().getClass());

		((EditText) main.findViewById(R.id.et_contact)).setText("13800000000");
		// The content is still empty. The error toast is checked right after the click with no
		// run, so the refusal happens on the screen before any request.
		main.findViewById(R.id.tv_recommend_submit).performClick();
		assertEquals(main.getString(R.string.tip_feedback_err), ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.et_recommend_content)).setText("希望增加夜间模式");
		main.findViewById(R.id.tv_recommend_submit).performClick();
		// Waits for the success toast, because the request goes out on a worker thread.
		assertTrue(AppHarness.runUntil(() -> main.getString(R.string.tip_feedback_suc).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(LivehallFragment.class, FragmentControl.getInstance().getTopFragment().getClass());
		// Exactly one entry: the refused attempt sent nothing.
		assertEquals(1, AppHarness.server().feedback().size());
		String stored = AppHarness.server().feedback().get(0);
		assertTrue(stored, stored.contains("phone=13800000000") && stored.contains("content=希望增加夜间模式"));
	}
}
