package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.room.Rooms;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.pay.PayDetailFragment;
import cn.zenrevik.ui.pay.PayFragment;
import cn.zenrevik.ui.pay.SzfpayFragmentDetail;
import cn.zenrevik.ui.pay.YeepayFragmentDetail;
import replacement.ReplacementServer;

/**
 * Recharge from the side menu. Alipay and WeChat fetch their order from the server and the
 * stand-ins leave it unpaid; an empty amount is refused by the screen and a zero one by the server's
 * reply; Yeepay and the phone card open their pay page in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private static final String ORDER = "https://pay.example/pay/klive/mobile/pay?";

	private static View top(Class<?> expected) {
		AppHarness.run(300);
		assertEquals(expected, FragmentControl.getInstance().getTopFragment().getClass());
		return FragmentControl.getInstance().getTopFragment().getView();
	}

	private static long orders(ReplacementServer server) {
		return server.requests().stream().filter(r -> r.startsWith("pay.example/pay/")).count();
	}

	/** Reads of the user's own info: the app reads it again after each finished pay. */
	private static long myInfos(ReplacementServer server) {
		return server.requests().stream().filter(r -> r.contains("cmd=getmyinfo")).count();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void alipayAndWechatFetchTheirOrderAndCardsOpenTheirPage() {
		MainActivity main = AppHarness.startToHall();
		ReplacementServer server = AppHarness.server();
		Rooms.login("bob", "bob123");
		main.findViewById(R.id.btn_left).performClick();
		AppHarness.run(500);
		main.findViewById(R.id.menu_buy_xiu_btn).performClick();

		// Alipay: an empty amount goes nowhere; zero is sent and the server's refusal shown.
		top(PayFragment.class).findViewById(R.id.text_payitem_1).performClick();
		View ali = top(PayDetailFragment.class);
		assertEquals("充值账号: Bob", text(ali, R.id.kwjx_pay_name));
		assertEquals("账户余额: 200", text(ali, R.id.kwjx_pay_has));
		int toasts = ShadowToast.shownToastCount();
		ali.findViewById(R.id.kwjx_payfragment_pay).performClick();
		AppHarness.run(1000);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("InitPayInfo")));
		((EditText) ali.findViewById(R.id.et_money_other)).setText("0");
		ali.findViewById(R.id.kwjx_payfragment_pay).performClick();
		assertTrue(AppHarness.runUntil(() -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// A preset amount: the order comes back, the stand-in answers unpaid, the balance stays.
		ali.findViewById(R.id.ray_money_10).performClick();
		assertEquals("充值10元", text(ali, R.id.et_money_xiubi));
		long infos = myInfos(server);
		ali.findViewById(R.id.kwjx_payfragment_pay).performClick();
		assertTrue(AppHarness.runUntil(() -> myInfos(server) > infos, 10000));
		AppHarness.run(500);
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("pay.example/pay/klive/mobile/pay?src=klmobile&service=kuwolive"
				+ "&payType=102&cash=10&customerid=C10") && r.endsWith("&userId=10002&sessionId=" + ModMgr.getUserMgr().getCurrentUser().getUserToken())));
		assertEquals(View.GONE, ali.findViewById(R.id.loading_layout).getVisibility());
		assertEquals("账户余额: 200", text(ali, R.id.kwjx_pay_has));
		assertEquals(200, server.coins("bob"));

		// WeChat: the order is posted; with no WeChat client the app says the phone cannot pay.
		main.onBackPressed();
		top(PayFragment.class).findViewById(R.id.text_payitem_4).performClick();
		View wx = top(PayDetailFragment.class);
		wx.findViewById(R.id.ray_money_30).performClick();
		long before = orders(server), infosBefore = myInfos(server);
		wx.findViewById(R.id.kwjx_payfragment_pay).performClick();
		assertTrue(AppHarness.runUntil(() -> orders(server) > before && myInfos(server) > infosBefore, 10000));
		assertEquals(View.GONE, wx.findViewById(R.id.loading_layout).getVisibility());
		assertEquals("你的手机不支持微信支付", ShadowToast.getTextOfLatestToast());

		// Yeepay: its pay page, for the chosen amount, opens in the web view; back leaves it.
		main.onBackPressed();
		top(PayFragment.class).findViewById(R.id.text_payitem_2).performClick();
		View yee = top(PayDetailFragment.class);
		yee.findViewById(R.id.ray_money_50).performClick();
		yee.findViewById(R.id.kwjx_payfragment_pay).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof YeepayFragmentDetail, 10000));
		String page = shadowOf((WebView) top(YeepayFragmentDetail.class).findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page, page.startsWith(ORDER + "src=klmobile&service=kuwolive&payType=104&cash=50&customerid=C13"));
		main.onBackPressed();
		main.onBackPressed();

		// Phone card: number and password, the confirm dialog, then the card page for the chosen face value.
		top(PayFragment.class).findViewById(R.id.text_payitem_3).performClick();
		View szf = top(PayDetailFragment.class);
		assertEquals("10元(1000秀币)", text(szf, R.id.kwjx_pay_count));
		((EditText) szf.findViewById(R.id.pay_cnum)).setText("1234567890");
		((EditText) szf.findViewById(R.id.pay_spassword)).setText("9876");
		szf.findViewById(R.id.kwjx_payfragment_pay).performClick();
		AppHarness.run(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(AppHarness.runUntil(() -> FragmentControl.getInstance().getTopFragment() instanceof SzfpayFragmentDetail, 10000));
		page = shadowOf((WebView) top(SzfpayFragmentDetail.class).findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page, page.contains("&payType=106&cash=10&customerid=C12"));
		assertTrue(page, page.endsWith("&cardType=0&cardNo=12345678909876"));
	}
}
