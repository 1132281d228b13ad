/*
 * Runs PayDetailFragment's AlipayThread and WxpayThread bodies on the test thread against the
 * replacement server. It checks the one message each posts to the fragment's handler. screen()
 * fills only the fields these threads use: the amount field, a WeChat handle and a recording
 * handler. reply() runs a thread, idles the main looper to deliver its messages, and removes the
 * single message.
 */
package cn.zenrevik.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.live.AppHarness;
import replacement.ReplacementServer;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** The order threads' error branches: each failure reaches the screen as GET_PAY_INFO_FAIL with the text to show. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderRepliesTest {
	/**
	 * Holds what/obj pairs; reply() removes each one, so the next check starts empty.
	 */
	private final List<Object[]> got = new ArrayList<>();

	private PayDetailFragment screen() {
		PayDetailFragment f = new PayDetailFragment();
		// The custom-amount field is set to 10.
		f.et_money_other = new EditText(RuntimeEnvironment.getApplication());
		f.et_money_other.setText("10");
		f.api = WXAPIFactory.createWXAPI(null, "");
		f.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.add(new Object[] {m.what, m.obj});
			}
		};
		return f;
	}

	private Object[] reply(Thread order) {
		// run() rather than start(), so the order runs synchronously on the test thread.
		order.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		return got.remove(0);
	}

	@Test
	public void noCustomerIdAFailedOrderOrARefusalEachShowAFailure() {
		ReplacementServer server = AppHarness.server();
		PayDetailFragment f = screen();
		LoginInfo noSession = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
		// With the named request failing, the thread posts GET_PAY_INFO_FAIL with empty text.
		server.failNext("InitPayInfo");
		assertEquals(List.of(PayDetailFragment.GET_PAY_INFO_FAIL, ""), List.of(reply(new PayDetailFragment.AlipayThread(f, noSession))));
		server.failNext("pay.example");
		assertEquals(List.of(PayDetailFragment.GET_PAY_INFO_FAIL, ""), List.of(reply(new PayDetailFragment.AlipayThread(f, noSession))));
		// With nothing failing, a LoginInfo with no session gets the text asking to log in first.
		assertEquals(List.of(PayDetailFragment.GET_PAY_INFO_FAIL, "请先登录"), List.of(reply(new PayDetailFragment.AlipayThread(f, noSession))));
		// WeChat reads the order's fields before its result: a refusal has none, so the reason is not shown.
		assertEquals(PayDetailFragment.GET_PAY_INFO_FAIL, reply(new PayDetailFragment.WxpayThread(f, noSession))[0]);
	}
}
